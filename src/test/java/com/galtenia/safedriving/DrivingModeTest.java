/*
 * Robolectric tests for the driving-mode flow. Building the controller with
 * DrivingModeControllerImpl.create(app) and calling updateDrivingMode registers or removes an
 * Awareness fence under the key DRIVING_FENCE. The tests fire that fence's PendingIntent
 * themselves, with fence key and state extras, to report driving started or stopped. They then
 * check the stored flags, the ringer mode, the Bluetooth state, and the ongoing notification with
 * its actions. They also check the dialog activity that the notification's intents open.
 */
package com.galtenia.safedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog;
import android.provider.Settings;

import com.galtenia.safedriving.debug.DebugHistoryLog;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.FenceState;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

public class DrivingModeTest extends AppTest {
    private AudioManager audio;
    private BluetoothAdapter bluetooth;

    @Before
    public void setUpDevice() {
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer starts at normal, so the previous state stored when driving starts has a
        // known value.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Granted up front because the asserted ringer changes, silent in particular, need
        // do-not-disturb policy access.
        grantPolicyAccess();
    }

    /**
     * Runs updateDrivingMode so the fence matches the current prefs, then returns its
     * PendingIntent, or null when the mode does not register one. The default mode registers it,
     * so tests that leave appMode alone can fire it.
     */
    private PendingIntent fence() {
        DrivingModeControllerImpl.create(app).updateDrivingMode();
        return Awareness.FenceApi.getRegisteredFences().get("DRIVING_FENCE");
    }

    /** What the device sends when the fence changes. */
    private void fenceChanges(String key, int state) throws Exception {
        // Sent with request code 0. The receiver decides from the key and state extras, and idle()
        // lets it run before the caller asserts.
        fence().send(app, 0, new Intent().putExtra(FenceState.EXTRA_FENCE_KEY, key).putExtra(FenceState.EXTRA_CURRENT_STATE, state));
        idle();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * The content intent and each action intent carry a different FLAG_DIALOG value, and that
     * value selects what the dialog activity does.
     */
    private static String dialogFlag(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getStringExtra("FLAG_DIALOG");
    }

    private void driving() throws Exception {
        fenceChanges("DRIVING_FENCE", FenceState.TRUE);
    }

    @Test
    public void fenceIsRegisteredOnlyWhileDetectionUsesIt() {
        // Only modes 1 and 3 keep a broadcast fence with the DRIVING_STATE_EVENT action. Modes 0
        // and 2 must leave none, so switching into them also removes a fence registered in the
        // previous pass.
        for (int mode = 0; mode < 4; mode++) {
            prefs.edit().appMode().put(mode).apply();
            DrivingModeControllerImpl.create(app).updateDrivingMode();
            PendingIntent fence = Awareness.FenceApi.getRegisteredFences().get("DRIVING_FENCE");
            if (mode == 1 || mode == 3) {
                assertTrue(shadowOf(fence).isBroadcast());
                assertEquals("com.galtenia.safedriving.DRIVING_STATE_EVENT", shadowOf(fence).getSavedIntent().getAction());
            } else {
                assertNull(fence);
            }
        }
    }

    @Test
    public void drivingDetectedTurnsDrivingModeOn() throws Exception {
        // With enableBluetooth set and the adapter off, detection must switch Bluetooth on and
        // silence the ringer. It must also store the prior normal ringer as the previous state and
        // write "enabling driving mode" to the debug history.
        prefs.edit().enableBluetooth().put(true).apply();
        shadowOf(bluetooth).setEnabled(false);
        driving();
        assertTrue(prefs.getDrivingDetected().get() && prefs.getDrivingModeEnabled().get());
        assertTrue(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, (int) prefs.getAudioPreviousState().get());
        assertTrue(DebugHistoryLog.readHistory(app).contains("enabling driving mode"));

        // The notification with id 1 is ongoing. Its body opens the confirm-stop dialog and its
        // single action stops at once; there is only one action because no calls have been blocked
        // yet.
        Notification shown = notification();
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.driving_mode), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("DIALOG_STOP_DRIVING", dialogFlag(shown.contentIntent));
        assertEquals(1, shown.actions.length);
        assertEquals("DIALOG_STOP_DRIVING_IMMEDIATE", dialogFlag(shown.actions[0].actionIntent));
    }

    @Test
    public void drivingRulesForRingerBluetoothAndMode() throws Exception {
        // silentMode 1 gives vibrate instead of silent. With airplane mode on, Bluetooth stays off
        // even though enableBluetooth is set.
        prefs.edit().silentMode().put(1).enableBluetooth().put(true).apply();
        shadowOf(bluetooth).setEnabled(false);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        driving();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(bluetooth.isEnabled());

        // In mode 3 with no saved Bluetooth device, a fence report of driving must leave driving
        // mode off.
        prefs.edit().appMode().put(3).drivingModeEnabled().put(false).apply();
        driving();
        assertFalse(prefs.getDrivingModeEnabled().get());
    }

    @Test
    public void drivingStoppedTurnsDrivingModeOff() throws Exception {
        prefs.edit().enableBluetooth().put(true).apply();
        driving();
        // State is changed after driving starts: a blocked-call count, an entry in the sms_mutex
        // prefs file, a vibrate ringer and a previous state of -1. Stopping must clear the count
        // and that file, cancel the notification, turn Bluetooth off and leave the ringer at
        // normal.
        prefs.edit().blockedCallCount().put(2).apply();
        app.getSharedPreferences("com.galtenia.safedriving.sms_mutex", 0).edit().putLong("+4915112345678", 1L).apply();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        prefs.edit().audioPreviousState().put(-1).apply();
        fenceChanges("DRIVING_FENCE", FenceState.FALSE);
        assertFalse(prefs.getDrivingDetected().get() || prefs.getDrivingModeEnabled().get());
        assertFalse(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, (int) prefs.getBlockedCallCount().get());
        assertNull(notification());
        assertTrue(app.getSharedPreferences("com.galtenia.safedriving.sms_mutex", 0).getAll().isEmpty());
    }

    @Test
    public void bluetoothOffWaitsForConnectedDevices() throws Exception {
        // A device recorded as connected makes the stop keep Bluetooth on and set btDelayedDisable
        // instead of switching it off.
        prefs.edit().enableBluetooth().put(true).connectedBluetoothDevices().put(Collections.singleton("00:11:22:33:44:01")).apply();
        driving();
        fenceChanges("DRIVING_FENCE", FenceState.FALSE);
        assertTrue(bluetooth.isEnabled());
        assertTrue(prefs.getBtDelayedDisable().get());
    }

    @Test
    public void unknownStateOrOtherFenceChangesNothing() throws Exception {
        // Neither the UNKNOWN state nor a different fence key may change any flag.
        fenceChanges("DRIVING_FENCE", FenceState.UNKNOWN);
        fenceChanges("OTHER_FENCE", FenceState.TRUE);
        assertFalse(prefs.getDrivingDetected().get() || prefs.getDrivingModeEnabled().get());
    }

    @Test
    public void notificationShowsBlockedCalls() throws Exception {
        driving();
        prefs.edit().blockedCallCount().put(3).apply();
        // Called again so the notification is rebuilt with the new count. A nonzero count adds a
        // second action whose intent carries PASSTHROUGH_CALL_LOG.
        DrivingModeControllerImpl.create(app).updateDrivingMode();
        Notification shown = notification();
        assertEquals(app.getString(R.string.blocked_calls, 3), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("PASSTHROUGH_CALL_LOG", dialogFlag(shown.actions[1].actionIntent));
    }

    /**
     * Launches the Intent saved inside the PendingIntent, as tapping the notification or action
     * would.
     */
    private Activity open(PendingIntent intent) throws Exception {
        return launch(shadowOf(intent).getSavedIntent());
    }

    @Test
    public void stopDialogYesStopsDrivingModeUntilDrivingEnds() throws Exception {
        driving();
        Activity dialog = open(notification().contentIntent);
        // Confirming turns driving mode off but sets ignoreDrivingMode while driving is still
        // detected, so another updateDrivingMode keeps it off. Only the fence reporting that
        // driving has ended clears the ignore flag.
        tap(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialog.isFinishing());
        assertFalse(prefs.getDrivingModeEnabled().get());
        assertTrue(prefs.getIgnoreDrivingMode().get() && prefs.getDrivingDetected().get());
        DrivingModeControllerImpl.create(app).updateDrivingMode();
        assertFalse(prefs.getDrivingModeEnabled().get());

        fenceChanges("DRIVING_FENCE", FenceState.FALSE);
        assertFalse(prefs.getIgnoreDrivingMode().get());
    }

    @Test
    public void stopDialogNoChangesNothing() throws Exception {
        driving();
        Activity dialog = open(notification().contentIntent);
        tap(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(dialog.isFinishing());
        assertTrue(prefs.getDrivingModeEnabled().get());
    }

    @Test
    public void stopActionStopsAtOnce() throws Exception {
        driving();
        // The action's flag skips the confirmation, so the activity finishes without showing a
        // dialog.
        Activity dialog = open(notification().actions[0].actionIntent);
        assertTrue(dialog.isFinishing());
        assertFalse(prefs.getDrivingModeEnabled().get());
        assertTrue(prefs.getIgnoreDrivingMode().get());
    }

    @Test
    public void callLogActionResetsTheCountAndOpensTheLog() throws Exception {
        driving();
        prefs.edit().blockedCallCount().put(1).apply();
        DrivingModeControllerImpl.create(app).updateDrivingMode();
        // actions[1] exists only because the count was set to 1 and the notification was rebuilt;
        // opening it must start the call log view and reset the count to 0.
        Activity dialog = open(notification().actions[1].actionIntent);
        Intent log = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, log.getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, log.getType());
        assertEquals(0, (int) prefs.getBlockedCallCount().get());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void dialogScreenWithoutFlagDoesNothing() throws Exception {
        driving();
        // Launched without FLAG_DIALOG, the activity must show no dialog, stay open and leave
        // driving mode on.
        Activity dialog = launch(com.galtenia.safedriving.activities.AlertDialogActivity_.builder(app).get());
        assertFalse(dialog.isFinishing());
        assertNull(latestDialog());
        assertTrue(prefs.getDrivingModeEnabled().get());
    }
}
