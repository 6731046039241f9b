/*
 * Runs a timed Bluetooth LE scan and reports results through IScanCallback. scanLeDevice(true)
 * clears foundDevices, starts the adapter scan with a LeScanListener and posts a ScanTimeoutTask.
 * The listener fills foundDevices and reports each new match. The timeout task, or
 * scanLeDevice(false), stops the scan and hands foundDevices to onScanFinished.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.garbebex.android.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class BLEDeviceScanner {
	private Context context;
	private BluetoothAdapter adapter;
	private Handler handler;

	public interface IScanCallback {
		void onDeviceFound(BluetoothDevice device, int rssi, byte[] record);

		void onScanBegin(BluetoothAdapter adapter);

		void onScanFinished(BluetoothAdapter adapter,
				List<BluetoothDevice> foundDevices);

		void onError(int errCode);
	}

	/**
	 * True between starting and stopping a scan; ScanTimeoutTask reads it so a scan already
	 * stopped by hand is not stopped again.
	 */
	boolean scanning;
	String filterName = null;
	ArrayList<BluetoothDevice> foundDevices;
	private Runnable scanTimeoutTask = new ScanTimeoutTask(this);

	/**
	 * 启动扫描
	 * 
	 * @param enableFlag
	 *            true-启动扫描，false-停止扫描
	 */
	public void scan(boolean enableFlag) {
		// Starting uses a 10000 ms timeout; the value is ignored when stopping.
		scanLeDevice(enableFlag, 1000 * 10);
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);

	IScanCallback callback;

	public void scanLeDevice(final boolean enable, long timeout) {
		if (enable) {
			foundDevices.clear();
			// Timeouts under 2000 ms are raised to 2000; e.g. 500 becomes 2000, while 10000 stays.
			timeout = Math.max(timeout, 2000);
			// 停止扫描
			handler.postDelayed(this.scanTimeoutTask, timeout);
			this.scanning = true;
			this.adapter.startLeScan(this.leScanCallback);
			if (this.callback != null) {
				DebugUtil.logDebug("wdlog", "startLeScan");
				this.callback.onScanBegin(this.adapter);
			}
		} else {
			DebugUtil.logDebug("wdlog", " scanLeDevice enable:" + enable);
			this.scanning = false;
			adapter.stopLeScan(leScanCallback);
			if (this.callback != null) {
				// The list passed is the scanner's own, so it is cleared again when the next scan
				// starts.
				this.callback.onScanFinished(this.adapter, this.foundDevices);
			}
		}
	}

	public BLEDeviceScanner(Context context, String devicename,
			IScanCallback callback) {
		this.context = context;
		this.callback = callback;
		this.filterName = devicename;
		this.adapter = getAdapter(this.context);
		// With no adapter only onError(-1) is raised and handler and foundDevices stay null, so
		// scanning needs an adapter.
		if (this.adapter == null) {
			if (this.callback != null) {
				this.callback.onError(-1);
			}
		} else {
			handler = new Handler();
			foundDevices = new ArrayList<BluetoothDevice>();
		}
	}

	public static BluetoothAdapter getAdapter(Context context) {
		BluetoothAdapter adapter = null;

		final BluetoothManager bm = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bm != null) {
			adapter = bm.getAdapter();
		}
		return adapter;
	}

	public boolean isScanning() {
		return this.scanning;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}
}
