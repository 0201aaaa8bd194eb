/*
 * Turns Awareness driving fence transitions into preference updates, Bluetooth on or off, and a
 * driving mode refresh. onReceive filters for the DRIVING_FENCE key. It sends TRUE to
 * onDrivingDetected and FALSE to an unforced onDrivingStopped; the settings screen also calls both
 * static methods directly. Both methods are static synchronized, so all callers run one at a time
 * on the class lock. The ignoreDrivingMode preference, written here only by onDrivingStopped,
 * blocks Bluetooth switching in both methods while it is set.
 */
package com.galtenia.safedriving.awareness;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.debug.DebugHistoryLog;
import com.google.android.gms.awareness.fence.FenceState;

import java.util.Set;

public class BaseDrivingStateReceiver extends BroadcastReceiver {
    /**
     * Both fields are left for subclasses to set before onReceive runs.
     */
    DrivingModeController drivingHelper;
    AppPreferences settings;

    public static synchronized void onDrivingDetected(Context context, DrivingModeController drivingHelper, AppPreferences settings) {
        settings.edit().drivingDetected().put(true).apply();

        // Bluetooth is switched on only when auto-Bluetooth is enabled, no forced stop is in
        // effect, the adapter is off and airplane mode is off.
        if (settings.getEnableBluetooth().get() && !settings.getIgnoreDrivingMode().get()) {
            DebugHistoryLog.appendHistory(context, "trying to enable BT");
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && !drivingHelper.isAirplaneModeOn()) {
                DebugHistoryLog.appendHistory(context, "turning on BT");
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        }
        drivingHelper.updateDrivingMode();
    }

    /**
     * force leaves the driving flag as it is, turns Bluetooth off even while devices are
     * connected, and sets ignoreDrivingMode to true. An unforced stop sets that preference back to
     * false.
     */
    public static synchronized void onDrivingStopped(Context context, DrivingModeController drivingHelper, AppPreferences settings, boolean force) {
        if (!force) {
            settings.edit().drivingDetected().put(false).apply();
        }

        if (settings.getEnableBluetooth().get() && !settings.getIgnoreDrivingMode().get() && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            DebugHistoryLog.appendHistory(context, "trying to disable BT");
            Set<String> devs = settings.getConnectedBluetoothDevices().get();

            // With a connected device and no force, Bluetooth stays on and btDelayedDisable is
            // set. A null or empty device set falls through to disabling.
            if (devs != null && devs.size() != 0 && !force) {
                DebugHistoryLog.appendHistory(context, "device still connected");
                settings.edit().btDelayedDisable().put(true).apply();
            } else {
                DebugHistoryLog.appendHistory(context, "turning OFF BT");
                BluetoothAdapter.getDefaultAdapter().disable();
            }
        }

        settings.edit().ignoreDrivingMode().put(force).apply();

        drivingHelper.updateDrivingMode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FenceState fence = FenceState.extract(intent);

        if (TextUtils.equals(fence.getFenceKey(), "DRIVING_FENCE")) {
            switch(fence.getCurrentState()) {
                case FenceState.UNKNOWN:
                    Log.d("Awareness", "The fence is in an unknown state.");
                    break;
                case FenceState.FALSE:
                    DebugHistoryLog.appendHistory(context, "driving stopped");
                    onDrivingStopped(context, drivingHelper, settings, false);
                    break;
                case FenceState.TRUE:
                    DebugHistoryLog.appendHistory(context, "driving detected");
                    onDrivingDetected(context, drivingHelper, settings);
                    break;
            }
        }
    }
}
