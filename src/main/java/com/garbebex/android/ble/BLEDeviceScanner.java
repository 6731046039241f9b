package com.garbebex.android.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.garbebex.android.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth low power device scanner wrapper Usage: Construct BLEDeviceScanner,
 * call scanLeDevice(true) to start scan.
 */
@SuppressLint("NewApi")
public class BLEDeviceScanner {

	/**
	 * Callback informed about the progress and results of a BLE scan.
	 */
	public interface IScanCallback {
		/**
		 * Called before BLE scan starts.
		 *
		 * @param bluetoothAdapter
		 *            the bluetooth radio adapter.
		 */
		void onScanBegin(BluetoothAdapter bluetoothAdapter);

		/**
		 * Called each time a local device was found during BLE scan.
		 *
		 * @param device
		 *            the discovered bluetooth device.
		 * @param rssi
		 *            the signal strength.
		 * @param scanRecord
		 *            the scan record.
		 */
		void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

		/**
		 * Called after BLE scan finishes.
		 *
		 * @param bluetoothAdapter
		 *            the bluetooth radio adapter.
		 * @param devices
		 *            list of devices found during scan.
		 */
		void onScanFinished(BluetoothAdapter bluetoothAdapter,
				List<BluetoothDevice> devices);

		/**
		 * Called if any error occurs.
		 *
		 * @param error
		 *            the error code, -1 if no bluetooth adapter is available.
		 */
		void onError(int error);
	}

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler;
	ArrayList<BluetoothDevice> mLeDevices;
	IScanCallback mScanCallback;
	boolean mScanning;
	private static final long SCAN_PERIOD = 2000;
	/**
	 * Stops the scan once the scan period has elapsed.
	 */
	private Runnable runable = new ScanTimeoutTask(this);
	/**
	 * Name filter for results. Null accepts every device, and devices that report no name are
	 * accepted even when a filter is set.
	 */
	String Devicesn = null;

	/*
	 * return bluetooth radio object.
	 */
	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		BluetoothManager mBluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager == null) {
			return null;
		} else {
			return mBluetoothManager.getAdapter();
		}
	}

	/**
	 * Constructor, pass in the APP's top level context.
	 *
	 * @param context
	 */
	public BLEDeviceScanner(Context context,String Devicesn,IScanCallback scanCallback) {
		// If no adapter exists, onError(-1) is the only effect and mHandler and mLeDevices stay
		// null, so scanLeDevice must not be called on such an instance.
		super();
		mContext = context;
		mScanCallback = scanCallback;
		this.Devicesn=Devicesn;
		mBluetoothAdapter = getBluetoothAdapter(mContext);
		if (mBluetoothAdapter == null) {
			if (mScanCallback != null) {
				mScanCallback
						.onError(-1);
			}
			return;
		}
		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// Looper thread. The scan timeout also runs on that thread.
		mHandler = new Handler();
		mLeDevices = new ArrayList<BluetoothDevice>();
	}

	public boolean inScanning() {
		boolean re = false;
		if (mScanning) {
			return true;
		} else {
			return re;
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new LeScanListener(this);

	/**
	 * Starts or stops scanning bluetooth LE device with the default timeout.
	 *
	 * @param enable
	 *            Whether enable scanning.
	 */
	public void scanLeDevice(final boolean enable) {
		scanLeDevice(enable, 10000L);
	}

	/**
	 * Starts or stops scanning bluetooth LE device.
	 *
	 * @param enable
	 *            Whether enable scanning. Scanning stops automatically after
	 *            30 seconds.
	 */
	public void scanLeDevice(final boolean enable, long timeoutSec) {
		// Clearing first means onScanFinished reports only the devices found in this scan.
		if (enable) {
			// Clear found devices
			mLeDevices.clear();
			// Math.max(30000, 2000) gives 30000, so every scan is stopped 30 seconds after it
			// starts.
			long stopTime = Math.max(30000L, SCAN_PERIOD);
			DebugUtil.logDebug("wdlog", "startLeScan" + stopTime);
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(runable, stopTime); // Automatically stop
														// scanning.
			mScanning = true;
			// The flag is set before the radio scan starts, so ScanTimeoutTask and incoming
			// results already see it.
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			if (mScanCallback != null) {
				DebugUtil.logDebug("wdlog", "startLeScan");
				mScanCallback.onScanBegin(mBluetoothAdapter);
			}
		} else {
			DebugUtil.logDebug("wdlog", " scanLeDevice enable:" + enable);
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			if (mScanCallback != null) {
				// The callback receives the live mLeDevices list, which the next enabled scan
				// clears. Copy it to keep the results.
				mScanCallback.onScanFinished(mBluetoothAdapter, mLeDevices);
			}
		}
	}

	/**
	 * Changes only the flag, not the radio scan. Setting it false makes the pending timeout skip
	 * both its stop and onScanFinished.
	 */
	public void setScanning(boolean mScanning) {
		this.mScanning = mScanning;
	}

}
