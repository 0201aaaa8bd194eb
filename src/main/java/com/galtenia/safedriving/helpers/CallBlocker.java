/*
 * Ends the current call through TelecomManager, adds one to the stored blocked-call count and
 * re-posts the notification. isRinging reads the telephony call state. CallBlockerImpl fills the
 * fields.
 */
package com.galtenia.safedriving.helpers;

import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.galtenia.safedriving.AppPreferences;

/**
 * Ends a ringing call and counts it in blockedCallCount, which the notification shows.
 */
public class CallBlocker {
    AppPreferences preferences;

    TelephonyManager telephonyManager;

    TelecomManager telecomManager;

    Notifier notifier;

    public void killCall(String number) {
        telecomManager.endCall();
        // Stored before the notification is rebuilt, because the notification reads this count for
        // its text.
        preferences.edit().blockedCallCount().put(preferences.getBlockedCallCount().get() + 1).apply();
        notifier.showDrivingModeNotification();
    }

    public boolean isRinging() {
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }
}
