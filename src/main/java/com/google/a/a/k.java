/*
 * Tests a number string against a region's emergency-number rules through one shared instance
 * built on a regex-based matcher. The public two-argument a always asks for a lenient match. The
 * private a rejects numbers starting with plus characters and needs metadata with emergency rules
 * from d for the region. It then reduces the number to digits and hands it to the matcher, with
 * three regions held to a strict match.
 */
package com.google.a.a;

import com.google.i18n.phonenumbers.CountryCodeToRegionCodeMap;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.internal.MatcherApi;
import com.google.i18n.phonenumbers.internal.RegexBasedMatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class k
{
    private static final Logger a = Logger.getLogger(k.class.getName());
    /**
     * Built at class load; a() returns this same object.
     */
    private static final k instance = new k(RegexBasedMatcher.create());
    private static final Set<String> c = new HashSet<>();
    private final MatcherApi matcherApi;
    private final Map<Integer, List<String>> e;

    static {
        // Region codes in which a lenient request is still matched strictly.
        c.add("BR");
        c.add("CL");
        c.add("NI");
    }

    k(MatcherApi matcherApi) {
        this.matcherApi = matcherApi;
        this.e = CountryCodeToRegionCodeMap.getCountryCodeToRegionCodeMap();
    }

    public static k a() {
        return instance;
    }

    private boolean a(String number, String regionCode, boolean lenient)
    {
        number = h.extractPossibleNumber(number);
        boolean loose = false;
        // Returns false when h.PLUS_CHARS_PATTERN matches at the start of the normalized number.
        if (h.PLUS_CHARS_PATTERN.matcher(number).lookingAt()) {
            return false;
        }
        Phonemetadata.PhoneMetadata metadata = d.getShortNumberMetadataForRegion(regionCode);
        // An unknown region, or metadata without emergency numbers, gives false.
        if ((metadata == null) || !metadata.hasEmergency()) {
            return false;
        }
        // The plus check above must run before this, since digit normalization drops any leading
        // plus; for example "1-1-2" becomes "112".
        number = PhoneNumberUtil.normalizeDigitsOnly(number);
        Phonemetadata.PhoneNumberDesc rules = metadata.getEmergency();
        // these regions always use the strict match
        if ((lenient) && (!c.contains(regionCode)))
            loose = true;
        // Example: a lenient request for "BR" leaves loose false, while one for a region outside
        // the set turns it on, letting the rules match the start of the number rather than all of
        // it.
        return this.matcherApi.matchNationalNumber(number, rules, loose);
    }

    public boolean a(String number, String regionCode) {
        return a(number, regionCode, true);
    }
}
