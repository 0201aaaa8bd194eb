/*
 * When a broadcast arrives, resets the stored driving state to fixed values, writes the boot to
 * the debug history, and asks the controller to work out driving mode again.
 */
package com.galtenia.safedriving.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.debug.DebugHistoryLog;

import java.util.HashSet;

public class BootCompletedReceiverBase
		extends BroadcastReceiver
{
	AppPreferences preferences;
	DrivingModeController stateListener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// These values are written before updateDrivingMode runs, so it starts from an empty
		// connected set, driving off and no blocked calls.
		preferences.edit()
				.connectedBluetoothDevices().put(new HashSet<String>())
				.drivingDetected().put(false)
				.drivingModeEnabled().put(false)
				.audioPreviousState().put(-1)
				.blockedCallCount().put(0).apply();

		DebugHistoryLog.appendHistory(context, "Boot complete");

		stateListener.updateDrivingMode();
	}
}
