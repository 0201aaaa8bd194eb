/*
 * Parses numbers as dialled into E.164 text or a mobile-or-not answer, using a region chosen anew
 * on each call. A number the library can't parse gives null or false rather than an exception.
 */
package com.galtenia.safedriving.helpers;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Reads numbers in the region of the phone's network, else its SIM's country, else the default
 * locale's.
 */
public class PhoneNumberFormatter {
    TelephonyManager telephonyManager;

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    private String regionCode() {
        String region = telephonyManager.getNetworkCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = telephonyManager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        // The library uses upper-case region codes, and Locale.US avoids locale-specific case
        // rules: network iso "de" becomes "DE". A locale without a country leaves the region
        // empty.
        return region.toUpperCase(Locale.US);
    }

    private Phonenumber.PhoneNumber parse(String number) {
        try {
            return phoneNumberUtil.parse(number, regionCode());
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * Null when the number can't be read.
     */
    public String formatE164(String number) {
        Phonenumber.PhoneNumber parsed = parse(number);
        // With region DE, "0151 12345678" gives "+4915112345678".
        return parsed == null ? null : phoneNumberUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public boolean isMobileNumber(String number) {
        Phonenumber.PhoneNumber parsed = parse(number);
        if (parsed == null) {
            return false;
        }
        PhoneNumberUtil.PhoneNumberType type = phoneNumberUtil.getNumberType(parsed);
        // FIXED_LINE_OR_MOBILE also counts, for regions where the two can't be told apart; in DE
        // the landline "030 1234567" gives false.
        return type == PhoneNumberUtil.PhoneNumberType.MOBILE || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
    }
}
