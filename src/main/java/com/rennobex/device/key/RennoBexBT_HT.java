/*
 * Wraps a Bluetooth LE hardware key behind the single IUKeyInterface object from getInstance,
 * passing every call to static methods that drive the native IHaiKeyApi through JNA. A caller
 * connects first: connect sets up BlueLib and starts an LE scan, and a matching device name posts
 * message 0 to the handler, which opens the native device handle and reports through the stored
 * connect callback; a timeout (message 1) or a dropped link (message 2) reports failure instead.
 * The operations that read certificates, sign or touch the PIN each probe the key with a
 * random-number request, then compare the key's serial number with the caller's sn before going
 * further. Certificates are read from the key's containers into the shared certInfos list, which
 * findCert reads and sign replaces; deviceHandle, selectedCert and the callbacks are static state
 * shared by all calls. Results go out as an integer status plus a value, with status 0 on success.
 */
package com.rennobex.device.key;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bradevel.htclib.BlueLib;
import com.bradevel.htclib.Decoder.BASE64Decoder;
import com.bradevel.htclib.Decoder.BASE64Encoder;
import com.bradevel.htclib.L;
import com.rennobex.device.key.IUKeyInterface.OnSafeCallback;
import com.rennobex.device.key.api.IHaiKeyApi;
import com.rennobex.device.key.data.HTUserCertInfo;
import com.rennobex.device.key.utils.HTUtils;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import ocx.AESWithJCE;

public class RennoBexBT_HT {
	
	/**
	 * Creates the anonymous IUKeyInterface on first use and returns that same object on later
	 * calls.
	 */
	public static IUKeyInterface getInstance(){
		if(instance==null){
			instance = new IUKeyInterface() {
				@Override
				public void getCertTime(Context context, String sn, int signType, OnSafeCallback<String> callback) {
					// Both getCertTime and getCert go through verifyAndGetCert, so both return the
					// Base64 certificate text.
					RennoBexBT_HT.verifyAndGetCert(context, sn, signType, callback);				
				}
				@Override
				public void getCertCN(Context context, String sn, int signType, OnSafeCallback<String> callback) {
					RennoBexBT_HT.verifyAndGetCertCN(context, sn, signType, callback);
				}
				@Override
				public void getCert(Context context, String sn, int signType, OnSafeCallback<String> callback) {
					RennoBexBT_HT.verifyAndGetCert(context, sn, signType, callback);
				}
				@Override
				public void sign(Context context, String sn, String signData, String aeskey, String pin, int signType, int keyType, OnSafeCallback<String> callback) {
					RennoBexBT_HT.sign(context, sn, signData, aeskey, pin, signType, keyType, callback);
				}
				@Override
				public void getSn(Context context,OnSafeCallback<String> callback) {
					RennoBexBT_HT.getSn(context, callback);
				}

				@Override
				public void connect(Context context, String sn, int keyType, OnSafeCallback<Integer> callback) {
					// The sn argument is used as the Bluetooth device name that the scan must
					// match.
					RennoBexBT_HT.connect(context, sn, keyType, callback);
				}

				@Override
				public void disConnect() {
					RennoBexBT_HT.disconnect();
				}

				@Override
				public void getPinRetryTImes(Context context, String sn, OnSafeCallback<Integer> callback) {
					RennoBexBT_HT.getPinRetryTimes(context, sn, callback);

				}
				@Override
				public void modifyPIN(Context context, String sn, String aesKey, String oldPin, String newPin, OnSafeCallback<String> callback) {
					RennoBexBT_HT.modifyPin(context, sn, aesKey, oldPin, newPin, callback);
				}
			};
		}		
		return instance;
	}
	
	
	public static int KEY_TYPE_BLUE							= 1;
	public static IHaiKeyApi INSTANCE 						= IHaiKeyApi.INSTANCE;
	/**
	 * Native device handle that HSConnectDev fills. A successful disconnect sets it to null, and
	 * isDeviceConnected then reports false until connect makes a new one.
	 */
	private static PointerByReference deviceHandle 			= new PointerByReference();
	/**
	 * Certificate cache. A successful connect and resetState clear it, findCert fills it only when
	 * it is empty, and sign replaces it on every call.
	 */
	private static ArrayList<HTUserCertInfo> certInfos 		= new ArrayList<HTUserCertInfo>();
	private static String devicePrefix = "Haitai HaiKey BLUE ";
	private static String lastErrorMessage 					= null;
	/**
	 * Written for each named device seen during the scan; the handler reads it after a match to
	 * build the name passed to HSConnectDev.
	 */
	private static String deviceAddress;
	private static HTUserCertInfo selectedCert 				= new HTUserCertInfo();
	private static OnSafeCallback<Integer> connectCallback;
	/**
	 * Set when the first matching scan result arrives, so later results for the same name don't
	 * post a second connect message.
	 */
	private static boolean scanFound 						= false;
	private static BluetoothAdapter bluetoothAdapter;
	private static LeScanCallback leScanCallback;
	private static OnSafeCallback<String> signCallback;
	/**
	 * Native status of the last failed signing call. sign resets it to -1 and maps some values to
	 * cancel and timeout results.
	 */
	private static int lastErrorCode 						= -1;
	/**
	 * 2048-byte output buffer shared by every certificate read in enumerateCerts. Its length also
	 * sets the signature output capacity in signData.
	 */
	private static byte[] certBuffer 						= new byte[2 * 1024];
	private static IUKeyInterface instance 					= null;
	static{
		// The native libraries load once, at class initialisation, before any INSTANCE call; if
		// one cannot be loaded, initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("HTCLib"); 
		System.loadLibrary("jnidispatch");  
		System.loadLibrary("HTCSPApi");  
	}
	
	
	
	/**
	 * Returns the shared list itself, so changes the caller makes affect later findCert lookups.
	 */
	public static ArrayList<HTUserCertInfo> getCertInfos(){
		return certInfos;
	}
	
	/**
	 * Empties the cache and drops the device handle. After this, isDeviceConnected returns false
	 * and connect allocates a fresh handle.
	 */
	private static void resetState(){
		if(certInfos != null){
			certInfos.clear();
		}
		if(selectedCert != null){
			selectedCert = new HTUserCertInfo();
		}
		deviceHandle = null;
	}
	
	/**
	 * State is reset only when the native disconnect returns 0. BlueLib.DisConnect in the finally
	 * block runs on every path, including after an exception.
	 */
	private static void disconnect(){
		try {
			if(deviceHandle != null && INSTANCE!= null){
				if(INSTANCE.HSDisconnectDev(deviceHandle.getValue()) == 0){
					resetState();
				}
			}else{
				BlueLib.DisConnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			BlueLib.DisConnect();
		}
	}
	
	/**
	 * 获取设备序列号
	 * @return 空字符串:未获取到序列号
	 */
	public static String readDsn(Context v){
		// Returns an empty string when the native read fails, so callers comparing it with a
		// non-empty sn report status 24. It dereferences deviceHandle, so callers first pass
		// isDeviceConnected.
		String dsn = "";
		ByteBuffer snByteBuffer = ByteBuffer.wrap(new byte[256]);
		IntBuffer snByteLength 	= IntBuffer.wrap(new int[1]);
		// The length is in and out: it gives the 256-byte capacity, and after the call it holds
		// the number of serial bytes, which are decoded with the platform default charset.
		snByteLength.array()[0] = 256;
		if (INSTANCE.HSReadDSN(deviceHandle.getValue(), snByteBuffer, snByteLength) == 0) {
			byte[] snbuf = new byte[snByteLength.array()[0]];
			System.arraycopy(snByteBuffer.array(), 0, snbuf, 0, snByteLength.array()[0]);
			dsn =  new String(snbuf);
		}
		return dsn;
	}
	
	
	
	/**
	 * 保存Log
	 */
	public static void saveRunLog(String message){
		// A null or empty message is ignored; otherwise its bytes go to the native log-path
		// setter.
		if (!TextUtils.isEmpty(message)) {
			ByteBuffer logByte 	= ByteBuffer.wrap(message.getBytes());
			int len 			= message.length();							
			INSTANCE.HSSetAndroidLogPath(logByte, len);
		}	
	}
	public static void setCertInfos(ArrayList<HTUserCertInfo> certInfos) {
		RennoBexBT_HT.certInfos = certInfos;
	}
	/**
	 * Reports 2 when the key does not answer, 24 when the serial differs, and otherwise the common
	 * name of the first certificate of the requested type, with newlines removed.
	 */
	private static void verifyAndGetCertCN(Context context, String sn, int signType, OnSafeCallback<String> callback){
		if (isDeviceConnected(context)) {//判断当前连接状态
			if(readDsn(context).equals(sn)){
				selectedCert 	= findCert(context, signType);
				String Cn 		= "";
				if (selectedCert != null) {
					Cn 			= selectedCert.certCN;
				}else{
					// When no certificate matches, the last enumeration error message stands in
					// for the name; a non-empty message is still reported with status 0, and only
					// an empty one gives status 1.
					Cn 			= lastErrorMessage;
				}
				if (!TextUtils.isEmpty(Cn)) {
					callback.onResult(0, Cn.replace("\n", ""));
				} else {
					callback.onResult(1, Cn);
				}		
			}else{
				callback.onResult(24, "序列号与设备不匹配");
			}
		}else{
			callback.onResult(2, null);
		}
	}

   /**
    * A live key is reported as connected at once, with no scan. Otherwise a handle object is
    * created if resetState left it null, since HSConnectDev needs one to fill.
    */
   private static void connect(Context context, String macName, int keyType, OnSafeCallback<Integer> callback) {
     if(isDeviceConnected(context)){
      callback.onResult(0, 0);
     }else {
      if(deviceHandle == null)
      {
       deviceHandle = new PointerByReference();
      }
      // 初始化蓝牙
      BlueLib.initBle(context);
      // 开始扫描
      startScan(context, macName, keyType, callback);
     }
    }
	// 蓝牙连接过程
	private static Handler handler = new Handler() {

		// Message codes: 0 means the scan found the device, 1 means the scan timed out, 2 means
		// BlueLib reported the link closed. Each reports through connectCallback, so startScan
		// must have stored it first.
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 搜索到设备

				// The native connect takes a NUL-terminated name made of the fixed device prefix
				// and the scanned address.
				String rfdev 			= devicePrefix + deviceAddress;
				String rfdev02 			= rfdev + "\0";
				ByteBuffer byteDevice 	= ByteBuffer.wrap(new String(rfdev02).getBytes());
				int ret 				= INSTANCE.HSConnectDev(byteDevice, deviceHandle); // 连接设备
				if (ret == 0) {//连接成功
					L.isShowLog(false);
					// Registered only after a successful connect, so a later link drop posts
					// message 2 and the caller gets status 20.
					BlueLib.setBleDisCallBack(new BlueLib.bleclose() {
						
						@Override
						public void onResult(int statusCode, String message) {
							handler.sendEmptyMessage(2);
							
						}
					});
					// Clears certificates cached from an earlier connection so that findCert reads
					// them again from this key.
					if (certInfos != null) {
						certInfos.clear();
					}
					connectCallback.onResult(0,  0);
				} else {
					Log.e("HTCLibs", "HSConnectDev : " + ret);		
					// Closes the BLE link opened during the attempt, then reports status 1.
					BlueLib.DisConnect();
					connectCallback.onResult(1, -1);// 连接错误
				}
				Looper.loop();
				break;
				
			case 2://断开连接
				BlueLib.DisConnect();
				connectCallback.onResult(20, -1);//蓝牙连接断开
				break;
			case 1:// scan超时
				// The scan is stopped before reporting status 7, so no late match can post message
				// 0 after the timeout.
				bluetoothAdapter.stopLeScan(leScanCallback);
				connectCallback.onResult(7, -1);	
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 开始扫描
	 */
	@SuppressLint("NewApi") 
	private static void  startScan(Context context, final String macName, int keyType, OnSafeCallback<Integer> callback){
		// Stores the callback and clears scanFound before any check, so every outcome reaches this
		// call's callback. Status 4 means an empty name, 15 means no adapter or Bluetooth switched
		// off, 16 means no LE support.
		connectCallback 	= callback;
		scanFound 			= false;
		if (!TextUtils.isEmpty(macName)) {
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				connectCallback.onResult(15, -1);//Unable to obtain a BluetoothAdapter
			} else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				connectCallback.onResult(16, -1);//Bluetooth LE Not supported
			} else if (!bluetoothAdapter.isEnabled()) {
				connectCallback.onResult(15, -1);// Unable to obtain a BluetoothAdapter
			} else {
				leScanCallback = new LeScanCallback() {									
					@SuppressLint("NewApi")
					@Override
					public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
						if (device != null && device.getName() != null) {
							String btName = device.getName();
							deviceAddress = device.getAddress();
							// 设备名匹配且尚未找到时停止扫描并发起连接
							if (btName.equals(macName) && !scanFound) {
								// Stops scanning, removes the pending timeout message 1 so it
								// cannot fire after a match, then marks the match and posts
								// message 0.
								bluetoothAdapter.stopLeScan(leScanCallback);
								handler.removeMessages(1);
								bluetoothAdapter.cancelDiscovery();
								scanFound = true;
								Message msg 	= new Message();
								msg.what 		= 0;
								handler.sendMessage(msg);
							}
						}

					}
				};
				bluetoothAdapter.startLeScan(leScanCallback);
				// A positive keyType is used as the scan timeout in seconds; for example keyType 5
				// posts message 1 after 5000 ms, and 0 or less falls back to 20000 ms.
				if (keyType > 0) {
					handler.sendEmptyMessageDelayed(1, keyType * 1000);
				} else {
					handler.sendEmptyMessageDelayed(1, 20000);
				}
			}
		} else {
			connectCallback.onResult(4, -1);//设备名为空
		}
	}
	
	/**
	 * Same checks as verifyAndGetCertCN, but it returns the Base64 certificate of the first
	 * matching entry. A failed lookup gives status 1 with null only when lastErrorMessage is also
	 * empty.
	 */
	private static void verifyAndGetCert(Context context, String sn, int signType, OnSafeCallback<String> callback){
		if (isDeviceConnected(context)) {//判断当前连接状态
			if(readDsn(context).equals(sn)){
				selectedCert 	= findCert(context, signType);
				String cert 	= "";
				if (selectedCert != null) {
					cert 		= selectedCert.cert;
				}else{
					cert 		= lastErrorMessage;
				}
				
				if (!TextUtils.isEmpty(cert)) {
					callback.onResult(0, cert.replace("\n", ""));
				}else{
					callback.onResult(1, null);
				}
			}else{
				callback.onResult(24, "序列号与设备不匹配");
			}
			
		}else{
			callback.onResult(2, null);
		}
		
	}
	
	/**
	 * Walks every container on the key and builds one entry per signature or encryption
	 * certificate found. A native failure appends an entry with errCode 1 and message, then stops
	 * the walk; an exception is swallowed and the entries collected so far are returned.
	 */
	private static ArrayList<HTUserCertInfo> enumerateCerts(Context context){
		ArrayList<HTUserCertInfo> htCertInfos = new ArrayList<HTUserCertInfo>();
		try {
			ByteBuffer derCert 		= ByteBuffer.wrap(certBuffer);
			// Only the first int is used, as an in/out length: capacity before the read,
			// certificate size after it.
			IntBuffer certByteLen 	= IntBuffer.wrap(new int[2]);
			certByteLen.array()[0] 	=  certBuffer.length;
			//获取容器数量
			IntBuffer containerNum = IntBuffer.allocate(1);
			long temp = System.currentTimeMillis();
			// The call times are logged through L and do not change the result.
			int ret = INSTANCE.HSGetContainerNum(deviceHandle.getValue(), containerNum);	
			L.d("LeScan", "HSGetContainerNum method Time : " + (System.currentTimeMillis() - temp));
			if (ret == 0) {
				/**
				 * 枚举结果存放在Property
				 */
				int num = containerNum.get(0);
				ByteBuffer containerNameBuffer = ByteBuffer.wrap(new byte[64]);
				IntBuffer containerNameByteLen = IntBuffer.allocate(1);
				IntBuffer containerProperty = IntBuffer.allocate(1);
				for (int n = 0; n < num; n++) {
					containerNameByteLen.array()[0] = 64;
					if (deviceHandle != null) {
						temp = System.currentTimeMillis();
						ret = INSTANCE.HSGetContainerName(deviceHandle.getValue(), n, containerNameBuffer, containerNameByteLen, containerProperty);
						L.d("LeScan", "HSGetContainerName method Time : " + (System.currentTimeMillis() - temp));
						if (ret == 0) {
							temp = System.currentTimeMillis();
							ret = INSTANCE.HSGetContainerParam(deviceHandle.getValue(), containerNameBuffer, containerProperty);
							L.d("LeScan", "HSGetContainerParam method Time : " + (System.currentTimeMillis() - temp));
							if (ret == 0) {
								// The property flags decide each entry. Example: property 0x21
								// sets bit 0x1 (signature certificate), has neither 0x400000 nor
								// 0x40, so certSignType is 1, and 0x20 sets certRSAType to 2048.
								if ((containerProperty.get(0) & 0x00000001) != 0) {
									//包含签名证书										
									HTUserCertInfo certInfo = new HTUserCertInfo();
									certInfo.certContainerName  = new String(containerNameBuffer.array()).replace("\"", "");
									certInfo.certContainerParam = containerProperty.get(0);
									if ((containerProperty.get(0) & 0x00400000) == 0 && (containerProperty.get(0) & 0x00000040) == 0) {
										//无国密证书
										certInfo.certSignType = 1; //RSA签名证书
									} else {
										certInfo.certSignType = 2; //SM2签名证书
									}
									// If neither key-size flag is set, certRSAType keeps its
									// default, and signData then finds no RSA call to make.
									if (certInfo.certSignType == 1) {
										if ((containerProperty.get(0) & 0x00000010) != 0 || (containerProperty.get(0) & 0x00100000) != 0) {
											//1024RSA签名证书
											certInfo.certRSAType = 1024;
										} else if ((containerProperty.get(0) & 0x00000020) != 0 || (containerProperty.get(0) & 0x00200000) != 0) {
											//2048RSA签名证书
											certInfo.certRSAType = 2048;
										}
									}
									certInfo.certType 		= 1;//签名证书
									// The in/out length is set back to the 2048-byte capacity
									// because the last read overwrote it with that certificate's
									// size.
									certByteLen.array()[0] 	= 2 * 1024;
									temp = System.currentTimeMillis();
									ret = INSTANCE.HSReadCert(deviceHandle.getValue(), containerNameBuffer, certInfo.certType, derCert, certByteLen);
									L.d("LeScan", "HSReadCert method Time : " + (System.currentTimeMillis() - temp));
									if (ret == 0) {									
										byte[] cert = new byte[certByteLen.get(0)];
										System.arraycopy(derCert.array(), 0, cert, 0, certByteLen.get(0));
										certInfo.errCode = 0;
										// Base64.DEFAULT breaks lines, which is why the public
										// results strip "\n" before returning certificate text.
										certInfo.cert 	 = android.util.Base64.encodeToString(cert, android.util.Base64.DEFAULT);
										if (!TextUtils.isEmpty(certInfo.cert)) {
											// Fills in the validity dates, issuer, subject and
											// combined common name from the DER bytes.
											certInfo = parseCertInfo(context, certInfo);
										}
										htCertInfos.add(certInfo);
									}	
								}
								
								// Same classification as the signature branch, but certType is 2
								// and certContainerParam is not recorded for this entry.
								if ((containerProperty.get(0) & 0x00000002) != 0) {
									//包含加密证书
									HTUserCertInfo certInfo = new HTUserCertInfo();
									certInfo.certContainerName = new String(containerNameBuffer.array()).replace("\"", "");
									if ((containerProperty.get(0) & 0x00400000) == 0 && (containerProperty.get(0) & 0x00000040) == 0) {
										//无国密证书
										certInfo.certSignType = 1;
									} else {
										certInfo.certSignType = 2; //SM2签名证书
									}
									if (certInfo.certSignType == 1) {
										if ((containerProperty.get(0) & 0x00000010) != 0 || (containerProperty.get(0) & 0x00100000) != 0) {
											//1024RSA加密证书
											certInfo.certRSAType = 1024;
										} else if ((containerProperty.get(0) & 0x00000020) != 0 || (containerProperty.get(0) & 0x00200000) != 0) {
											//2048RSA加密证书
											certInfo.certRSAType = 2048;
										}
									}
									certInfo.certType 		= 2; //加密证书
									certByteLen.array()[0] 	= certBuffer.length;
									temp = System.currentTimeMillis();
									ret = INSTANCE.HSReadCert(deviceHandle.getValue(), containerNameBuffer, certInfo.certType, derCert, certByteLen);
									L.d("LeScan", "HSReadCert method Time : " + (System.currentTimeMillis() - temp));
									if (ret == 0) {
										byte[] cert = new byte[certByteLen.get(0)];
										System.arraycopy(derCert.array(), 0, cert, 0, certByteLen.get(0));
										certInfo.errCode = 0;
										certInfo.cert = android.util.Base64.encodeToString(cert, android.util.Base64.DEFAULT);
										if (!TextUtils.isEmpty(certInfo.cert)) {
											certInfo = parseCertInfo(context, certInfo);
										}
										htCertInfos.add(certInfo);
									}
								}
								
								
							}else{
								// One error entry is added and break skips the remaining
								// containers; findCert passes over such entries because errCode is
								// 1.
								HTUserCertInfo certInfo = new HTUserCertInfo();
								certInfo.errCode 	= 1;
								certInfo.errMsg 	= "Error retrieving the container attribute, return status code："+ ret;
								htCertInfos.add(certInfo);
								break;
							}
							
						}else{
							HTUserCertInfo certInfo = new HTUserCertInfo();
							certInfo.errCode 	= 1;
							certInfo.errMsg 	= "Error retrieving container name, return status code："+ ret;
							htCertInfos.add(certInfo);
							break;
						}
					} else {
						// A handle cleared during enumeration, for example by a disconnect, ends
						// the walk with an error entry.
						HTUserCertInfo certInfo = new HTUserCertInfo();
						certInfo.errCode 	= 1;
						certInfo.errMsg 	= "The parameter information is incorrect and cannot be read by the certificate";
						htCertInfos.add(certInfo);
						break;
					}
				}
			}else{
				HTUserCertInfo certInfo = new HTUserCertInfo();
				certInfo.errCode 	= 1;
				certInfo.errMsg 	= "Error retrieving container information, return status code："+ ret;
				htCertInfos.add(certInfo);
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
				
		return htCertInfos;
	}
	

	/**
	 * Liveness probe: asks the key for 8 random bytes. A null handle, a nonzero status or any
	 * exception all give false.
	 */
	private static boolean isDeviceConnected(Context context){
		boolean isConnect 						= false;
		if (deviceHandle != null) {
			try {
				// 通过取随机数检测设备是否在线
				ByteBuffer tempBuf 					= ByteBuffer.wrap(new byte[8]);
				int ret 	= INSTANCE
						.HSGenRandom(deviceHandle.getValue(), 8, tempBuf);
				if (ret == 0) {
					isConnect = true;
				} else {
					isConnect = false;
				}
			} catch (Exception e) {
				isConnect = false;
			}
		}


		return isConnect;
	}
	
	/**
	 * Signs data with the container's key. srvID 0x400000 with signType 2 takes the SM2 path, and
	 * RSA 1024 or 2048 with signType 1 takes the RSA path; any other combination leaves ret at -1,
	 * which is stored in lastErrorCode and gives null. When flag is set, the raw signature is
	 * wrapped in PKCS#7 along with the certificate.
	 */
	private static byte[] signData(Context context, HTUserCertInfo certInfo, int srvID, int signType, String data, boolean flag){
		int ret 								= -1;
		byte[] retBuf 							= null;
		ByteBuffer constainerByteBuffer 		= ByteBuffer.wrap(certInfo.certContainerName.getBytes());
		ByteBuffer encryptByteBuffer 			= ByteBuffer.wrap(data.getBytes());
		ByteBuffer signDataBuffer 				= ByteBuffer.wrap(new byte[2 * 1024]);
		IntBuffer signDataLengthBuffer     		= IntBuffer.wrap(new int[1]);
		// The capacity comes from certBuffer.length, which is the same 2048 bytes as
		// signDataBuffer.
		signDataLengthBuffer.array()[0]    		= certBuffer.length;
		IHaiKeyApi.HTCSP_SM2_Pri_Crypto_ST sm2 	= new IHaiKeyApi.HTCSP_SM2_Pri_Crypto_ST();
		// P7封装所用的算法标识，SM2签名时为6
		int p7SrvID 							= srvID;
		if (srvID == 0x400000 && signType == 2) {// SM2签名
			IHaiKeyApi.HTCSP_SM2_PUBLIC_ST sm2PubKeu= new IHaiKeyApi.HTCSP_SM2_PUBLIC_ST();
			byte[] szZ 					= new byte[32];
			// The 16-byte user ID string goes in as the first argument, with its length given as
			// 0x10 in the Z calculation.
			ByteBuffer userIDBuf 		= ByteBuffer.wrap(new String("1234567812345678").getBytes());
			// Without the container's public key the SM2 digest prefix cannot be computed, so the
			// method gives up before prompting.
			ret 						= INSTANCE.HSExportSM2PubKey(deviceHandle.getValue(), constainerByteBuffer, certInfo.certType, sm2PubKeu);
			if(ret != 0){
				return null;
			}
					
            byte[] bXValue 				= sm2PubKeu.XCoordinate;
            byte[] bYValue 				= sm2PubKeu.YCoordinate;
							
            ByteBuffer abyXCoordinate 	= ByteBuffer.wrap(bXValue);
            ByteBuffer abyYCoordinate 	= ByteBuffer.wrap(bYValue);
            ByteBuffer abyResultZA 		= ByteBuffer.wrap(szZ);
			// Writes the 32-byte Z value into szZ through the wrapping buffer; the call's status
			// is not checked.
			INSTANCE.SoftCalZforSm2sign(userIDBuf, 0x10, abyXCoordinate, abyYCoordinate, abyResultZA);
							
			// Z goes in front of the message. For example, 100 bytes of data give a 132-byte
			// buffer, with Z in bytes 0 to 31 and the data from byte 32 on.
			byte[] temp= new byte[data.getBytes().length + 32];
			System.arraycopy(szZ, 0, temp, 0, 32);
			System.arraycopy(data.getBytes(), 0, temp, 32, data.getBytes().length);
			ByteBuffer tempBuffer 		= ByteBuffer.wrap(temp);
			p7SrvID 					= 6;
			// Status 17 goes to the sign callback before the device call, so the caller can ask
			// the user to press the key's button; the final result comes later on the same
			// callback.
			signCallback.onResult(17, "准备按键");
				
			ret 						= INSTANCE.HSSM2SignXmlEx(deviceHandle.getValue(), constainerByteBuffer,
					certInfo.certType, tempBuffer, tempBuffer.array().length, 0,sm2);
						
		}else {
			signCallback.onResult(17, "准备按键");
			if (certInfo.certRSAType == 1024 && signType == 1) {
				ret 					= INSTANCE.HSRSA1024SignXml(deviceHandle.getValue(), constainerByteBuffer, certInfo.certType, 0, srvID, encryptByteBuffer, data.getBytes().length, signDataBuffer, signDataLengthBuffer);
			}else if (certInfo.certRSAType == 2048 && signType == 1 ) {
				ret 					= INSTANCE.HSRSA2048SignXml(deviceHandle.getValue(), constainerByteBuffer, certInfo.certType, 0, srvID, encryptByteBuffer, data.getBytes().length, signDataBuffer, signDataLengthBuffer);
			}
		}
		
		if (0 == ret){
			// The SM2 result is filled into the sm2 struct rather than signDataBuffer, so it is
			// converted to DER in a 512-byte buffer, and the length written back sizes the copy.
			if(srvID == 0x400000) {
				ByteBuffer outDER 		= ByteBuffer.wrap(new byte[512]);
				IntBuffer derLen 		= IntBuffer.wrap(new int[1]);
				derLen.array()[0] 		= 512;
					
				ret 					= INSTANCE.HSSM2SignDataToDER(sm2, outDER, derLen);
				if (ret != 0){
					return null;
				}
								
				byte[] outDERByte 		= new byte[derLen.array()[0]];
					
				System.arraycopy(outDER.array(), 0, outDERByte, 0, derLen.array()[0]);
				retBuf 					= outDERByte;
			}else {
				byte[] outDERByte 		= new byte[signDataLengthBuffer.array()[0]];
				System.arraycopy(signDataBuffer.array(), 0, outDERByte, 0, signDataLengthBuffer.array()[0]);
				retBuf 					= outDERByte;
			}
					
			if (flag) {
				byte[] pkcs7Buf 			= new byte[4 * 1024];
				IntBuffer pkcs7BufferLen 	= IntBuffer.wrap(new int[1]);
				ByteBuffer pkcs7Buffer 		= ByteBuffer.wrap(pkcs7Buf);
						
				pkcs7BufferLen.array()[0] 	= 4 * 1024;
				byte[] bCert 				= android.util.Base64.decode(certInfo.cert, android.util.Base64.DEFAULT);
				ByteBuffer CertBuffer 		= ByteBuffer.wrap(bCert);
				ByteBuffer signDataByteBuffer= ByteBuffer.wrap(retBuf);
				ret = INSTANCE.HSSignedDataPaddingP7(p7SrvID, encryptByteBuffer, data.getBytes().length, CertBuffer, bCert.length, signDataByteBuffer, retBuf.length, pkcs7Buffer, pkcs7BufferLen);
				// If the PKCS#7 wrapping fails, retBuf keeps the bare signature and is still
				// returned.
				if (ret == 0) {
					byte[] pkcs7Datas= new byte[pkcs7BufferLen.array()[0]];
					System.arraycopy(pkcs7Buf, 0, pkcs7Datas, 0, pkcs7BufferLen.array()[0]);
					retBuf = pkcs7Datas;
				}
			}
		}else{
			lastErrorCode 			= ret;
			retBuf 					= null;
		}
		return retBuf;
	}
	
	
	/**
	 * Unlike the other operations, this compares nothing with a caller serial. Status 1 means the
	 * native read failed and 2 means the key did not answer.
	 */
	private static void getSn(Context context, OnSafeCallback<String> callback){
		if(isDeviceConnected(context)){
			ByteBuffer snByteBuffer 	= ByteBuffer.wrap(new byte[256]);
			IntBuffer snByteLength 		= IntBuffer.wrap(new int[1]);
			snByteLength.array()[0] 	= 256;
			if (INSTANCE.HSReadDSN(deviceHandle.getValue(), snByteBuffer, snByteLength) == 0) {
				byte[] snbuf 			= new byte[snByteLength.array()[0]];						
				System.arraycopy(snByteBuffer.array(), 0, snbuf, 0, snByteLength.array()[0]);
				String sn 				= new String(snbuf);
				callback.onResult(0, sn);
			}else{
				callback.onResult(1, null);
			}
		}else{
			callback.onResult(2, null);
		}
	}
	private static void getPinRetryTimes(Context context, String sn, OnSafeCallback<Integer> callback) {
		if(isDeviceConnected(context)) {
			if (readDsn(context).equals(sn)) {
				int retryCount = getPinRetryCount(context);
				// getPinRetryCount returns -1 on native failure, so that case is reported as
				// status 1 with value -1.
				callback.onResult(retryCount == -1 ? 1 : 0, retryCount);
			} else {
				callback.onResult(24, null);
			}
		} else {
			callback.onResult(2, 0);
		}
	}
	/**
	 * When aesKey is given, both PINs are decrypted first, and a failed decryption nulls both,
	 * which gives status 11. The new PIN is then checked in this order: special characters,
	 * length, ascending or descending runs, fewer than three distinct characters, then the aabbcc
	 * pattern. Only if all checks pass is the key asked to change the PIN.
	 */
	private static void modifyPin(Context context, String sn, String aesKey, String oldPin, String newPin, OnSafeCallback<String> callback) {
		if(isDeviceConnected(context)){
			if(readDsn(context).equals(sn)){
				if (aesKey != null && !"".equals(aesKey)) {
					try {
						oldPin = AESWithJCE.getResult(aesKey, oldPin);
						newPin = AESWithJCE.getResult(aesKey, newPin);
					} catch (Exception e) {
						oldPin = null;
						newPin = null;
						e.printStackTrace();
					}
				}
				if (newPin != null && oldPin != null) {
					// 统计新PIN中不同字符的个数
					int R = 0;
					Scanner scan = new Scanner(newPin);
					while (scan.hasNext()) {
						String scanNextLine = scan.nextLine();
						if (scanNextLine == null)
							return;
						Map eqCheck = new HashMap();
						for (int i1 = 0; i1 < scanNextLine.length(); i1++) {
							if (eqCheck.containsValue(scanNextLine
									.charAt(i1)) == false) {
								R++;
								eqCheck.put(i1, scanNextLine.charAt(i1));
							}
						}
					}
					// A single listed symbol anywhere in the PIN is enough to reject it with
					// status 22.
					String pattern="[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+";
					if(newPin.matches(".*" + pattern + ".*")) {
						callback.onResult(22, "不支持特殊字符!");
					}else{
						// Only 6 to 8 characters are accepted; for example "12345" gets status 21.
						if(newPin.length()<6 || newPin.length()>8){
							callback.onResult(21, "PIn码长度错误！");
						}else{
							if(HTUtils.isOrderNumeric(newPin) || HTUtils.isOrderNumeric_(newPin)){
								callback.onResult(22, "PIN简单！");	
							}else{
								if(R < 3){
									callback.onResult(22, "至少包含三个不同字符");
								}else{
									if(HTUtils.test(newPin)){
										callback.onResult(22, "不能为aabbcc类型");	
									}else{
										// Both PINs are passed as NUL-terminated byte strings for
										// the native call.
										ByteBuffer oldByte 		= ByteBuffer.wrap(new String(oldPin + "\0").getBytes());
										ByteBuffer newByte 		= ByteBuffer.wrap(new String(newPin + "\0").getBytes());
										IntBuffer changeNum 	= IntBuffer.allocate(1);
										// The confirmation prompt goes out with status 17 before
										// the call, so the callback receives two results for one
										// change.
										callback.onResult(17, "修改PIN码请确认");
										int ret             	= INSTANCE.HSChangeUserPin(deviceHandle.getValue(), oldByte, newByte, changeNum);
										if(ret == 0){
											callback.onResult(ret, "PIN码修改成功，请您牢记!");
										}else{
											// These two native statuses are reported as cancel (6)
											// and timeout (7). For any other failure the retry
											// count decides: 0 gives lock status 11, and anything
											// else gives 5.
											if(ret == -2013265823){
												callback.onResult(6, "用户取消操作");
											}else if(ret == -536739821){
												callback.onResult(7, "操作超时");
											}else{
												if(getPinRetryCount(context) == 0) {
													callback.onResult(11, "PIN码锁定，无法操作！");
												} else {
													callback.onResult(5, "修改PIN失败，请确认原PIN码正确！");
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					callback.onResult(11, "解析失败||密码为空");
				}
			}else{
				callback.onResult(24, "序列号与设备不匹配");
			}
		}else{
			callback.onResult(2, null);
		}
	}
	/**
	 * Returns the remaining PIN attempts, or -1 when the native query fails.
	 */
	private static int getPinRetryCount(Context context) {
		IntBuffer changeNum 	= IntBuffer.wrap(new int[1]);
		int[] pinGG 			= new int[1];
		int i = INSTANCE.HSGetUserPinRetryNum(deviceHandle.getValue(), changeNum);
		if (i == 0) {
			pinGG[0] 			= changeNum.array()[0];
		}
		return i == 0 ? pinGG[0] : -1;
	}
	/**
	 * The PIN is sent NUL-terminated, and the result is true only when the native status is 0.
	 */
	private static boolean verifyPin(Context context, String pin) {
		boolean flag 				= false;
		ByteBuffer st 				= ByteBuffer.wrap(new String(pin + "\0").getBytes());
		IntBuffer intBuffer 		= IntBuffer.allocate(1);
		int i = INSTANCE.HSVerifyUserPin(deviceHandle.getValue(), st, intBuffer);
		flag = i == 0 ? true : false;
		return flag;
	}
	
	
	/**
	 * 证书解析
	 * @param certInfo
	 */
	private static HTUserCertInfo parseCertInfo(Context context, HTUserCertInfo certInfo){
		// Decodes the Base64 certificate and lets the native GetCertInfo fill four 256-byte
		// buffers. The first 16 bytes of CertInfoBuffer hold the start and end dates as 8
		// characters each.
		String cn 							= "";
		byte[] bCert 						= null;
		int length 							= 0;
		try {
			bCert 							= new BASE64Decoder().decodeBuffer(certInfo.cert);
		} catch (IOException e1) {	
			e1.printStackTrace();
		}
		
		ByteBuffer CertBuffer 				= ByteBuffer.wrap(bCert);
		length 								= bCert.length;
		ByteBuffer CertInfoBuffer			= ByteBuffer.wrap(new byte[256]);
		ByteBuffer CertSubjectBuffer		= ByteBuffer.wrap(new byte[256]);
		ByteBuffer CertIssueBuffer			= ByteBuffer.wrap(new byte[256]);
		ByteBuffer CertCNBuffer				= ByteBuffer.wrap(new byte[256]);
		INSTANCE.GetCertInfo(CertBuffer, length, CertSubjectBuffer, CertIssueBuffer, CertCNBuffer,CertInfoBuffer);

		byte[] startTime 					= new byte[8];
		System.arraycopy(CertInfoBuffer.array(), 0, startTime, 0, 8);
        String sSignTime 					= new String(startTime);

        byte[] endTime 						= new byte[8];
        System.arraycopy(CertInfoBuffer.array(), 8, endTime, 0, 8);
        String sSignDate 					= new String(endTime);
		
		byte[] subjectName 					= new byte[CertSubjectBuffer.array().length];
		System.arraycopy(CertSubjectBuffer.array(), 0, subjectName, 0, subjectName.length);
		byte[] subjectName1 				= new byte[CertIssueBuffer.array().length];
		System.arraycopy(CertIssueBuffer.array(), 0, subjectName1, 0, subjectName1.length);
		String name 						= new String(subjectName1);
		
        // Inserting at index 4 and then at 7 turns YYYYMMDD into YYYY-MMDD and then into
        // YYYY-MM-DD, because the first dash shifts the later characters.
        StringBuilder strSignTime 			= new StringBuilder(sSignTime);
		strSignTime.insert(4, "-");
		strSignTime.insert(7, "-");		
		certInfo.certStarttime = strSignTime.toString();														
		StringBuilder strSignData 			= new StringBuilder(sSignDate);
		strSignData.insert(4, "-");
		strSignData.insert(7, "-");
		certInfo.certEndtime = strSignData.toString();
		// NUL padding is stripped from both buffers. subjectDN takes the text of CertIssueBuffer,
		// issuer takes the text of CertCNBuffer, and certCN joins them as subjectDN-issuer.
		String CN 							= new String(CertCNBuffer.array()).replace("\0", "");
		cn 									= name.replace("\0", "");
		certInfo.certCN 					= cn + "-" + CN;
		certInfo.issuer 					= CN;
		certInfo.subjectDN 					= cn;
		return certInfo;
	}
	
	
	/**
	 * Checks run in order: key answers, serial matches, PIN decrypts, the PIN is not the initial
	 * one, the PIN is not empty. Certificates are then read again, and the PIN is verified before
	 * signing with PKCS#7 wrapping. A successful signature comes back as single-line Base64 with
	 * status 0.
	 */
	private static void sign(final Context context, String sn, String signData, String aeskey, String pin, int signType, int keyType, OnSafeCallback<String> callback){
		int keyTypeSign							= 4;
		if(isDeviceConnected(context)){
			if(readDsn(context).equals(sn)){
				lastErrorCode 					= -1;
				signCallback 					= callback;
			if (aeskey != null && !"".equals(aeskey)) {
				try {
					pin 						= AESWithJCE.getResult(aeskey, pin);
				} catch (Exception e) {
					pin 						= null;
					e.printStackTrace();
				}
			}

			if(pin == null){
				callback.onResult(11, "解析失败||密码为空");
			}else{
				IntBuffer changeNum 			= IntBuffer.wrap(new int[1]);
				INSTANCE.HSGetChangePINFlage(deviceHandle.getValue(), changeNum);
				// A zero change flag means the PIN was never changed from its initial value;
				// signing is refused with status 18 before any PIN check.
				if(changeNum.array()[0] == 0){
					callback.onResult(18, "当前为初始密码");
				}else{
					if(TextUtils.isEmpty(pin)){
						callback.onResult(4, "没有输入PIN码");//没有输入PIN码
					}else{							
						// keyType picks the algorithm id passed to signData as srvID: 1 to 4, 2 to
						// 1, 3 to 2, 4 to 7, 5 to 8, 6 to 0x400000, and any other value to -1.
						if(2 == keyType){
							keyTypeSign 		= 1;
						}else if(3 == keyType){							
							keyTypeSign 		= 2;
						}else if(6 == keyType){							
							keyTypeSign         = 0x400000;
						}else if(5 == keyType){							
							keyTypeSign 		= 8;
						}else if(1 == keyType){							
							keyTypeSign 		= 4;
						}else if(4 == keyType){							
							keyTypeSign 		= 7;
						}else{							
							keyTypeSign         = -1;
						}
						
						ArrayList<HTUserCertInfo> allCertInfos 			= enumerateCerts(context);
						// Each sign replaces the cache with a fresh enumeration, so certificates
						// added or removed on the key are seen.
						certInfos 										= allCertInfos;
						if (certInfos != null && certInfos.size() != 0) {
							selectedCert = null; // the fallback below looks for null: no earlier call's certificate
							for (HTUserCertInfo certInfo : certInfos) {
								// Prefers an encryption certificate (certType 2) of the requested
								// sign type, then falls back to a signature certificate (certType
								// 1).
								if (certInfo.certSignType == signType && certInfo.certType == 2) {
									selectedCert = certInfo;
                                    break;
                                }
                            }
                            if (selectedCert == null) {
                                for (HTUserCertInfo certInfo : certInfos) {
                                    if (certInfo.certSignType == signType && certInfo.certType == 1) {
                                    	selectedCert = certInfo;
                                        break;
                                    }
                                }
                            }
                            // The PIN is verified even when no certificate was selected; a failed
                            // check reports the remaining attempts, or lock status 11 when none
                            // are left.
                            boolean isPass 										= verifyPin(context, pin);
                            if (isPass) {
                                HTUserCertInfo certInfo 					= selectedCert;
                                if (certInfo != null && certInfo.cert != null) {
									// Passing true asks signData for a PKCS#7 result; with keyType
									// 6 and signType 2 it takes the SM2 path.
									byte[] signedData                       = signData(context, certInfo, keyTypeSign, signType, signData, true);

									if (signedData != null) {
                                        BASE64Encoder base64Encode 			= new BASE64Encoder();
                                        String signString 					= base64Encode.encode(signedData);
                                        signString 							= signString.replace("\n", "");
                                        callback.onResult(0, signString);
                                    } else {
										// Only these two stored native statuses map to cancel (6)
										// and timeout (7); any other failure, including the -1 of
										// an unsupported combination, gives 1.
										if (lastErrorCode == -536739814) {
											callback.onResult(6, "用户取消操作");
										} else if (lastErrorCode == 26966) {
											callback.onResult(7, "操作超时");
										} else {
											callback.onResult(1, "操作失败");
										}
									}
                                } else {
                                    callback.onResult(8, "未获取到证书相关信息");
                                }
                            } else {
                                int pinRetryCount = getPinRetryCount(context);
                                if (pinRetryCount == 0) {
                                    callback.onResult(11,"PIN码锁定，无法操作!");
                                } else {
                                    callback.onResult(5, "PIN码校验失败，剩余:" + pinRetryCount);
                                }
                            }
						} else {
							callback.onResult(8, "未枚举到证书，无法完成签名处理！");//未枚举到证书
						}
					}
				}
			}
			}else{
				callback.onResult(24, null);			
			}
		}else{
			callback.onResult(2, null);
		}
	}
	
	
	/**
	 * 查找证书
	 */
	private static HTUserCertInfo findCert(Context context, int siginType){
		// Enumerates only when the cache is empty, so after the first lookup the cached entries
		// are reused until connect, resetState or sign changes them.
		if (certInfos == null || certInfos.size() == 0) {
			certInfos = enumerateCerts(context);
		}		
		
		if (certInfos != null || certInfos.size() > 0) {
			for (HTUserCertInfo certInfo : certInfos) {
				// Returns the first error-free entry whose sign type matches. Each entry passed
				// over writes its errMsg to lastErrorMessage, so after a miss it holds the last
				// entry's message, and the method returns null.
				if (certInfo.errCode == 0 && siginType == certInfo.certSignType) {
					return certInfo;
				}
				lastErrorMessage = certInfo.errMsg;
			}
		}
		return null;
	}
}
