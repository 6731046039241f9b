package caltarix.device.bluetooth;

/** A bluetooth key seen in a scan or linked: its name, address, signal strength and link state. */
public class BlueList {
	private String deviceName;
	private String address;
	private String rssi;
	private boolean connected;

	public BlueList(String deviceName, String address, String rssi, boolean connected) {
		this.deviceName = deviceName;
		this.address = address;
		this.rssi = rssi;
		this.connected = connected;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAddress() {
		return address;
	}

	public String getRssi() {
		return rssi;
	}

	public boolean isConnected() {
		return connected;
	}
}
