/*
 * Runs authentication and pairing for a Bluetooth key device, and keeps its pairing record in step
 * with the local device-info database and the system bond list. doAuth uses config flags and the
 * stored connection type to decide whether to authenticate and in which mode, then calls
 * authenticate. authenticate runs two native steps under the shared operation lock and moves the
 * device to state 4 and then 5. Non-empty returned auth data is written back to mDeviceInfo and
 * saved, while some native error codes delete the stored record and, for SPP links, remove the
 * system bond. The paired-host methods query or delete hosts on the device and then clear the
 * local record where the code calls for it.
 */
package com.mividex.slotapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import com.mividex.config.EsConfig;
import com.mividex.slotapi.ext.DataWrapper;
import com.mividex.slotapi.ext.DeviceInfoDBService;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class EsBluetoothDevice extends EsDevice {
	final static String TAG = EsBluetoothDevice.class.getSimpleName();
	protected EsDeviceInfo mDeviceInfo = null;
	/**
	 * Numeric pairing code taken from the scan-mode prepare response; it stays empty until a
	 * scan-mode authenticate succeeds in its prepare step.
	 */
	private String pairNumber = "";
	/**
	 * When false, doAuth returns true at once without talking to the device.
	 */
	private boolean mNeedAuth = true;
	/**
	 * When true, doAuth only runs a handshake with native write output enabled, and reports
	 * success whatever the handshake result.
	 */
	private boolean isICBCSecurityCheck = false;

    protected static final boolean BT_COS_COMPATIBILITY_V3V4 = false;
    
	protected EsBluetoothDevice(EsDeviceInfo info) {
		mDeviceInfo = info;
	}

	/**
	 * Removes the system bond through the hidden removeBond method, reached by reflection; any
	 * reflection or invocation failure is logged and reported as false.
	 */
	private boolean cancelBonded() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(mDeviceInfo.address);
		if(device == null)return false;
		boolean result = false;
		try {
			Method method = BluetoothDevice.class.getMethod("removeBond");
			result = (Boolean) method.invoke(device);
		} catch (Exception e) {
			LogUtil.w(TAG, e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Deletes this device's row from the database and, for SPP connections, also drops the system
	 * bond; the result is the bond outcome in that case, otherwise the database outcome.
	 */
	private boolean clearAuthData(String deviceName) throws EsException {
		boolean result = true;
		DeviceInfoDBService info = new DeviceInfoDBService(LibUtil.getApplicationContext());
		result = info.deleteDeviceInfo(DeviceInfoDBService.copyFrom(mDeviceInfo.toDataWrapper()));
		LogUtil.i("clearAuthData " + deviceName + (result ? " succeed" : " failed"));
		if(mDeviceInfo.connectionType == EsDeviceInfo.CONNECTION_TYPE_SPP) {
			result = cancelBonded();
			LogUtil.i("cancelBonded " + deviceName + (result ? " succeed" : " failed"));
		}
		return result;
	}

	private static boolean isUseAuthV4(byte[] authData, int connectionType){
		return authData != null && (connectionType == 22 || connectionType == 16);
	}
	
	/**
	 * Saves the current mDeviceInfo, including any new authData; the outcome is only logged, so
	 * callers never learn of a failed save.
	 */
	private void saveAuthData() {
		DataWrapper wrapper = mDeviceInfo.toDataWrapper();
		boolean success = false;
		DeviceInfoDBService db = new DeviceInfoDBService(LibUtil.getApplicationContext());
		success = db.insertOrUpdateDeviceInfo(DeviceInfoDBService.copyFrom(wrapper));
		LogUtil.i(TAG, "saveAuthData succeed " + success);
	}
	
	public void setNeedAuth(boolean b) {
		mNeedAuth = b;
	}

	protected byte[] authenticate(int connectionType, String name, byte[] authData) throws EsException {
		int flag = connectionType;
		byte[] authDataReleased = authData;
		// Null auth data, or empty auth data for a nonzero type, falls back to flag 0 with a blank
		// 1024-byte buffer. Example: type 1 with an empty array gives flag 0; type 0 with an empty
		// array keeps the empty array.
		if(authDataReleased == null || ((flag != 0) && (authDataReleased.length == 0))) {
			flag = 0;
			authDataReleased = new byte[1024];
			LogUtil.w(TAG, "no authData, try to work as scan mode");
		}
		// Both native steps run under the device's operation lock so no other slot operation can
		// come between prepare and authenticate.
		synchronized(getOperationLock()) {
			byte[] bufRet = new byte[4096];
			// lenRet is in/out: buffer capacity on entry, bytes written on return; it is reset to
			// 4096 before the second native call.
			int[] lenRet = { 4096 };
			byte[] deviceName = null;
			try {
				// The local adapter name is sent as UTF-8; if that charset lookup fails, the
				// platform default encoding is used.
				deviceName = BluetoothAdapter.getDefaultAdapter().getName().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.w(TAG, e.getLocalizedMessage());
				deviceName = BluetoothAdapter
						.getDefaultAdapter().getName().getBytes();
			}
			int ret = EsSlotApiJni.prepareAuthenticate(mObjPtr, flag,
					deviceName, deviceName.length,
					authDataReleased, authDataReleased.length,
					bufRet, lenRet);
			// A failed prepare throws before any state change, so the device never reaches state 4
			// in that case.
			if (ret != 0) {
				LogUtil.d(TAG, String.format("prepareAuthenticate 0x%08x", ret));
				throw new EsException(ret);
			}
			byte[] authDataReturn = null;
			if (flag == EsDeviceInfo.CONNECTION_TYPE_SCAN) {
				// The array is four bytes shorter than the reported length, but only its first 20
				// bytes are filled. Example: a reported length of 40 gives 36 bytes, with bytes 0
				// to 19 copied and the rest zero.
				authDataReturn = new byte[lenRet[0] - 4];
				System.arraycopy(bufRet, 0, authDataReturn, 0, 20);
				// 读取紧随其后的数字配对码
				int numSize = 0;
				// From offset 20, bytes 0x30 to 0x39 (ASCII digits) are counted until the first
				// non-digit. Example: '4','7','1',0x00 gives numSize 3 and pairNumber "471".
				byte b = bufRet[20];
				while ((b > 0x2f) && (b < 0x3a)) {
					numSize++;
					b = bufRet[20 + numSize];
				}
				byte[] numberBuf = new byte[numSize];
				System.arraycopy(bufRet, 20, numberBuf, 0, numSize);
				pairNumber = new String(numberBuf);
			} else if (flag == 1) {
				authDataReturn = new byte[lenRet[0]];
				System.arraycopy(bufRet, 0, authDataReturn, 0, 20);
			}
			LogUtil.i("***~~~ bluetooth auth start setState:4");
			// State 4 is set before the blocking native call and state 5 after it, whatever the
			// result, so listeners see both even when authentication fails.
			setState(4);
			lenRet[0] = 4096;
			ret = EsSlotApiJni.authenticate(mObjPtr, bufRet, lenRet);
			LogUtil.i("***~~~ bluetooth auth finish setState:5");
			setState(5);
			// For these codes the stored record is cleared before the exception is thrown, so the
			// next attempt starts without saved auth data.
			if ((ret == -530486653) ||
				(ret == -530488384) ||
				(ret == -530573565) ||
                (ret == -530485255)) {
				clearAuthData(name);
			}
			if (ret != 0) {
				throw new EsException(ret);
			}
			return authDataReturn;
		}
	}

	/**
	 * The name only appears in log lines; the record to delete comes from mDeviceInfo.
	 */
	protected void clearAuthData() throws EsException {
		clearAuthData(getDeviceInfo().getName());
	}

	/**
	 * Returns whether the device counts as authenticated. The checks run in order: the per-device
	 * flag, the config, handshake-only mode, connection-type changes, and only then the native
	 * authenticate.
	 */
	protected boolean doAuth() {
		boolean authRet = true;
		// 检测配置文件是否需要验证
		if (!mNeedAuth) {
			LogUtil.i(TAG, "do not need auth");
			return true;
		}
		if (!EsConfig.createInstance(LibUtil.getApplicationContext()).isRequireAuth()) {
			return true;
		}
		
		if(isICBCSecurityCheck){
			LogUtil.i(TAG, "isICBCSecurityCheck");
			// Creates an EsKeyManager folder on external storage, ignoring the mkdir result, so an
			// existing folder is fine; native write output is then pointed there.
			String dataPath = Environment.getExternalStorageDirectory() + File.separator + "EsKeyManager";
            File dataDir = new File(dataPath);
            dataDir.mkdir();

            EsSlotApiJni.setWriteEnable(true, dataPath);
            
            try {
            	doHandshake();
			} catch (EsException e) {
				LogUtil.i(TAG,String.format("doHandshake() false, errorCode: 0x%x", e.getInnerErrorCode()));
				LogUtil.w(TAG, e.getLocalizedMessage());
			}
			return true;
		}
		
		
		if (mDeviceInfo.connectionType == -1) {// EsBluetoothConnector中发起的连接
			return true;
		}
		// For a key that can connect directly and is not SPP, the scanner's direct-connect list is
		// searched by address; a match switches to direct mode and copies that entry's auth data,
		// and no match leaves both unchanged.
		if (mDeviceInfo.canConnectDirectly() && mDeviceInfo.connectionType != EsDeviceInfo.CONNECTION_TYPE_SPP) {
			List<EsDeviceInfo> scanList = EsDeviceScanner.createScanner(LibUtil.getApplicationContext()).getDirectlyConnectingDeviceInfo();
			for (EsDeviceInfo info : scanList) {
				if (info.getAddress().equals(mDeviceInfo.getAddress())) {
					mDeviceInfo.connectionType = EsDeviceInfo.CONNECTION_TYPE_DIRECTLY;
					mDeviceInfo.authData = info.authData;
					break;
				}
			}
			LogUtil.i(TAG, "mDeviceInfo.canConnectDirectly()&& mDeviceInfo.connectionType != EsDeviceInfo.CONNECTION_TYPE_SPP");
		} else if (mDeviceInfo.connectionType == EsDeviceInfo.CONNECTION_TYPE_DIRECTLY) {
			mDeviceInfo.connectionType = EsDeviceInfo.CONNECTION_TYPE_SCAN;
			LogUtil.i(TAG, "mDeviceInfo.connectionType == EsDeviceInfo.CONNECTION_TYPE_DIRECTLY");
		}

        // This runs after the changes above, so for a BLE device with bond status 2 scan mode
        // overrides any direct mode just chosen.
        if (this instanceof EsBleDevice && ((EsBleDevice) this).getBondStatus() == 2) {
            LogUtil.i(TAG, "ble bond record missing, need reconnecting as scan mode");
            mDeviceInfo.connectionType =EsDeviceInfo.CONNECTION_TYPE_SCAN;
        }

		try {
			byte[] authData = authenticate(mDeviceInfo.connectionType, mDeviceInfo.name, mDeviceInfo.authData);
			// Only a non-empty result replaces and saves authData; a null or empty result leaves
			// the old data as it was.
			if (authData != null && authData.length > 0) {
				mDeviceInfo.authData = authData;
				saveAuthData();
			}
		} catch (EsException e) {
			// This code saves mDeviceInfo with its existing auth data and leaves authRet true.
			if (e.getInnerErrorCode() == -530486656) {
				// 该错误码按配对成功处理
				saveAuthData();
			} else {
				LogUtil.w(TAG, e.getLocalizedMessage());
				LogUtil.i(TAG, "doAuth 认证失败:" + e.getMessage());
				authRet = false;
				// Retries all of doAuth in scan mode after authenticate has already cleared the
				// stored record; each failure with this code starts another full pass.
				if (e.getInnerErrorCode() == -530486653) {
				    mDeviceInfo.connectionType = EsDeviceInfo.CONNECTION_TYPE_SCAN;
				    authRet = doAuth();
				}
			}
		}
		return authRet;
	}

	@Override
	public boolean connect(){
		UI_THREAD_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				LogUtil.i(TAG, "EVENT_HANDSHAKE_TIMEOUT");
				onEvent(EVENT_HANDSHAKE_TIMEOUT);
			}
		});
		if(mDeviceInfo.connectionType != -1 && mDeviceInfo.isSppMode()) {
			LogUtil.i(TAG, "this key is a spp key");
			mDeviceInfo.connectionType = EsDeviceInfo.CONNECTION_TYPE_SPP;
		}else{
			LogUtil.i(TAG, "this key is a just work key");
		}
		return false;
	}

	public EsDeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	@Override
	public int getId() {
		// Built from the device info's hash code.
		return mDeviceInfo.hashCode();
	}

	@Override
	public int getType() {
		return 2;
	}

	/**
	 * Returns communicatorType, not the connectionType field that doAuth changes.
	 */
	public int getConnectionType() {
		return mDeviceInfo.communicatorType;
	}

	/**
	 * Stops discovery and turns on the adapter if it is off. Returns true only when the device is
	 * already bonded; otherwise it starts bonding through the hidden createBond method and returns
	 * false in every case.
	 */
	protected boolean tryAutoPair(){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.cancelDiscovery();
		if(!adapter.isEnabled()){
			adapter.enable();
		}
		BluetoothDevice remoteDevice = adapter.getRemoteDevice(mDeviceInfo.address);
		if(remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED){
			return true;
		}
		try {
			LogUtil.d(TAG, "device not bonded yet");
			Method method = BluetoothDevice.class.getMethod("createBond");
			Boolean success = (Boolean)method.invoke(remoteDevice);
			if(success){
                LogUtil.d(TAG, "auto bonded failed");
			}
			return false;
		} catch (Exception e) {
            LogUtil.d(TAG, "auto bonded failed");
            return false;
		}
	}

	public String getPairingNumber() {
		return pairNumber;
	}

	public List<EsPairedHostInfo> getAllPairedHosts() throws EsException {
		// The native call fills at most 1024 bytes and writes the used length into len[0], which
		// limits the parse; parsing happens outside the lock.
		byte [] pairedInfo = new byte[1024];
		int [] len = new int[1];
		len[0] = 1024;

		synchronized(getOperationLock()){
			int ret = EsSlotApiJni.QueryPairInfo(mObjPtr, pairedInfo, len);
			if (ret != 0) {
				throw new EsException(ret);
			}
		}

		return EsPairedHostInfo.parseEsPairedHostInfo(pairedInfo, len[0]);
	}

	public void deletePairedHost(EsPairedHostInfo hostInfo) throws EsException {
		// A null host is rejected with a library error code before the device is contacted.
		if (hostInfo == null) {
			throw new EsException(-530567164);
		}

		int ret = 0;
		
		synchronized(getOperationLock()){
			ret = EsSlotApiJni.DeletePairedHost(mObjPtr, hostInfo.apduBytes, hostInfo.apduBytes.length);
		}

		if (ret != 0) {
			throw new EsException(ret);
		}

		// If the deleted host is this one, the local record is also cleared, along with the system
		// bond for SPP.
		if (hostInfo.isOwnHost()) {
			clearAuthData();
		}
	}

	public void deleteAllPairedHost() throws EsException {
		int ret = 0;
		synchronized(getOperationLock()){
			ret = EsSlotApiJni.DeleteAllPairedHost(mObjPtr);
		}
		if (ret != 0) {
			throw new EsException(ret);
		}

		// Every host has been deleted, this one included, so the local record is cleared after
		// each successful call.
		clearAuthData();
	}
}
