package app.security.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bonding helpers for the classic-bluetooth keys.
 */
public class BtPairUtil {

    /** Starts bonding with the device at mac; pin is the pairing PIN the key expects. */
    public static boolean createBond(String mac, String pin) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }
        device.setPin(pin.getBytes());
        return device.createBond();
    }

    /** Removes the bond through the device class's hidden removeBond. */
    public static boolean removeBond(Class<?> cls, BluetoothDevice device) {
        try {
            Method m = cls.getMethod("removeBond");
            return (Boolean) m.invoke(device);
        } catch (Exception e) {
            return false;
        }
    }
}
