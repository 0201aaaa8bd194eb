/*
 * A receiver that builds its preferences, call blocker, controller and number formatter from the
 * broadcast's context each time one arrives, then runs the base handling.
 */
package com.galtenia.safedriving.receivers;

import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;
import com.galtenia.safedriving.helpers.CallBlockerImpl;
import com.galtenia.safedriving.helpers.ContextPhoneNumberFormatter;

public final class PhoneStateReceiver_
    extends PhoneStateReceiverBase
{

    public PhoneStateReceiver_()
    {
    }

    private void initDependencies(Context context)
    {
        preferences = new AppPreferences(context);
        callBlocker = CallBlockerImpl.create(context);
        stateListener = DrivingModeControllerImpl.create(context);
        phoneNumberNormalizer = ContextPhoneNumberFormatter.create(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must run first, because the base onReceive calls the blocker, controller and formatter
        // directly.
        initDependencies(context);
        super.onReceive(context, intent);
    }
}
