/*
 * Stand-in for the parts of libphonenumber's PhoneNumberUtil that com.google.a.a.k uses, under
 * an obfuscated name.
 */
package com.google.a.a;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class h {
    /** One or more plus signs, ASCII or full-width. */
    static final Pattern b_3 = Pattern.compile("[+\uFF0B]+");

    private static final Pattern VALID_START = Pattern.compile("[+\uFF0B\\p{Nd}]");
    private static final Pattern UNWANTED_END = Pattern.compile("[^\\p{N}\\p{L}#]+$");
    private static final Pattern SECOND_NUMBER = Pattern.compile("[\\\\/] *x");

    private h() {
    }

    /** The part of the text that can be a number: from its first plus sign or digit, without trailing punctuation or a second number. */
    static String a(String number) {
        Matcher start = VALID_START.matcher(number);
        if (!start.find()) {
            return "";
        }
        String possible = UNWANTED_END.matcher(number.substring(start.start())).replaceFirst("");
        Matcher second = SECOND_NUMBER.matcher(possible);
        return second.find() ? possible.substring(0, second.start()) : possible;
    }

    static String d(String number) {
        return PhoneNumberUtil.normalizeDigitsOnly(number);
    }
}
