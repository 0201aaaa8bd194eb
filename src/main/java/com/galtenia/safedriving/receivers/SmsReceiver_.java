/*
 * A receiver that builds its controller and number formatter from the broadcast's context each
 * time one arrives, then runs the base handling.
 */
package com.galtenia.safedriving.receivers;

import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.DrivingModeControllerImpl;
import com.galtenia.safedriving.helpers.ContextPhoneNumberFormatter;

public final class SmsReceiver_
    extends SmsReceiverBase
{

    public SmsReceiver_()
    {
    }

    private void initDependencies(Context context)
    {
        stateListener = DrivingModeControllerImpl.create(context);
        phoneNumberNormalizer = ContextPhoneNumberFormatter.create(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must run first, because the base onReceive uses both fields without checking them.
        initDependencies(context);
        super.onReceive(context, intent);
    }
}
