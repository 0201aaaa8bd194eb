/*
 * Adapts a set of bonded Bluetooth devices to RecyclerView rows. setDevices replaces the list and
 * refreshes it, each row is an inflated DeviceItemView created with the stored context, and
 * binding hands the device at a position to that row.
 */
package com.galtenia.safedriving.devices;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Set;

public class DeviceListAdapter extends BaseItemAdapter<BluetoothDevice, DeviceItemView> {
    Context context;

    public BluetoothDevice getDevice(int position) {
        return items.get(position);
    }

    @Override
    protected DeviceItemView createItemView(ViewGroup viewGroup, int i) {
        return InflatedDeviceItemView.create(context);
    }

    public void bindItemHolder(ItemViewHolder<DeviceItemView> viewHolder, int i) {
        viewHolder.getView().bindDevice(getDevice(i));
    }

    /**
     * A null set clears the list, which is how the disabled-Bluetooth case empties it.
     */
    public void setDevices(Set<BluetoothDevice> devices) {
        items.clear();
        if (devices != null)
            items.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItemHolder((ItemViewHolder<DeviceItemView>) holder, i);
    }
}
