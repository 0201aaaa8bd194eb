/*
 * Receiver subclass that builds its preference store and driving mode controller from the
 * broadcast context on every onReceive, then runs the base fence handling.
 */
package com.galtenia.safedriving.awareness;

import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;

public final class DrivingStateReceiver_ extends BaseDrivingStateReceiver {
    private void initialize(Context context) {
        settings = new AppPreferences(context);
        drivingHelper = DrivingModeControllerImpl.create(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before super, which reads both fields.
        initialize(context);
        super.onReceive(context, intent);
    }

}
