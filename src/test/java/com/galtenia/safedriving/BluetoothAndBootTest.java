/*
 * Drives Bluetooth adapter, connection and boot broadcasts through the app and checks the state it
 * leaves behind: the connected-device set, driving mode, the ongoing notification, the ringer, the
 * adapter and the bus events. Each test starts in app mode 2 with only CAR saved and with policy
 * access granted, so driving mode may silence the ringer.
 */
package com.galtenia.safedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.galtenia.safedriving.b.DrivingStateEvent;
import com.galtenia.safedriving.debug.DebugHistoryLog;
import com.galtenia.safedriving.events.EventBusImpl;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class BluetoothAndBootTest extends AppTest {
    private static final String CAR = "00:11:22:33:44:01";
    private BluetoothAdapter bluetooth;

    @Before
    public void setUpDevices() {
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        grantPolicyAccess();
        // Only addresses in this saved set count as the car.
        prefs.edit().appMode().put(2).bluetoothDeviceList().put(Collections.singleton(CAR)).apply();
    }

    public static class Listener {
        /**
         * Holds each posted enabled value in arrival order.
         */
        final List<Boolean> states = new ArrayList<>();

        @Subscribe
        public void onState(DrivingStateEvent event) {
            states.add(event.enabled);
        }
    }

    private void adapterState(int state) {
        // The app's receiver runs only once idle drains the main looper, so assertions come after
        // it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    private void connection(String address, int state) {
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    private boolean notificationShown() {
        // Id 1 is the notification id Notifier uses.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1) != null;
    }

    @Test
    public void adapterStatesArePostedOnTheBus() {
        Listener listener = new Listener();
        EventBusImpl.getInstance(app).register(listener);
        try {
            // Seeding a connected device shows which adapter states keep it and which clear it.
            prefs.edit().connectedBluetoothDevices().put(Collections.singleton(CAR)).apply();
            adapterState(BluetoothAdapter.STATE_ON);
            adapterState(BluetoothAdapter.STATE_TURNING_ON);
            adapterState(BluetoothAdapter.STATE_TURNING_OFF);
            assertEquals(Collections.singleton(CAR), prefs.getConnectedBluetoothDevices().get());
            adapterState(BluetoothAdapter.STATE_OFF);
            // ON posts true, TURNING_ON posts nothing, and TURNING_OFF and OFF each post false;
            // only OFF empties the set.
            assertEquals(Arrays.asList(true, false, false), listener.states);
            assertTrue(prefs.getConnectedBluetoothDevices().get().isEmpty());
        } finally {
            // The bus is one object for the whole process, so a listener left registered would
            // hear later tests' events.
            EventBusImpl.getInstance(app).unregister(listener);
        }
    }

    @Test
    public void savedDeviceConnectionTurnsDrivingModeOnAndOff() {
        // Connecting a saved device records it, turns driving mode on, shows the notification and
        // silences the ringer.
        connection(CAR, BluetoothProfile.STATE_CONNECTED);
        assertEquals(Collections.singleton(CAR), prefs.getConnectedBluetoothDevices().get());
        assertTrue(prefs.getDrivingModeEnabled().get() && notificationShown());
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());

        // DISCONNECTING is not an end. Only DISCONNECTED removes the device and, with none left,
        // ends driving mode and its notification.
        connection(CAR, BluetoothProfile.STATE_DISCONNECTING);
        assertTrue(prefs.getDrivingModeEnabled().get());
        connection(CAR, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(prefs.getConnectedBluetoothDevices().get().isEmpty());
        assertFalse(prefs.getDrivingModeEnabled().get() || notificationShown());
    }

    @Test
    public void otherDevicesAndModeThreeWithoutDrivingChangeNothing() {
        // Neither an unsaved address nor the CONNECTING state is recorded.
        connection("00:11:22:33:44:99", BluetoothProfile.STATE_CONNECTED);
        connection(CAR, BluetoothProfile.STATE_CONNECTING);
        assertTrue(prefs.getConnectedBluetoothDevices().get().isEmpty());

        // In mode 3 a saved connection alone does nothing; the same connection after
        // drivingDetected is set turns driving mode on.
        prefs.edit().appMode().put(3).apply();
        connection(CAR, BluetoothProfile.STATE_CONNECTED);
        assertFalse(prefs.getDrivingModeEnabled().get());
        prefs.edit().drivingDetected().put(true).apply();
        connection(CAR, BluetoothProfile.STATE_CONNECTED);
        assertTrue(prefs.getDrivingModeEnabled().get());
    }

    @Test
    public void lastDisconnectTurnsBluetoothOffWhenDeferred() {
        shadowOf(bluetooth).setEnabled(true);
        prefs.edit().bluetoothDeviceList().put(new HashSet<>(Arrays.asList(CAR, "00:11:22:33:44:02"))).apply();
        connection(CAR, BluetoothProfile.STATE_CONNECTED);
        connection("00:11:22:33:44:02", BluetoothProfile.STATE_CONNECTED);
        // With the deferred flag set, the adapter stays on while the second device is still
        // connected. It goes off only at the last disconnect, which also clears the flag.
        prefs.edit().btDelayedDisable().put(true).apply();
        connection(CAR, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(bluetooth.isEnabled());
        connection("00:11:22:33:44:02", BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(bluetooth.isEnabled() || prefs.getBtDelayedDisable().get());
    }

    @Test
    public void bootResetsTheDrivingState() {
        // Leftover state from a drive, as if the phone had rebooted mid-drive; every value is
        // checked after the broadcast.
        prefs.edit().connectedBluetoothDevices().put(Collections.singleton(CAR)).drivingDetected().put(true)
                .drivingModeEnabled().put(true).audioPreviousState().put(1).blockedCallCount().put(4).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(prefs.getConnectedBluetoothDevices().get().isEmpty());
        assertFalse(prefs.getDrivingDetected().get() || prefs.getDrivingModeEnabled().get());
        // Boot stores -1 as the previous audio state and 0 blocked calls, and logs "Boot complete"
        // in the debug history.
        assertEquals(-1, (int) prefs.getAudioPreviousState().get());
        assertEquals(0, (int) prefs.getBlockedCallCount().get());
        assertTrue(DebugHistoryLog.readHistory(app).contains("Boot complete"));
    }
}
