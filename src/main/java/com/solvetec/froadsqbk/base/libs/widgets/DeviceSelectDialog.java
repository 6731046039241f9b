/*
 * Lists paired Bluetooth devices in an AlertDialog and gives the listener one answer. The answer
 * is the tapped device, or null on the cancel button or when the dialog is cancelled. The device
 * list is rebuilt whenever the dialog is created. select() guards the answer with a flag that is
 * never reset, so one instance answers at most once.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择蓝牙打印机：列出已配对设备，选中的设备（取消时为 null）交给监听者。
 */
public class DeviceSelectDialog extends DialogFragment {

    public interface DeviceSelectListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    private DeviceSelectListener listener;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private boolean answered;

    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cleared first so a recreated dialog does not list devices twice; without an adapter the
        // list, and so the dialog, stays empty.
        devices.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
        if (bonded != null) {
            devices.addAll(bonded);
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice d = devices.get(i);
            // Each row is the name, empty when unknown, then the address on a second line.
            names[i] = (d.getName() != null ? d.getName() : "") + "\n" + d.getAddress();
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, and names was built from devices in the same order.
                        select(devices.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(null);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or a touch outside the dialog lands here rather than on the negative
        // button.
        select(null);
    }

    /** Answers the listener once: the chosen device, or null when cancelled. */
    public void select(BluetoothDevice device) {
        if (answered) {
            return;
        }
        answered = true;
        if (listener != null) {
            listener.onDeviceSelected(device);
        }
        // dismissAllowingStateLoss lets select run after the host has saved its state without
        // throwing.
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
