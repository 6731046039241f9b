package com.mividex.slotapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.mividex.driver.util.BytesUtil;
import com.mividex.slotapi.ext.AuthDataUtil;
import com.mividex.slotapi.ext.DataWrapper;
import com.mividex.slotapi.ext.DeviceInfoDBService;
import com.mividex.util.AlgorithmUtils;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Describes one Bluetooth device, whether scanned, built by hand or read back from the device
 * store. Identity is the address alone, for both equals and hashCode.
 */
public class EsDeviceInfo {

	public static final int TYPE_BLUETOOTH_CLASSIC = 0x08;
	public static final int TYPE_BLE               = 0x10;
	
	protected static final int CONNECTION_TYPE_PLAIN    = -1;
	protected static final int CONNECTION_TYPE_SCAN     = 0;
	protected static final int CONNECTION_TYPE_QRCODE   = 1;
	protected static final int CONNECTION_TYPE_DIRECTLY = 2;
	protected static final int CONNECTION_TYPE_SPP = 3;
	
	private static final String TAG = EsDeviceInfo.class.getSimpleName();
    protected String name;
    protected String alias;
    protected String address;
    protected byte[] authData;
    protected int rssi;
    protected int connectionType = CONNECTION_TYPE_SCAN;
    protected int communicatorType = TYPE_BLUETOOTH_CLASSIC;
    private EsScanRecord record;
    private boolean canAutoConnect = false;
    
    
    /**
     * Alias is read through reflection from hidden BluetoothDevice methods, getAliasName first and
     * getAlias second. If both fail, alias stays null and getAlias falls back to the name.
     */
    public static EsDeviceInfo create(BluetoothDevice bduDev){
        EsDeviceInfo info = new EsDeviceInfo();
        info.address = bduDev.getAddress();
        info.name = bduDev.getName();
        try {
			Method method = bduDev.getClass().getDeclaredMethod("getAliasName");
			method.setAccessible(true);
			info.alias = (String) method.invoke(bduDev);
		} catch (Exception e) {
			try {
				Method method = bduDev.getClass().getDeclaredMethod("getAlias");
				method.setAccessible(true);
				info.alias = (String) method.invoke(bduDev);
			} catch (Exception e1) {
			}
		}
        
        // Without an application context the type stays TYPE_BLUETOOTH_CLASSIC.
        if(LibUtil.getApplicationContext() == null){
        	LogUtil.e("application context not set, can not select ble");
        }else if (EsDeviceScanner.shouldUseBleMode(LibUtil.getApplicationContext())) {
        	info.communicatorType = TYPE_BLE;
        }
        
        return info;
    }
    
	/**
	 * The scan record overrides the type chosen by create(BluetoothDevice). Classic is used only
	 * for a dual-mode ES key when BLE connection is disabled or the record prefers classic; BLE is
	 * used in every other case. A non-empty advertised name replaces the device name.
	 */
	public static EsDeviceInfo create(BluetoothDevice bduDev, int rssi,
			byte[] recordData) {
		EsDeviceInfo info = create(bduDev);
		info.rssi = rssi;
		info.record = new EsScanRecord(recordData);
		String aName = info.record.getAdvertisementName();
		if (!TextUtils.isEmpty(aName)){
			info.name = aName;
		}
		boolean recommandUseBluetoothClassic = false;
    	LogUtil.i(TAG, info.address + " isDoubleMode: " + info.record.isDoubleMode());
		if (info.record.isESKey() && info.record.isDoubleMode()) {
			if (!EsBluetoothMode.isEnableBleConnect() || info.record.getPreferConnectionMode() == EsScanRecord.PreferConnectionMode.Classic){
				recommandUseBluetoothClassic = true;
			}
        }
		
		LogUtil.i(TAG, info.record.geKeyType() + " key " + "recommandUseBluetoothClassic: " + recommandUseBluetoothClassic);
		
		if (info.record.isESKey() && recommandUseBluetoothClassic) {
			LogUtil.i(TAG, "device " + info.name + "'s rssi of device recommand use bluetooth classic mode");
			info.communicatorType = TYPE_BLUETOOTH_CLASSIC;
            // The converted address is the one looked up in the device store below and kept as the
            // identity.
            info.address = info.record.convertAddress(info.address);
			LogUtil.i(TAG, "device " + info.name + " after modify address: " + info.address);
		}else{
			LogUtil.i(TAG, "device " + info.name + " use BLE");
			info.communicatorType = TYPE_BLE;
		}
		
		// Auto connect needs the record flag, a stored entry for this address, and advertised auth
		// bytes equal to the first non-zero byte pair of the SHA-1 over the first 16 stored auth
		// bytes. Arrays.equals also compares lengths, so only exactly two advertised bytes can
		// match.
		if (info.record.canAutoConnect()){
			LogUtil.i(TAG, "can auto connect");
			byte[] recordAuthData = info.record.getAutoConnectAuthData();
			if (recordAuthData != null && recordAuthData.length >= 2){
				DeviceInfoDBService service = new DeviceInfoDBService(LibUtil.getApplicationContext());
				DataWrapper data = service.getDeviceInfo(info.address);
				if (data != null){
					String authString = data.getString("auth_code");
					info.authData = AuthDataUtil.dataByAuthString(authString);
					byte[] hashAuthData = AlgorithmUtils.SHA1Hash(info.authData, 0, 16);
					if (hashAuthData != null && hashAuthData.length >= 2){
						// the first pair of hash bytes that is not all zero is compared with the advertised data
						byte[] pHashAuthData = new byte[2];
						Arrays.fill(pHashAuthData, (byte) 0);
						// Example: a hash starting 00 00 3a 5f yields 3a 5f. An all-zero hash
						// leaves 00 00.
						for (int i = 0; i < hashAuthData.length; i += 2) {
							if (hashAuthData[i] != 0 || hashAuthData[i + 1] != 0) {
								pHashAuthData[0] = hashAuthData[i];
								pHashAuthData[1] = hashAuthData[i + 1];
								break;
							}
						}
						LogUtil.i(TAG, "recordAuthData: "
								+ BytesUtil.bytesToHexString(recordAuthData)
								+ ", hashAuthData: "
								+ BytesUtil.bytesToHexString(hashAuthData));
						if (Arrays.equals(pHashAuthData, recordAuthData)){
							info.canAutoConnect = true;
						}
					}
				}
			}
		}
        return info;
    }

    /**
     * The flag is not read. No record is kept, so the key type later comes from the address, and
     * the type stays classic.
     */
    public static EsDeviceInfo create(String name, String address, boolean naom){
        EsDeviceInfo info = new EsDeviceInfo();
        info.name = name;
        info.address = address;
        return info;
    }
    
    /**
     * Keys must match toDataWrapper, including the "adress" spelling. The name is kept under
     * "media_id".
     */
    static EsDeviceInfo create(DataWrapper data){
        EsDeviceInfo info = new EsDeviceInfo();
        String authString = data.getString("auth_code");
        info.authData = AuthDataUtil.dataByAuthString(authString);
        info.address = data.getString("adress");
        info.alias = data.getString("alias");
        info.name = data.getString("media_id");
        return info;
    }
    
    public boolean canAutoConnect(){
    	return canAutoConnect;
    }
    
    /**
     * True only when the device store holds an entry for this address. A new store service is
     * opened on every call.
     */
    public boolean canConnectDirectly(){
    	DeviceInfoDBService service = new DeviceInfoDBService(LibUtil.getApplicationContext());
		DataWrapper data = service.getDeviceInfo(address);
		if (data != null){
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * An instance with an empty address equals nothing, itself included. hashCode then falls back
     * to identity.
     */
    @Override
    public boolean equals(Object o) {
    	if (TextUtils.isEmpty(address)){
    		return false;
    	}
    	if(o instanceof EsDeviceInfo){
    		if(!TextUtils.isEmpty(((EsDeviceInfo)o).address)){
    			return address.equals(((EsDeviceInfo)o).address);
    		}else{
        		return false;
    		}
    	}else{
    		return false;
    	}
    }

    public String getAddress(){
        return address;
    }
    
    public String getAlias(){
    	return alias != null ? alias : getName();
    }
    
	public String getName() {
		return name;
	}
    EsScanRecord getRecord() {
		return record;
	}
    
    
    public int getRssi() {
		return rssi;
	}
    @Override
    public int hashCode() {
    	return TextUtils.isEmpty(address)? super.hashCode():address.hashCode();
    }
    
    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed address, so address must be
     * a valid Bluetooth address here.
     */
    public boolean isBonded(){
    	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    	BluetoothDevice dev = adapter.getRemoteDevice(address);
    	if (dev != null){
    		return dev.getBondState() == BluetoothDevice.BOND_BONDED;
    	}else{
    		return false;
    	}
    }
    
    /**
     * With a scan record, the key type comes from it. Otherwise the address must be
     * colon-separated hex, and characters 9 and 10 are its fourth byte. A fourth byte of 0x8A has
     * the high bit set, so the device is not Justwork.
     */
    protected boolean isJustWorkMode(){
    	if (record != null){
    		return record.geKeyType() == EsScanRecord.KeyType.Justwork;
    	}else{
            // the high bit of the fourth address byte marks an SPP key
            int deviceType = Integer.parseInt(address.substring(9, 11), 16) & 0x80;
        	return deviceType == 0x00;
    	}
    }
    
    /**
     * Exact complement of isJustWorkMode when there is no record. With a record, both can be false
     * for other key types.
     */
    protected boolean isSppMode(){
    	if (record != null){
    		return record.geKeyType() == EsScanRecord.KeyType.SPP;
    	}else{
            int deviceType = Integer.parseInt(address.substring(9, 11), 16) & 0x80;
        	return deviceType != 0x00;
    	}
    }
    
    /**
     * Mirror of create(DataWrapper). The alias written comes from getAlias, so a missing alias is
     * stored as the name. Missing auth data is stored as an empty string.
     */
    protected DataWrapper toDataWrapper(){
        DataWrapper data = new DataWrapper();
        data.setObject("adress", address);
        data.setObject("alias", getAlias());
        if(authData != null) {
            data.setObject("auth_code", AuthDataUtil.stringByAuthData(authData));
        }else{
            data.setObject("auth_code", "");
        }
        data.setObject("media_id", name);
        return data;
    }
    
    @Override
    public String toString() {
    	return getName();
    }

}
