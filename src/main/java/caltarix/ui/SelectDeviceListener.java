package caltarix.ui;

import caltarix.device.bluetooth.BlueList;

/** The user's answer in ScanDialog. */
public interface SelectDeviceListener {
	void onDeviceSelected(BlueList blueDevice);

	void onCancel();

	void onRefresh();
}
