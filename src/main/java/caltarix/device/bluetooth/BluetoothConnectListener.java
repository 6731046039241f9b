package caltarix.device.bluetooth;

/** What a bluetooth transport reports to BluetoothBase. */
public interface BluetoothConnectListener {
	void onConnectSuccess();

	void onConnectFailed();

	void onDisconnect();

	void onPowerOff();

	void onPowerLow();

	void onScanFinish();

	/** bluetoothDevice is the BlueList of the device found. */
	void onScanDevice(Object bluetoothDevice);
}
