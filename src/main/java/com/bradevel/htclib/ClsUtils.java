package com.bradevel.htclib;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on a BluetoothDevice made through reflection on the given class.
 */
public class ClsUtils {

    public static boolean createBond(Class<?> cls, BluetoothDevice device) throws Exception {
        Method m = cls.getMethod("createBond");
        return (Boolean) m.invoke(device);
    }

    public static boolean setPin(Class<?> cls, BluetoothDevice device, String pin) throws Exception {
        Method m = cls.getMethod("setPin", byte[].class);
        return (Boolean) m.invoke(device, new Object[]{pin.getBytes()});
    }
}
