package caltarix.device;

/**
 * Events of a device link, reported by the DeviceBase transports to the token's client.
 * onNeedConfirm asks the client whether a settings screen may be opened (1 = yes).
 */
public interface DeviceListener {
	void onScanning();

	void onConnecting();

	void onConnectSuccess();

	void onConnectFailed();

	void onConnectTimeout();

	void onDisconnect();

	void onPowerOff();

	void onPowerLow();

	void onBusy();

	int onNeedConfirm();

	void onCancel();
}
