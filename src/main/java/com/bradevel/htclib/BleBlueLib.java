/*
 * Talks to a Bluetooth LE device with blocking, polling calls over shared static state. The order
 * is `initBle`, then `Connect`, then `Transmit` (or `AsynTramit` followed by `AsynGetResult`),
 * then `DisConnect`. `Connect` opens GATT with a `GattCallback`, which discovers services, keeps
 * the write characteristic and enables notifications on the reply one. Outgoing buffers are
 * written in 20-byte pieces. Notifications are reassembled into one length-prefixed frame in
 * `receivedData`, which the caller's thread polls for while the GATT callback thread fills it.
 */
package com.bradevel.htclib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Set;

public class BleBlueLib {
	private static BluetoothAdapter bluetoothAdapter;
	private static BluetoothGatt bluetoothGatt;
	/**
	 * Stays null until `onServicesDiscovered` finds the matching UUID. `Connect` can return before
	 * that, and both send methods skip writing while it is null.
	 */
	private static BluetoothGattCharacteristic txCharacteristic;
	/**
	 * Holds one complete frame; it is set only when `receivedLength` reaches `expectedLength`. The
	 * polling loops treat any non-null value as the reply having arrived.
	 */
	private static byte[] receivedData;
	/**
	 * Counts the bytes of the current frame; 0 means the next notification is read as a new
	 * header.
	 */
	private static int receivedLength;
	private static Context appContext;
	/**
	 * `Connect` sets this to -1, then polls until the callback writes the new connection state.
	 */
	private static int connectionState;

	@SuppressLint("NewApi")
	public static void initBle(Context context) {
		appContext = context;

		BluetoothManager bluetoothManager = (BluetoothManager) appContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter != null) {
			// `enable()` returns before the radio is on, so the adapter may still be off when this
			// method ends.
			bluetoothAdapter.enable();
		}

	}

	public static boolean isSupportBle() {
		return appContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);

	}

	/**
	 * Returns true at once if the device is already bonded. Otherwise it sets the PIN and starts
	 * bonding through `ClsUtils`, throwing if bonding cannot start. It then checks every 100 ms
	 * for up to 50 tries (about 5 s). `nTry` reaches 50 only when the loop ran out without a bond,
	 * which makes the result false.
	 */
	public static boolean pair(BluetoothDevice device, String strPsw)
			throws Exception {
 
		boolean result = false;
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			return true;
		}
		ClsUtils.setPin(device.getClass(), device, strPsw);
		result = ClsUtils.createBond(device.getClass(), device);
		if (!result) {
			throw new Exception("createBond Fail");
		}
		int nTry = 0;
		for (nTry = 0; nTry < 50; nTry++) {
			Thread.sleep(100);
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				break;
			}
		}
		if (nTry == 50) {
			result = false;
		}
		return result;
	}

	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@SuppressLint("NewApi")
	static class GattCallback extends BluetoothGattCallback {
		byte receivedBuffer[];
		int expectedLength;

		public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
																			 
			 byte []pktData = characteristic.getValue();
			 if(pktData == null)
			 {
				 return;
			 }
			 if(receivedLength == 0)
			 {
				 // A first packet shorter than the 3-byte header is dropped, and `receivedLength`
				 // stays 0.
				 if(pktData.length < 3)
				 {
					 return;
				 }
				 // payload length from header bytes 1-2, plus the 3 header bytes
				 expectedLength = ((pktData[1]&0xFF)*256+(pktData[2]&0xFF))+3;
				 
				 receivedBuffer = new byte[expectedLength];
			 }
			 // A packet that would run past the expected length throws away the partial frame. The
			 // next packet is then parsed as a fresh header.
			 if(receivedBuffer == null || pktData.length > receivedBuffer.length - receivedLength)
			 {
				 receivedLength = 0;
				 return;
			 }
	
			 System.arraycopy(pktData, 0, receivedBuffer, receivedLength, pktData.length);
			 receivedLength += pktData.length; 
			 
			 // `receivedLength` is not reset here. Until a send method clears it, any further
			 // packet hits the overflow check above and is dropped.
			 if(expectedLength == receivedLength)
			 {	
				 receivedData = receivedBuffer;
			 }
		}

		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);

		}

		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		@SuppressLint("NewApi")
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.e("BlueLibs","连接成功");
				connectionState = newState;
				// `onServicesDiscovered` runs later, after this discovery; only then do
				// `txCharacteristic` and notifications get set.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connectionState = newState;
				Log.e("BlueLibs","连接失败");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.d("BlueLibs", "发现服务" + gatt.getServices().size());
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service
						.getCharacteristics()) {
					// Matching is on the UUID string form. The first string picks the write
					// target; the second gets notifications enabled locally.
					if (characteristic.getUuid().toString()
							.equals("0783b03e-8535-b5a0-7140-a304d2495cba")) {
						txCharacteristic = characteristic;
					}

					if (characteristic.getUuid().toString()
							.equals("0783b03e-8535-b5a0-7140-a304d2495cb8")) {
						gatt.setCharacteristicNotification(characteristic,
								true);
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public static int Connect(String address) { 
	 	connectionState = -1;
		int result = -1; 
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice theDevice = bt.getRemoteDevice(address);

		if (theDevice != null) {
			bluetoothGatt = theDevice.connectGatt(appContext, false,
					new GattCallback());

			bluetoothGatt.connect();
			int i = 0;
 			// Waits at most 40 × 100 ms = 4 s and returns -1 if interrupted. On timeout
 			// `connectionState` is still -1, and that becomes the result.
 			for (i = 0; i < 40; i++) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					return -1;
				}
				if(connectionState != -1)
				{
					break;
				}
			}
			result = connectionState;
			if (result == BluetoothProfile.STATE_CONNECTED) {
				
				// `STATE_CONNECTED` is reported to the caller as 0.
				connectionState = 0;
				result = 0;
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	public static int DisConnect() {
		// Returns 0 even when there is no GATT connection; -1 appears only if `disconnect` or
		// `close` throws.
		int result = -1;
		try {
			if (bluetoothGatt != null) {
				bluetoothGatt.disconnect();
				bluetoothGatt.close();
			}
			result = 0;

		} catch (Exception e) {

		}
		return result;
	}

	@SuppressLint("NewApi")
	 public static int AsynTramit(byte[] buff)
	 {
			// Sends without waiting and returns 0 in every case, even with no connection. Receive
			// state is cleared first so the reply starts a fresh frame.
			if (bluetoothGatt != null && txCharacteristic != null) {
				if(buff == null)
					return 0; 
				
				receivedData = null;
				receivedLength = 0;
				
				// Example: 45 bytes give two 20-byte writes, each followed by a 10 ms pause, then
				// one 5-byte write. The 20-byte array is reused for every full piece.
				if(buff.length > 20)
				{
					int nPktCount = buff.length/20;
					int leftCount = buff.length%20;
					byte pktData[] = new byte[20];
					
					for(int i=0;i<nPktCount;i++)
					{
						System.arraycopy(buff, 20*i, pktData, 0, 20);
						txCharacteristic.setValue(pktData);
						bluetoothGatt.writeCharacteristic(txCharacteristic);
						SystemClock.sleep(10);  
					}
					
					if(leftCount != 0)
					{
						byte pktData2[] = new byte[leftCount];
						System.arraycopy(buff, (nPktCount)*20, pktData2, 0, leftCount);
						txCharacteristic.setValue(pktData2);
						bluetoothGatt.writeCharacteristic(txCharacteristic);	
					}
				}
				else
				{
					txCharacteristic.setValue(buff);
					bluetoothGatt.writeCharacteristic(txCharacteristic);	
				}

			} 
			return 0;
	 }
	
	 public static byte[] AsynGetResult()
	 {
		int i =0;
		// Polls every 100 ms for up to 30 tries (about 3 s) and returns null on timeout.
		// `receivedData` is not cleared, so a second call returns the same frame.
		for (i = 0; i < 30; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}
			if(receivedData != null)
				break;
		}
		return (receivedData == null)?null:receivedData; 
	 }
	 
	 public static int getErrorCode()
	 {
		 // Always -1.
		 return -1;
	 }
	
	@SuppressLint("NewApi")
	public static byte[] Transmit(byte[] buff) {
		byte[] data = null;
		if (bluetoothGatt != null && txCharacteristic != null) {
			if(buff == null)
				return null; 
			
			receivedData = null;
			
			if(buff.length > 20)
			{
				int nPktCount = buff.length/20;
				int leftCount = buff.length%20;
				byte pktData[] = new byte[20];
				
				for(int i=0;i<nPktCount;i++)
				{
					System.arraycopy(buff, 20*i, pktData, 0, 20);
					txCharacteristic.setValue(pktData);
					bluetoothGatt.writeCharacteristic(txCharacteristic);
					SystemClock.sleep(10);  
				}
				
				if(leftCount != 0)
				{
					byte pktData2[] = new byte[leftCount];
					System.arraycopy(buff, (nPktCount)*20, pktData2, 0, leftCount);
					txCharacteristic.setValue(pktData2);
					bluetoothGatt.writeCharacteristic(txCharacteristic);	
				}
			}
			else
			{
				txCharacteristic.setValue(buff);
				bluetoothGatt.writeCharacteristic(txCharacteristic);	
			}

		} else {
			return null;
		}
		
		// Unlike `AsynTramit`, this clears the reassembly counter after the writes rather than
		// before them.
		receivedLength = 0;
		int i = 0;
		for (i = 0; i < 30; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}
			if(receivedData != null)
				break;
		}
		
		data = (receivedData == null)?null:receivedData;
		
		return data;
	}

	/**
	 * Joins the addresses of bonded devices whose names start with "HT" (any case) using ';'. For
	 * example, two matches give "addr1;addr2", and no matches give an empty string.
	 */
	public static String List() {
		String listResult = "";
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			String name = device.getName();
			if (name != null && name.length() >= 2
					&& name.substring(0, 2).equalsIgnoreCase("HT")) {
				String address = device.getAddress();
				if (!listResult.equals("")) {
					listResult = listResult + ";";
				}
				listResult = listResult + address;
			}
		}

		return listResult;
	}
}
