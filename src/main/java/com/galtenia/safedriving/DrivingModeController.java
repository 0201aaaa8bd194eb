/*
 * Decides when driving mode is on and applies its side effects: muting and restoring the ringer,
 * the notification, the fence watcher and a pending Bluetooth shutdown. updateDrivingMode combines
 * the stored app mode, the detected-driving flag and the connected Bluetooth devices, all read
 * from AppPreferences, and acts only on the change between the stored drivingModeEnabled flag and
 * the new decision. sendAutoReply and shouldRejectCall handle single events and act only while
 * drivingModeEnabled is true. The collaborator fields are package-visible and start null;
 * DrivingModeControllerImpl fills them, and every method needs them set first.
 */
package com.galtenia.safedriving;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;

import com.galtenia.safedriving.awareness.DrivingFenceManager;
import com.galtenia.safedriving.debug.DebugHistoryLog;
import com.galtenia.safedriving.helpers.Notifier;
import com.galtenia.safedriving.helpers.PermissionHelper;
import com.galtenia.safedriving.helpers.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.Set;

public class DrivingModeController {

    Context context;

    AppPreferences preferences;

    Notifier notifier;

    DrivingFenceManager awarenessService;

    AudioManager audioManager;

    PermissionHelper permissions;

    PhoneNumberFormatter numberChecker;

    /**
     * Drops the reply without a trace when the text is null or empty or SMS permission is missing,
     * and only logs it when the number is not a mobile one; divideMessage splits long text so a
     * message longer than one SMS still goes out as one multipart send.
     */
    private void sendSms(String number, String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        PermissionHelper.PermissionGroup[] permArray = { PermissionHelper.PermissionGroup.SMS };
        if (!permissions.hasAllPermissions(permArray)) {
            return;
        }
        if (numberChecker.isMobileNumber(number)) {
            SmsManager manager = SmsManager.getDefault();
            ArrayList<String> parts = manager.divideMessage(message);
            manager.sendMultipartTextMessage(number, null, parts, null, null);
        } else {
            Log.i("DrivingModeController", "Not a mobile number: " + number);
        }
    }

    /**
     * Returns true only when some contact matched for this number has the starred column equal to
     * 1; an unstarred match, no match or a null cursor gives false, and the finally block closes
     * the cursor even on the early return.
     */
    private boolean isContact(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = this.context.getContentResolver().query(uri, new String[] { "starred" }, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) == 1) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when any connected device is also in the user's chosen list; e.g. connected {A, B} and
     * chosen {B} gives true, while an empty set on either side gives false.
     */
    private boolean isConnectedToPairedDevice() {
        Set<String> connectedDevices = this.preferences.getConnectedBluetoothDevices().get();
        Set<String> myDevices = this.preferences.getBluetoothDeviceList().get();
        if (connectedDevices == null || myDevices == null) {
            return false;
        }
        for (String device : connectedDevices) {
            if (myDevices.contains(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the current ringer mode before changing it so restoreRinger can put it back; without
     * Do Not Disturb access nothing is saved or changed.
     */
    private void muteRinger() {
        if (this.permissions.isDoNotDisturbAccessGranted()) {
            this.preferences.edit().audioPreviousState().put(this.audioManager.getRingerMode()).apply();
            this.audioManager.setRingerMode(this.preferences.getSilentMode().get() == 1 ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * Falls back to normal mode when nothing was saved (-1), then writes -1 back so a later
     * restore with no new mute sets normal mode instead of reapplying an old saved state.
     */
    private void restoreRinger() {
        int previousState = this.preferences.getAudioPreviousState().getOr(-1);
        if (this.permissions.isDoNotDisturbAccessGranted()) {
            if (previousState < 0) {
                previousState = AudioManager.RINGER_MODE_NORMAL;
            }
            this.audioManager.setRingerMode(previousState);
            this.preferences.edit().audioPreviousState().put(-1).apply();
        }
    }

    /**
     * Vibrate counts as silenced too.
     */
    private boolean isRingerSilenced() {
        int ringerMode = this.audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized so two updates cannot both read the old enabled flag and both run the same on
     * or off branch.
     */
    public synchronized void updateDrivingMode() {
        boolean mustDrive;
        int appMode = this.preferences.getAppMode().get();
        boolean enableDrivingMode = this.preferences.getDrivingModeEnabled().get();
        boolean drivingHeuristics = this.preferences.getDrivingDetected().get();
        boolean pairedDeviceConnected = isConnectedToPairedDevice();
        // Worked case: appMode 3 with driving detected but no paired device sets both flags, so
        // mustDrive is false; appMode 0 or any value outside 1 to 3 sets neither flag and
        // mustDrive stays false.
        boolean btHeuristics = appMode == 1 || appMode == 3;
        boolean pairHeuristics = appMode == 2 || appMode == 3;
        // Mode 3 needs both detected driving and a paired device; modes 1 and 2 need only their own signal
        if ((btHeuristics && !pairHeuristics && drivingHeuristics) || ((btHeuristics && pairHeuristics && drivingHeuristics && pairedDeviceConnected) || (!btHeuristics && pairHeuristics && pairedDeviceConnected))) {
            mustDrive = true;
        } else {
            mustDrive = false;
        }
        // While the user chose to ignore driving mode, it stays off; the choice is reset once driving ends
        boolean activate = false;
        if (this.preferences.getIgnoreDrivingMode().get()) {
            if (!mustDrive) {
                this.preferences.edit().ignoreDrivingMode().put(false).apply();
            }
        } else {
            activate = mustDrive;
        }
        // The fence runs whenever detected driving is part of the mode (1 or 3), whether or not
        // driving mode is on right now.
        if (btHeuristics) {
            this.awarenessService.startFence();
        } else {
            this.awarenessService.stopFence();
        }
        // A pending Bluetooth shutdown happens only once no device is connected; the flag is
        // cleared before the adapter is disabled so later updates do not repeat it.
        if (this.preferences.getBtDelayedDisable().get()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled()) {
                Set<String> bluetoothDevices = this.preferences.getConnectedBluetoothDevices().get();
                if (bluetoothDevices == null || bluetoothDevices.size() == 0) {
                    this.preferences.edit().btDelayedDisable().put(false).apply();
                    adapter.disable();
                }
            }
        }
        // Only a change of state acts: off to on mutes and notifies, and on to off restores the
        // ringer, resets the blocked-call count and clears every reply timestamp so the next drive
        // starts without reply limits.
        if (!enableDrivingMode && activate) {
            DebugHistoryLog.appendHistory(this.context, "enabling driving mode");
            if (this.preferences.getSilentMode().get() > 0) {
                muteRinger();
            }
            // Starting a drive also cancels any pending Bluetooth shutdown.
            this.preferences.edit().drivingModeEnabled().put(true).btDelayedDisable().put(false).apply();
            this.notifier.showDrivingModeNotification();
        } else if (enableDrivingMode && !activate) {
            DebugHistoryLog.appendHistory(this.context, "disabling driving mode");
            if (this.preferences.getSilentMode().get() > 0) {
                restoreRinger();
            }
            this.preferences.edit().drivingModeEnabled().put(false).blockedCallCount().put(0).apply();
            this.notifier.cancelDrivingModeNotification();
            this.context.getSharedPreferences("com.galtenia.safedriving.sms_mutex", 0).edit().clear().apply();
        }
        // Staying on posts the notification again on each update.
        if (enableDrivingMode && activate) {
            this.notifier.showDrivingModeNotification();
        }
    }

    /**
     * Worked case: after a reply at time T, a second message from the same number 10 minutes later
     * is skipped, while one 16 minutes later clears the old stamp and gets a reply. The stamp is
     * written even when sendSms dropped the text.
     */
    public void sendAutoReply(String number, int messageType) {
        int smsMode = this.preferences.getSmsMode().get();
        if (this.preferences.getDrivingModeEnabled().get() && (smsMode == messageType || smsMode == 3)) {
            // Each number gets at most one auto-reply per 15 minutes
            SharedPreferences mutex = this.context.getSharedPreferences("com.galtenia.safedriving.sms_mutex", 0);
            long timestamp = mutex.getLong(number, -1);
            if (timestamp > 0) {
                if (System.currentTimeMillis() - timestamp <= 900000L) {
                    return;
                }
                mutex.edit().remove(number).apply();
            }
            sendSms(number, this.preferences.getTextMessage().get());
            mutex.edit().putLong(number, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns true to ask the caller to end the call. Without VIP bypass every call is rejected;
     * with it, missing contacts permission switches the bypass off for good and lets this call
     * through, a starred contact is let through, and any other number is rejected.
     */
    public boolean shouldRejectCall(String number) {
        Log.d("DrivingModeController", "Incoming call: " + number);
        if (!this.preferences.getDrivingModeEnabled().get() || !this.preferences.getRejectCalls().get()) {
            return false;
        }
        if (!this.preferences.getVipBypass().get()) {
            Log.d("DrivingModeController", "Trying to kill incoming call.");
            return true;
        } else if (!this.permissions.hasAllPermissions(new PermissionHelper.PermissionGroup[] { PermissionHelper.PermissionGroup.CONTACTS })) {
            this.preferences.edit().vipBypass().put(false).apply();
            return false;
        } else if (isContact(number)) {
            // A call that is let through would stay silent under a muted or vibrating ringer, so
            // the service plays the ringtone on the alarm stream instead.
            if (this.preferences.getSilentMode().get() > 0) {
                if (isRingerSilenced()) {
                    this.context.startService(PriorityRingtoneService_.builder(this.context).get());
                }
            }
            return false;
        } else {
            Log.d("DrivingModeController", "Trying to kill incoming call.");
            return true;
        }
    }

    /**
     * Below level 17 the setting is read from Settings.System, from 17 on from Settings.Global; a
     * missing setting reads as 0, meaning off.
     */
    public boolean isAirplaneModeOn() {
        if (Build.VERSION.SDK_INT < 17) {
            return Settings.System.getInt(this.context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.Global.getInt(this.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
