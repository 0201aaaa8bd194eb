/*
 * Fills CallBlocker's fields from a context: its own AppPreferences, the telephony and telecom
 * services, and a new Notifier. create builds a fresh instance on every call.
 */
package com.galtenia.safedriving.helpers;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.galtenia.safedriving.AppPreferences;

public final class CallBlockerImpl extends CallBlocker {
    private CallBlockerImpl(Context context) {
        this.preferences = new AppPreferences(context);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        this.notifier = NotifierImpl.create(context);
    }

    public static CallBlockerImpl create(Context context) {
        return new CallBlockerImpl(context);
    }
}
