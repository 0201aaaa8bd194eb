/*
 * Lists the phone's bonded Bluetooth devices and keeps the saved device-address set in preferences
 * in step with them. On start it registers with the event bus. If Bluetooth is on it fills the
 * list at once; otherwise it shows a waiting message and switches Bluetooth on, and a later bus
 * event with the enabled flag set fills the list. On stop it unregisters, turns Bluetooth back off
 * only if it was off at start, and calls updateDrivingMode on the driving controller. Subclasses
 * must assign the views, adapter, bus, preferences, controller and payment manager before these
 * callbacks run.
 */
package com.galtenia.safedriving.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.devices.DeviceListAdapter;
import com.galtenia.safedriving.b.DrivingStateEvent;
import com.galtenia.safedriving.b.EventBus;
import com.galtenia.safedriving.helpers.PaymentManager;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BaseDevicesActivity extends AppCompatActivity {
    TextView emptyMessage;

    RecyclerView devicesList;

    AppPreferences appState;

    DeviceListAdapter adapter;

    EventBus eventBus;

    DrivingModeController drivingConfig;

    PaymentManager paymentManager;

    /**
     * Bluetooth state seen at onStart. onStop disables the adapter only when this is false, so a
     * user who already had Bluetooth on keeps it on.
     */
    private boolean bluetoothWasEnabled;

    void setupList() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(
                    new IconDrawable(this, MaterialIcons.md_arrow_back)
                            .colorRes(R.color.white)
                            .actionBarSize());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        devicesList.setLayoutManager(new LinearLayoutManager(this));
        devicesList.setAdapter(adapter);
    }

    void goBack() {
        onBackPressed();
    }

    /**
     * Worked example: saved {A, B} and bonded {B, C} leave {B} saved, while the list shows B and
     * C. An event with enabled false empties the list.
     */
    @Subscribe
    public void onBluetoothStateChanged(DrivingStateEvent e) {
        if (e.enabled) {
            Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

            Set<String> activeDevices = new HashSet<>();

            // Saved addresses are copied into a new set before filtering, so the removals below
            // touch the copy and not the stored set.
            if (appState.getBluetoothDeviceList().exists()) {
                Set<String> savedDevices = appState.getBluetoothDeviceList().get();
                if (savedDevices != null)
                    activeDevices.addAll(savedDevices);
            }

            // forget saved addresses that are no longer bonded
            Iterator<String> addrs = activeDevices.iterator();
            while (addrs.hasNext()) {
                String addr = addrs.next();
                boolean isDeleted = true;
                for (BluetoothDevice d : devices) {
                    if (addr.equals(d.getAddress())) {
                        isDeleted = false;
                        break;
                    }
                }
                if (isDeleted) {
                    addrs.remove();
                }
            }

            appState.edit().bluetoothDeviceList().put(activeDevices).apply();

            adapter.setDevices(devices);
        }
        else {
            adapter.setDevices(null);
        }

        // When the list is empty in either branch, the message becomes the no-devices text,
        // replacing the enabling text that onStart may have shown.
        if (adapter.getItemCount() == 0) {
            emptyMessage.setText(R.string.no_devices);
        }

        emptyMessage.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs paymentManager already assigned, which the subclass does before calling this
        // onCreate.
        paymentManager.checkPremium();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentManager.disconnect();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registering before the state check means the enabled event that follows enable() is not
        // missed.
        eventBus.register(this);

        bluetoothWasEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();

        if (bluetoothWasEnabled) {
            onBluetoothStateChanged(new DrivingStateEvent(true));
        }
        else {
            emptyMessage.setText(R.string.bt_enabling);
            emptyMessage.setVisibility(View.VISIBLE);
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        eventBus.unregister(this);
        if (!bluetoothWasEnabled) {
            BluetoothAdapter.getDefaultAdapter().disable();
        }

        drivingConfig.updateDrivingMode();
    }
}
