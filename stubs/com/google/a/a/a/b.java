/*
 * Stand-in for libphonenumber's RegexBasedMatcher under an obfuscated name: hands on to the
 * served one.
 */
package com.google.a.a.a;

import com.google.a.a.b.a.d;
import com.google.i18n.phonenumbers.internal.MatcherApi;
import com.google.i18n.phonenumbers.internal.RegexBasedMatcher;

public final class b implements a {
    private final MatcherApi matcher = RegexBasedMatcher.create();

    public static a a() {
        return new b();
    }

    @Override
    public boolean a(String number, d numberDesc, boolean allowPrefixMatch) {
        return matcher.matchNationalNumber(number, numberDesc.desc, allowPrefixMatch);
    }
}
