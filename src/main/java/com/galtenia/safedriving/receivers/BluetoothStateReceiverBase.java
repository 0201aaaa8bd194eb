/*
 * Turns Bluetooth broadcasts into driving-mode updates. When the adapter turns on or off, it posts
 * a DrivingStateEvent on the event bus, and when the adapter is fully off it clears the stored set
 * of connected devices. A connect or disconnect of a device in the stored drive list adds or
 * removes that device's address in the connected set, then asks the controller to update driving
 * mode. All three fields must be set before onReceive runs.
 */
package com.galtenia.safedriving.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.b.DrivingStateEvent;
import com.galtenia.safedriving.b.EventBus;

import java.util.HashSet;
import java.util.Set;

public class BluetoothStateReceiverBase
		extends BroadcastReceiver
{
	AppPreferences preferences;
	EventBus eventBus;
	DrivingModeController stateListener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			// If the state extra is missing, it is read as off, which posts false and clears the
			// connected set.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.STATE_OFF);
			
			// STATE_TURNING_ON posts nothing; only on, off and turning off post an event, and both
			// off states post false.
			if (state == BluetoothAdapter.STATE_ON
					|| state == BluetoothAdapter.STATE_OFF
					|| state == BluetoothAdapter.STATE_TURNING_OFF) {
				eventBus.post(new DrivingStateEvent(state == BluetoothAdapter.STATE_ON));
			}
			
			if (state == BluetoothAdapter.STATE_OFF) {
				// Every connection ends when the adapter goes off, so the set is reset to empty.
				preferences.edit().connectedBluetoothDevices().put(new HashSet<String>()).apply();
			}

		} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
			
			int extraConnectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
			// Connecting and disconnecting states are ignored; only a finished connect or
			// disconnect changes the set.
			if (extraConnectionState == BluetoothProfile.STATE_CONNECTED
					|| extraConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
				
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Set<String> driveDevices = preferences.getBluetoothDeviceList().get();
				if (driveDevices != null && driveDevices.contains(device.getAddress())) {
					// A new set is built from the stored values rather than editing the returned
					// set, and a null stored set starts it empty.
					Set<String> connectedDevices = new HashSet<>();
					Set<String> c = preferences.getConnectedBluetoothDevices().get();
					if (c != null) {
						connectedDevices.addAll(c);
					}
					
					if (extraConnectionState == BluetoothProfile.STATE_CONNECTED) {
						connectedDevices.add(device.getAddress());
					} else {
						connectedDevices.remove(device.getAddress());
					}
					
					preferences.edit().connectedBluetoothDevices().put(connectedDevices).apply();
					
					// Runs only for devices in the drive list, after the new connected set is
					// saved.
					stateListener.updateDrivingMode();
				}
			}
		}
	}
	
}
