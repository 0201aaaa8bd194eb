/*
 * Stand-in for the two package-private parts of libphonenumber's PhoneNumberUtil that
 * com.google.a.a.k uses: the served library doesn't let another package reach them.
 */
package com.google.a.a;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class h {
    /** One or more plus signs, ASCII or full-width. */
    static final Pattern PLUS_CHARS_PATTERN = Pattern.compile("[+\uFF0B]+");

    private static final Pattern VALID_START = Pattern.compile("[+\uFF0B\\p{Nd}]");
    private static final Pattern UNWANTED_END = Pattern.compile("[^\\p{N}\\p{L}#]+$");
    private static final Pattern SECOND_NUMBER = Pattern.compile("[\\\\/] *x");

    private h() {
    }

    /** The part of the text that can be a number: from its first plus sign or digit, without trailing punctuation or a second number. */
    static String extractPossibleNumber(String number) {
        Matcher start = VALID_START.matcher(number);
        if (!start.find()) {
            return "";
        }
        String possible = UNWANTED_END.matcher(number.substring(start.start())).replaceFirst("");
        Matcher second = SECOND_NUMBER.matcher(possible);
        return second.find() ? possible.substring(0, second.start()) : possible;
    }
}
