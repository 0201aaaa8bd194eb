/*
 * Stand-in for libphonenumber's MatcherApi under the obfuscated name that com.google.a.a.k uses.
 */
package com.google.a.a.a;

import com.google.a.a.b.a.d;

public interface a {
    boolean a(String number, d numberDesc, boolean allowPrefixMatch);
}
