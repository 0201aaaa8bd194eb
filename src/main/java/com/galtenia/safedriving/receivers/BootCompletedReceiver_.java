/*
 * A receiver that builds its preferences and controller from the broadcast's context each time one
 * arrives, then runs the base handling.
 */
package com.galtenia.safedriving.receivers;

import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;

public final class BootCompletedReceiver_
    extends BootCompletedReceiverBase
{

    public BootCompletedReceiver_()
    {
    }

    private void initDependencies(Context context)
    {
        preferences = new AppPreferences(context);
        stateListener = DrivingModeControllerImpl.create(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must run first, because the base onReceive uses preferences and stateListener directly.
        initDependencies(context);
        super.onReceive(context, intent);
    }
}
