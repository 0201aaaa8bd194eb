/*
 * A receiver that builds its preferences, event bus and controller from the broadcast's context
 * each time one arrives, then runs the base handling.
 */
package com.galtenia.safedriving.receivers;

import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;
import com.galtenia.safedriving.b.EventBus;

public final class BluetoothStateReceiver_
    extends BluetoothStateReceiverBase
{

    public BluetoothStateReceiver_()
    {
    }

    private void initDependencies(Context context)
    {
        preferences = new AppPreferences(context);
        eventBus = EventBus.getInstance(context);
        stateListener = DrivingModeControllerImpl.create(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must run first, because the base onReceive uses preferences, eventBus and stateListener
        // with no null checks.
        initDependencies(context);
        super.onReceive(context, intent);
    }
}
