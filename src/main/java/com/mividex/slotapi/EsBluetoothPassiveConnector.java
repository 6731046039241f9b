/*
 * Runs a single BluetoothComm in listening, discoverable mode and exposes at most one device,
 * stored under DEFAULT_BLUETOOTH_ID, to connector listeners. Comm events 2, 3 and 4 become
 * connect, disconnect and error events, and any other event code is reported as an error with a
 * different code.
 */
package com.mividex.slotapi;

import com.mividex.driver.nativeHelper.BluetoothComm;
import com.mividex.util.LibUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EsBluetoothPassiveConnector extends EsBaseDeviceConnector {
	public static final int DEFAULT_BLUETOOTH_ID = 0x02000001;

	private BluetoothComm btComm;
	private BluetoothComm.EventListener eventListener = new BluetoothComm.EventListener() {
		@Override
		public void onEvent(int event) {
			if (event == 2) {
				EsDevice device = createDevice();
				device.setState(2);
				notifyListener(new EsEvent(2, device.getId()));
			} else if (event == 3) {
				// On disconnect the device leaves the map, so the next connect event creates a
				// fresh one.
				EsDevice device = deviceMap.remove(DEFAULT_BLUETOOTH_ID);
				if (device != null)
					device.setState(0);
				notifyListener(new EsEvent(0, DEFAULT_BLUETOOTH_ID));
			} else if (event == 4) {
				notifyListener(new EsEvent(4, DEFAULT_BLUETOOTH_ID, -530573565));
			} else {
				notifyListener(new EsEvent(4, DEFAULT_BLUETOOTH_ID, -530573567));
			}
		}
	};

	Map<Integer, EsDevice> deviceMap = Collections.synchronizedMap(new HashMap<Integer, EsDevice>());

	EsBluetoothPassiveConnector() {
		btComm = BluetoothComm.getInstance(LibUtil.getApplicationContext());
		btComm.setEventListener(eventListener);
	}

	@Override
	public EsDevice createDevice() {
		EsDevice device;
		// Reuses the stored device; a new one is keyed by its own getId, and the lookup above
		// expects that id to equal DEFAULT_BLUETOOTH_ID.
		if (deviceMap.containsKey(DEFAULT_BLUETOOTH_ID)) {
			device = deviceMap.get(DEFAULT_BLUETOOTH_ID);
		} else {
			device = new EsBluetoothPassiveDevice();
			deviceMap.put(device.getId(), device);
		}
		return device;
	}

	@Override
	public EsDevice getDevice(int id) {
		return deviceMap.get(id);
	}

	@Override
	public List<EsDevice> getDeviceList() {
		// Returns a read-only snapshot, so later map changes do not show in a list already handed
		// out.
		return Collections.unmodifiableList(new ArrayList<EsDevice>(deviceMap.values()));
	}

	@Override
	public synchronized void start(int timeoutSec) {
		btComm.start();
		btComm.makeDiscoverable(timeoutSec);
	}

	@Override
	public synchronized void stop() {
		btComm.stop();
	}
}
