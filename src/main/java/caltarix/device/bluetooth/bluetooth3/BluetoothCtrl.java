package caltarix.device.bluetooth.bluetooth3;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;

/** Pairing steps BtDevice takes for a key that asks for them. */
public class BluetoothCtrl {

	/** Answers the pairing request with the key's fixed PIN. */
	public static boolean setPin(BluetoothDevice device, String pin) {
		return device.setPin(pin.getBytes(StandardCharsets.US_ASCII));
	}

	public static boolean createBond(BluetoothDevice device) {
		return device.createBond();
	}
}
