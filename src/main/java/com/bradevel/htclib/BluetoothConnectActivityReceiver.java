package com.bradevel.htclib;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes the MAC addresses of devices whose link was closed, so that a transmit to one of them
 * fails at once; a new connection takes the address off the list.
 */
public class BluetoothConnectActivityReceiver extends BroadcastReceiver {
    public static List<String> noteMacLists = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        String mac = device.getAddress();
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            if (!noteMacLists.contains(mac)) {
                noteMacLists.add(mac);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            noteMacLists.remove(mac);
        }
    }
}
