/*
 * Stand-in for libphonenumber's country-code-to-region map under an obfuscated name.
 */
package com.google.a.a;

import com.google.i18n.phonenumbers.CountryCodeToRegionCodeMap;

import java.util.List;
import java.util.Map;

final class b_2 {
    private b_2() {
    }

    static Map<Integer, List<String>> a() {
        return CountryCodeToRegionCodeMap.getCountryCodeToRegionCodeMap();
    }
}
