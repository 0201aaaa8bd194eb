/*
 * Robolectric tests for the Bluetooth device picker screen. Each test seeds a shadow adapter with
 * two bonded devices, an audio/video car kit and then a phone, and may also seed prefs or premium
 * ownership. It then opens the screen and checks what the screen lists and which addresses end up
 * in the saved set. The seed uses a LinkedHashSet so insertion order is fixed, and the tests treat
 * row 0 as the car kit and row 1 as the phone. Other tests check that Bluetooth is switched on
 * while the screen is open, that it returns to its entry state after stop, and that the home arrow
 * finishes the screen.
 */
package com.galtenia.safedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.android.vending.billing.BillingStore;
import com.galtenia.safedriving.activities.DevicesActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class DevicesScreenTest extends AppTest {
    /**
     * Fixed addresses, so that saved() can be compared to exact singletons and pairs.
     */
    private static final String CAR = "00:11:22:33:44:01";
    private static final String PHONE = "00:11:22:33:44:02";
    /**
     * Re-fetched before each test so that device() builds devices from the same shadowed adapter
     * that the screen reads.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUpBluetooth() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled by default so the screen goes straight to listing;
        // turnsBluetoothOnWhileOpenAndOffAfter sets it back to false.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(
                device(CAR, "Car kit", BluetoothClass.Device.Major.AUDIO_VIDEO), device(PHONE, "Pixel", BluetoothClass.Device.Major.PHONE))));
    }

    /**
     * BluetoothClass has no public constructor, so ReflectionHelpers calls its int constructor
     * with the major class. The tests expect the audio or phone label for that class to appear on
     * screen.
     */
    private BluetoothDevice device(String address, String name, int majorClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, majorClass)));
        return device;
    }

    private Activity openDevices() throws Exception {
        return launch(DevicesActivity_.builder(app).get());
    }

    /**
     * Asks the RecyclerView's layout manager for the row laid out at that position; the result is
     * null when no such row is laid out.
     */
    private View row(Activity devices, int position) {
        return ((RecyclerView) devices.findViewById(R.id.devices_list)).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads the stored address set that the screen writes as rows are ticked.
     */
    private Set<String> saved() {
        return prefs.getBluetoothDeviceList().get();
    }

    @Test
    public void listsBondedDevicesAndForgetsUnbondedOnes() throws Exception {
        // Stores one bonded and one unknown address. Opening the screen must shrink the stored set
        // to the car kit alone and show its row already checked.
        prefs.edit().bluetoothDeviceList().put(new HashSet<>(Arrays.asList(CAR, "00:11:22:33:44:99"))).apply();
        Activity devices = openDevices();
        assertTrue(shows(devices, "Car kit") && shows(devices, app.getString(R.string.bt_device_audio)));
        assertTrue(shows(devices, "Pixel") && shows(devices, app.getString(R.string.bt_device_phone)));
        assertTrue(find(row(devices, 0), CheckBox.class).isChecked());
        assertEquals(Collections.singleton(CAR), saved());
        assertEquals(View.GONE, devices.findViewById(R.id.no_devices_message).getVisibility());
    }

    @Test
    public void noBondedDeviceShowsTheMessage() throws Exception {
        // With no bonded devices, only the no_devices message is expected.
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
        Activity devices = openDevices();
        assertTrue(shows(devices, app.getString(R.string.no_devices)));
    }

    @Test
    public void tickingStoresOneDeviceWithoutPremium() throws Exception {
        // Without premium only one device may be stored. Ticking the phone shows premium_needed,
        // leaves its box unticked and keeps the set at the car kit. Tapping the car kit again then
        // empties the set.
        Activity devices = openDevices();
        tap(row(devices, 0).findViewById(R.id.button));
        assertEquals(Collections.singleton(CAR), saved());

        CheckBox second = find(row(devices, 1), CheckBox.class);
        tap(second);
        assertTrue(shows(devices, app.getString(R.string.premium_needed)));
        assertFalse(second.isChecked());
        assertEquals(Collections.singleton(CAR), saved());

        tap(row(devices, 0).findViewById(R.id.button));
        assertEquals(Collections.emptySet(), saved());
    }

    @Test
    public void premiumSavesSeveralDevices() throws Exception {
        // Owning premium lifts the one-device limit, so both taps are stored.
        BillingStore.setOwned("premium", true);
        Activity devices = openDevices();
        tap(row(devices, 0).findViewById(R.id.button));
        tap(row(devices, 1).findViewById(R.id.button));
        assertEquals(new HashSet<>(Arrays.asList(CAR, PHONE)), saved());
    }

    @Test
    public void turnsBluetoothOnWhileOpenAndOffAfter() throws Exception {
        shadowOf(adapter).setEnabled(false);
        // The adapter is off, mode 2 is set, and the car kit is both saved and connected. The
        // screen must turn the adapter on, show bt_enabling and hold back the list until the
        // on-state broadcast arrives.
        prefs.edit().appMode().put(2).bluetoothDeviceList().put(Collections.singleton(CAR))
                .connectedBluetoothDevices().put(Collections.singleton(CAR)).apply();
        Activity devices = openDevices();
        assertTrue(shows(devices, app.getString(R.string.bt_enabling)));
        assertTrue(adapter.isEnabled());
        assertFalse(shows(devices, "Car kit"));

        // Sends the adapter state broadcast by hand; idle() is called so it is delivered before
        // the list is checked.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertTrue(shows(devices, "Car kit"));

        // Bluetooth was off on entry, so stopping turns it off again. Driving mode is expected to
        // be on afterwards with the saved, connected car kit in mode 2.
        controller.pause().stop();
        assertFalse(adapter.isEnabled());
        assertTrue(prefs.getDrivingModeEnabled().get());
    }

    @Test
    public void leavingKeepsBluetoothOnWhenItWasOn() throws Exception {
        // Here the adapter was on at entry, so stopping must leave it on.
        openDevices();
        controller.pause().stop();
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void backArrowClosesTheScreen() throws Exception {
        Activity devices = openDevices();
        // android.R.id.home is the up arrow; clickMenuItem returns true only if the screen handled
        // it.
        assertTrue(shadowOf(devices).clickMenuItem(android.R.id.home));
        assertTrue(devices.isFinishing());
    }
}
