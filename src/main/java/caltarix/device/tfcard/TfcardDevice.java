/*
 * Wraps the native TF card calls in a lazily created singleton device. initialize fetches the
 * native object, connectDevice opens the card through a storage directory path and notifies the
 * listener, and sendBytes exchanges commands with the card. initialize must run before connecting,
 * sending or disconnecting, because tfcard stays null until then. sendBytes and disconnectDevice
 * hold the instance lock, so their native calls never overlap.
 */
package caltarix.device.tfcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import caltarix.device.DeviceBase;
import caltarix.ratokenkernel.RAToken;
import caltarix.util.RACharUtils;

public class TfcardDevice extends DeviceBase {
	private NativeTfcard tfcard = null;
	/**
	 * Receive buffer shared by every sendBytes call. Replies are copied out of it, so it may only
	 * be touched under the instance lock.
	 */
	private byte[] outBuf = new byte[4096];
	private volatile boolean isConnected = false;
	private static TfcardDevice instance = null;
	private static final String TAG = "TfcardDeviceLogTag";
	public static TfcardDevice getInstance() {
		if (instance == null) {
			instance = new TfcardDevice();
		}
		return instance;
	}
	private TfcardDevice() {

	}

	@Override
	public void initialize() {
		RACharUtils.showLogI(TAG, "initialize");
		tfcard = NativeTfcard.getInstance();
	}

	@Override
	public void finalize() {
		RACharUtils.showLogI(TAG, "finalize");
	}

	@Override
    synchronized public byte[] sendBytes(byte order[], int outTime) {
		// Returns a fresh copy of the reply only when the native call returns 0 and reports a
		// positive length in outLen[0]. Any other outcome yields null.
		byte result[] = null;
		synchronized (this) {
			int outLen[] = new int[1];
			int rc = tfcard.HxTFDevApdu(order, order.length, outBuf, outLen, 0, 3, 1);
			if (rc == 0 && outLen[0] > 0) {
				result = new byte[outLen[0]];
				System.arraycopy(outBuf, 0, result, 0, outLen[0]);
			}
		}
		return result;
	}

	@Override
	public boolean isSameDevice(String connectArgs) {
		return this.connectDeviceArgs.equals(connectArgs);
	}
	@SuppressLint("NewApi")
    @Override
	public int connectDevice(String connectArgs, RAToken token) {
		RACharUtils.showLogI(TAG, "connectDevice enter");
		int result = 0;
		try{
			// From KITKAT on, the card is opened through a directory path. Older releases use the
			// open call without a path and skip the token, the connected flag and the listener.
			if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
				// sdcard path
				String sdcardPath = Environment.getExternalStorageDirectory().getPath();
				// When external storage is emulated, a SECONDARY_STORAGE environment entry, if
				// present, replaces the default path. When it is not emulated, no open call is
				// made, result stays 0 and the success branch runs.
				if (Environment.isExternalStorageEmulated()) {
					Map<String, String> m = System.getenv();
					for (Iterator<Map.Entry<String, String>> it = m.entrySet().iterator(); it.hasNext(); ) {
						Map.Entry<String, String> entry = it.next();
						Object key = entry.getKey();
						Object val = entry.getValue();
						if (key.toString().equals("SECONDARY_STORAGE")){
							sdcardPath = val.toString();
						}
					}
					// package path
					String[] customDir = {sdcardPath, "/Android/data/com.example.tfcard"};
					File file = new File(customDir[0]);
					if( file.isDirectory() ){
						File file2 = new File(customDir[0]+customDir[1]);
						if( !file2.isDirectory() ){
							// 由系统创建本应用的外部文件目录
							((Activity) context).getWindow().getContext().getExternalFilesDir("");
						}
					}
					result = tfcard.HxTFDevOpenEx(customDir[0] + customDir[1]);
				}
				if( result == 0 ){
					token.RAToken_OpenDevice();
					isConnected = true;
					deviceListener.onConnectSuccess();
					result = 0;
				} else {
					deviceListener.onConnectFailed();
				}
			} else {
				result = tfcard.HxTFDevOpen();
			}
		}catch(Exception e){
			// Any failure, including a context that is not an Activity, notifies the listener if
			// one is set and returns -4.
			e.printStackTrace();
			if(deviceListener != null) {
				deviceListener.onConnectFailed();
			}
			result = -4;
		}
		return result;
	}
	@Override
	synchronized public boolean isConnected(){
		return isConnected;
	}
	@Override
	public int disconnectDevice() {
		synchronized (this) {
			tfcard.HxTFDevClose();
		}
		return 0;
	}
	/**
	 * The remaining lifecycle hooks do nothing and report 0.
	 */
	@Override
	public int reconnectDevice() {
		return 0;
	}
	@Override
	public int openDevice() {
		return 0;
	}
	@Override
	public int closeDevice() {
		return 0;
	}
	@Override
	public int resetDevice(byte[] resetBuffer, int resetBufferLen) {
		return 0;
	}
	@Override
	public int enumDevice(byte[] devNameList, int devNameListLen) {
		return 0;
	}
}
