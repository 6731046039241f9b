/*
 * Supplies list rows for Bluetooth devices. Each row shows the device name, or the hardware
 * address when the name is null or empty. Row views are recycled, and each keeps its ViewHolder in
 * its tag. The adapter keeps the caller's list rather than a copy, so changes to it appear after
 * the view is told the data changed.
 */
package com.solvetec.froadsqbk.base.libs.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetec.froadsqbk.sdk.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    private LayoutInflater inflater;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order and change when devices are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the name view only when no recycled view is given; recycled views
        // reuse the holder stored in their tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sq_bluetooth_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_bluetooth_device_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BluetoothDevice device = devices.get(position);
        // TextUtils.isEmpty covers both null and "", so a device with no name shows its address
        // instead, for example "00:11:22:33:44:55".
        if (TextUtils.isEmpty(device.getName())) {
            viewHolder.nameView.setText(device.getAddress());
        } else {
            viewHolder.nameView.setText(devices.get(position).getName());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
