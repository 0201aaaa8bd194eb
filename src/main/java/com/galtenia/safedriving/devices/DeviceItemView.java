/*
 * Shows one Bluetooth device as a row of name, device-class text and checkbox, and saves the
 * checkbox state to the device-address set in preferences. bindDevice fills the row with the
 * updating flag raised, so the checkbox change it causes does not write preferences. User toggles
 * reach handleCheckedChange, which adds or removes this device's address.
 */
package com.galtenia.safedriving.devices;

import android.app.Activity;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.helpers.PaymentManager;

import java.util.HashSet;
import java.util.Set;

public class DeviceItemView extends LinearLayout {
    BluetoothDevice device;

    TextView nameView;

    TextView addressView;

    CheckBox checkBox;

    AppPreferences settings;

    // suppresses the checked-change handler while a device is being bound
    boolean updating;

    public DeviceItemView(Context context) {
        super(context);

        setOrientation(VERTICAL);
    }

    /**
     * Maps the major device class to a string resource. Any major class not listed gets the
     * generic other label.
     */
    private String describeDeviceClass(BluetoothClass deviceClass) {
        switch (deviceClass.getMajorDeviceClass()) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO: return getContext().getString(R.string.bt_device_audio);
            case BluetoothClass.Device.Major.COMPUTER: return getContext().getString(R.string.bt_device_computer);
            case BluetoothClass.Device.Major.HEALTH: return getContext().getString(R.string.bt_device_health);
            case BluetoothClass.Device.Major.IMAGING: return getContext().getString(R.string.bt_device_camera);
            case BluetoothClass.Device.Major.NETWORKING: return getContext().getString(R.string.bt_device_network);
            case BluetoothClass.Device.Major.PERIPHERAL: return getContext().getString(R.string.bt_device_input_device);
            case BluetoothClass.Device.Major.PHONE: return getContext().getString(R.string.bt_device_phone);
            case BluetoothClass.Device.Major.WEARABLE: return getContext().getString(R.string.bt_device_wearable);
            default: return getContext().getString(R.string.bt_device_other);
        }
    }

    void toggleCheckBox() {
        checkBox.toggle();
    }

    /**
     * Worked example without premium: with saved {A}, checking A keeps {A}, while checking B shows
     * the premium snackbar and unchecks the box, so {A} is written back. With an empty set, the
     * first checked device is accepted.
     */
    void handleCheckedChange(CompoundButton checkBoxView, boolean checked) {
        if (updating) {
            return;
        }

        Set<String> newValue = new HashSet<>();

        if (settings.getBluetoothDeviceList().exists()) {
            Set<String> savedDevices = settings.getBluetoothDeviceList().get();
            if (savedDevices != null)
                newValue.addAll(savedDevices);
        }

        if (checked) {
            // without premium only a single device may be selected
            if (PaymentManager.isPremium() || newValue.size() < 1 || newValue.contains(device.getAddress())) {
                newValue.add(device.getAddress());
            }
            else {
                // The snackbar anchor is looked up in the hosting activity, so the view's context
                // must be an Activity whose layout has the coordinator id.
                Snackbar.make(((Activity) getContext()).findViewById(R.id.coordinator),
                        R.string.premium_needed, Snackbar.LENGTH_LONG).show();
                // Unchecking here calls this handler again with checked false. That call removes
                // an address that is absent and writes the same set.
                checkBoxView.setChecked(false);
            }
        }
        else {
            newValue.remove(device.getAddress());
        }

        settings.edit().bluetoothDeviceList().put(newValue).apply();
    }

    public void bindDevice(BluetoothDevice device) {
        this.device = device;

        nameView.setText(device.getName());
        addressView.setText(describeDeviceClass(device.getBluetoothClass()));

        // Unlike the change handler, this reads the set without an exists check and treats a null
        // set as no device selected.
        Set<String> enabledDevices = settings.getBluetoothDeviceList().get();
        updating = true;
        checkBox.setChecked(enabledDevices != null && enabledDevices.contains(device.getAddress()));
        updating = false;
    }
}
