/*
 * Supplies PhoneNumberFormatter's TelephonyManager from a context; create builds a new instance on
 * each call and is the only way to get one.
 */
package com.galtenia.safedriving.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class ContextPhoneNumberFormatter extends PhoneNumberFormatter {
    private ContextPhoneNumberFormatter(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ContextPhoneNumberFormatter create(Context context) {
        return new ContextPhoneNumberFormatter(context);
    }
}
