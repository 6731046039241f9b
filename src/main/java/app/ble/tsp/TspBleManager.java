/*
 * Drives a BLE card-reader link through the shared BleService. openDevice picks service and
 * characteristic UUIDs by AppConfig flag, connects, discovers services, caches the write
 * characteristic and turns on notifications. transmitCommand then frames and sends a hex command
 * through writeCommand and waits for the reply. Every wait is a busy loop on fields such as
 * waitCounter, connectionState, serviceDiscoveryFinished, BleService.notifyReceived and
 * responseBuffer.count, which the loops never advance themselves, while WaitCountTask is posted on
 * the tspWait handler. The TagInfo's cardSubtype carries the state between calls: transmitCommand
 * refuses to run unless openDevice left it at STATE_CONNECTED, and closeDevice resets it.
 */
package app.ble.tsp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.seltarix.jni.ApduEncrypt;

import app.log.Logger2;
import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.AppConfig;
import app.security.util.BitFlags;
import app.security.util.CodecUtil;
import app.security.util.DesCipher;
import app.security.util.HexUtil2;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class TspBleManager implements BitFlags, StatusCodes {
	public static final String deviceNameKey = "DEVICE_NAME";
	public static final String deviceAddressKey = "DEVICE_ADDRESS";
	/**
	 * Connection states held in connectionState and copied into TagInfo.cardSubtype;
	 * connectionState starts at 0, which matches none of them, and in this class only closeDevice
	 * assigns it, to STATE_NOT_CONNECTED.
	 */
	public static final int STATE_NOT_CONNECTED = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_DISCOVERING = 4;
	public static final int STATE_READY = 5;
	public static final int STATE_ERROR = 6;
	public static final int STATE_CLOSED = 7;

	private TagInfo currentDevice;

	private Context appContext= null;

	private static final int MODE_DEFAULT = 1;
	private static final int MODE_CHANNEL_A = 2;
	private static final int MODE_CHANNEL_B = 3;

	TagInfo connectedDevice;
	/**
	 * Static, so every instance shares the service returned by BleService.getInstance in the most
	 * recent constructor call.
	 */
	private static BleService bleService;
	public UUID serviceUuidRx = null;
	public UUID serviceUuidTx = null;
	public UUID serviceUuidMain = null;
	public UUID charUuidData = null;
	public UUID charUuidSecondary = null;
	public UUID charUuidRx = null;
	String logTagName = "BLETSP";
	boolean debugEnabled = true;
	public static final String sessionKeyDefault = "62000000000000000000";
	public static final String sessionKeyAlt = "63000000000000000000";
	public static final String defaultCipherKey = "3b808131fe15db";
	/**
	 * Creating an Exception during static initialisation and reading its top stack frame yields
	 * this class's own name, which builds logTag.
	 */
	private static String className = (new Exception()).getStackTrace()[0].getClassName();
	public static String logTag = "<" + className + ">";
	private BluetoothGattService txService;
	private BluetoothGattService rxService;
	private BluetoothGattService mainService;
	boolean connectedFlag = false;
	boolean writeBusy = false;
	boolean notifyEnabled = false;
	/**
	 * Static caches: openDevice stores the characteristic matching charUuidData in
	 * txCharacteristicCache, and writeCommand writes every outgoing chunk to it.
	 */
	private static BluetoothGattCharacteristic txCharacteristicCache = null;
	private static BluetoothGattCharacteristic rxCharacteristicCache = null;
	/**
	 * Set only under FLAG_K from charUuidSecondary; writeCommand sends a single 0x03 byte to it
	 * after each FLAG_K command.
	 */
	public static BluetoothGattCharacteristic tx2Characteristic = null;
	private String deviceAddress;
	static int pendingChunkMode = 1;
	private final int maxPacketSize;
	byte[] lastSentData;
	String commandBuffer;
	String lastCommand;
	private byte[] lastReceivedData;
	static int rxCounter = 0;
	static int txCounter = 0;
	private static int instanceCount = 0;
	/**
	 * Static and volatile so a cancelWait from another thread reaches the polling loops;
	 * openDevice and transmitCommand clear it on entry, so a cancel issued before they start is
	 * discarded.
	 */
	public static volatile boolean cancelRequested = false;
	private HandlerThread connectThread;
	private HandlerThread messageThread;
	private HandlerThread writeThread;
	/**
	 * Runs waitRunnable on the tspWait thread; each wait posts it before looping and removes it
	 * when the wait ends.
	 */
	private Handler waitHandler;
	private Handler messageHandler;
	private Handler writeHandler;
	int connectionState;
	/**
	 * Reply area polled by transmitCommand: a nonzero count means data arrived, and
	 * transmitCommand zeroes count before each send.
	 */
	public DataBuffer responseBuffer;
	/**
	 * Compared against connectTimeSeconds or waitLimit; the loops here only reset it to 0 and
	 * never increment it.
	 */
	volatile int waitCounter;
	boolean waiting;
	private boolean commandPending;
	private int timeoutLimit;
	long commandStartTime;
	int waitLimit;
	private int workModeChannel;

	/**
	 * Passed to HexUtil2.wrapSecure for FLAG_K commands in the order keyByte1, keyByte2, keyByte0,
	 * keyByte3.
	 */
	byte keyByte0;
	byte keyByte1;
	byte keyByte2;
	byte keyByte3;
	ApduEncrypt apduEncrypt;
	Handler uiHandler;
	/**
	 * Sets the handler used for UI callbacks.
	 *
	 * @param handler
	 *            Handler instance.
	 */
	public void setUiHandler(Handler handler) {
		this.uiHandler = handler;
	}

	public boolean connect(String macAddr) {
		return false;
	}

	public boolean disconnect(String macAddr) {
		return false;
	}
	public boolean isConnected() {
		// Reports BleService readiness rather than this class's connectionState.
		return bleService.isReady();
	}

	public void cancelWait(boolean cancelFlag) {

		bleService.cancelPending();
		cancelRequested = true;
		// Zeroing waitLimit makes transmitCommand's test waitCounter >= waitLimit true on its next
		// pass, so a wait there ends through the timeout branch, which runs before the cancel
		// check.
		waitLimit = 0;
	}

	private Runnable waitRunnable;

	boolean zeroCommandFlag;

	private boolean statusFlag;

	volatile boolean serviceDiscoveryFinished;

	private int retryCount;

	/**
	 * Returns 0 on success, 3 on cancel, Integer.MIN_VALUE on timeout or a missing service,
	 * 134217729 when connectionState falls to STATE_NOT_CONNECTED, and -2147479550 when
	 * dev.isReady is false. Every failure after the isReady check closes GATT and sets
	 * dev.cardSubtype to 1.
	 */
	public int openDevice(TagInfo dev, int connectTimeSeconds) {
		if (debugEnabled)
			Logger2.b(logTag, "TSP_Open");

		if (dev.isReady == true) {
			// The device's serialNumber serves as the BLE address passed to bleService.connect.
			deviceAddress=dev.serialNumber;
			// One UUID set is chosen, checked in the order FLAG_I, FLAG_H, FLAG_J or FLAG_L,
			// FLAG_K; with none set, every UUID field keeps its earlier value.
			if (AppConfig.FLAG_I == true) {
				serviceUuidRx = UUID
						.fromString("b80ef097-5332-482a-a0bb-795402319a2f");
				charUuidRx = UUID
						.fromString("5712bd0c-6ffd-4890-ad1e-90a4c0f9ceec");
				serviceUuidTx = UUID
						.fromString("1193439d-c7cf-4494-83ce-7dc7079c7b3f");
				charUuidData = UUID
						.fromString("25ccb710-151b-4d8e-b328-38f3fb42dc2e");
			} else if (AppConfig.FLAG_H == true) {
				serviceUuidMain = UUID
						.fromString("f000c0e0-0451-4000-b000-000000000000");
				charUuidData = UUID.fromString("f000c0e1-0451-4000-b000-000000000000");
			} else if ((AppConfig.FLAG_J == true) || (AppConfig.FLAG_L == true)) {
				serviceUuidMain = UUID
						.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
				charUuidData = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
				Logger2.b(
						logTag,
						"UUID_CLIENT_SERVICES_CONFIG=1111"
								+ serviceUuidMain.toString());

			} else if (AppConfig.FLAG_K == true) {
				serviceUuidMain = UUID
						.fromString("00006006-0000-1000-8000-00805f9b34fb");
				charUuidData = UUID.fromString("00008001-0000-1000-8000-00805f9b34fb");
				charUuidSecondary = UUID
						.fromString("00008002-0000-1000-8000-00805f9b34fb");
			}

			// Shared state is reset before the wait task is posted: a stale cancel, a leftover
			// waitCounter or a true serviceDiscoveryFinished from an earlier open would end the
			// loops below at once.
			cancelRequested = false;
			dev.minLength = 1;
			dev.maxLength = 1;
			dev.mode = MODE_CHANNEL_A;
			currentDevice=dev;

			waitCounter = 0;
			waiting = true;
			serviceDiscoveryFinished = false;
			synchronized (waitHandler) {
				waitHandler.post(waitRunnable);

			}
			bleService.connect(deviceAddress);
			// Spins until connectionState reaches STATE_CONNECTED; this timeout test uses >= while
			// the later loops use >, so those allow one more tick.
			while (true) {
				if (waitCounter >= connectTimeSeconds) {
					if (debugEnabled)
						Logger2.b(logTagName, "===isWaitingTimes=" + waitCounter);
					logAndReset("超时");
					dev.cardSubtype = 1;

					return Integer.MIN_VALUE;
				}

				if (cancelRequested) {
					cancelRequested = false;

					logAndReset("等待连接成功外部取消");
					dev.cardSubtype = 1;
					return 3;

				}

				if (connectionState == STATE_NOT_CONNECTED) {
					logAndReset("connect mStatus111 == STATE_DISCONNECTED,连接过程中设备异常断开");
					dev.cardSubtype = STATE_NOT_CONNECTED;
					return 134217729;
				}
				if (connectionState == STATE_CONNECTED) {
					break;
				}
			}

			boolean bRet = false;
			int charProperties;

			if (bleService == null) {
				if (debugEnabled) {
					Logger2.b(logTag, "mBluetoothLeService is null");
				}
			}

			// Discovery starts only after the connected state is seen; a false return tears the
			// link down immediately.
			bRet = bleService.discoverServices();
			if (!bRet) {
				logAndReset("doDiscoverServices failed");
				dev.cardSubtype = 1;
				return Integer.MIN_VALUE;
			}

			while (true) {
				if (serviceDiscoveryFinished == true) {
					break;
				}

				if (cancelRequested) {
					cancelRequested = false;
					logAndReset("doDiscoverServices,取消");
					dev.cardSubtype = 1;
					return 3;
				}

				if (connectionState == STATE_NOT_CONNECTED) {
					logAndReset("serviceDiscoveryFinished mStatus222 == STATE_DISCONNECTED,连接过程中设备异常断开");
					dev.cardSubtype = 1;

					return 134217729;
				}

				if (waitCounter > connectTimeSeconds) {
					logAndReset("doDiscoverServices,超时");
					dev.cardSubtype = 1;
					return Integer.MIN_VALUE;
				}
			}

			// FLAG_H uses one characteristic that is both the write target and the notification
			// source; the search stops at the first match.
			if (AppConfig.FLAG_H == true) {
				List<BluetoothGattService> mBluetoothGattServices = bleService
						.getServices();

				for (int i = 0; i < mBluetoothGattServices.size(); i++) {
					if (mBluetoothGattServices.get(i).getUuid()
							.equals(serviceUuidMain)) {
						mainService = mBluetoothGattServices.get(i);
						break;
					}
				}
				if (mainService == null) {
					logAndReset("mBluetoothGattService=null");
					dev.cardSubtype = 1;
					return Integer.MIN_VALUE;
				}

				List<BluetoothGattCharacteristic> mBluetoothGattCharas = mainService
						.getCharacteristics();
				int mSize = mBluetoothGattCharas.size();

				for (int k = 0; k < mSize; k++) {
					if (mBluetoothGattCharas.get(k).getUuid()
							.equals(charUuidData)) {
						txCharacteristicCache = mBluetoothGattCharas.get(k);

					} else {
						continue;
					}

					charProperties = mBluetoothGattCharas.get(k)
							.getProperties();

					if ((charProperties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
						// notifyReceived is cleared before the request, so the spin below waits
						// for this request's acknowledgement rather than an earlier one.
						BleService.notifyReceived = false;
						bleService.setNotification(
								mBluetoothGattCharas.get(k), true,
								mBluetoothGattCharas.get(k).getUuid());
						while (true) {
							if (BleService.notifyReceived) {
								break;
							}
							if (waitCounter > connectTimeSeconds) {
								logAndReset("setCharacteristicNotification,超时");
								dev.cardSubtype = 1;
								return Integer.MIN_VALUE;
							}

						}

					}

					break;
				}
			}

			else if (AppConfig.FLAG_I == true) {
				// FLAG_I takes notifications from charUuidRx in the rx service, while writes go to
				// charUuidData in a separate tx service; both services must be present.
				List<BluetoothGattService> mBluetoothGattServices = bleService
						.getServices();

				for (int i = 0; i < mBluetoothGattServices.size(); i++) {
					if (mBluetoothGattServices.get(i).getUuid()
							.equals(serviceUuidRx)) {
						rxService = mBluetoothGattServices.get(i);
						break;
					}
				}
				if (rxService == null) {
					logAndReset("mBluetoothGattRxService=null");
					dev.cardSubtype = 1;
					return Integer.MIN_VALUE;
				}

				List<BluetoothGattCharacteristic> mBluetoothGattCharas = rxService
						.getCharacteristics();
				int mSize = mBluetoothGattCharas.size();

				for (int k = 0; k < mSize; k++) {
					if (mBluetoothGattCharas.get(k).getUuid().equals(charUuidRx)) {
						rxCharacteristicCache = mBluetoothGattCharas.get(k);

					} else {
						continue;
					}

					charProperties = mBluetoothGattCharas.get(k)
							.getProperties();

					if ((charProperties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
						Logger2.b(logTag, "enable notification k=" + k
								+ "UUId=" + mBluetoothGattCharas.get(k).getUuid());
						BleService.notifyReceived = false;
						bleService.setNotification(
								mBluetoothGattCharas.get(k), true,
								mBluetoothGattCharas.get(k).getUuid());
						while (true) {
							if (BleService.notifyReceived) {
								break;
							}
							if (waitCounter > connectTimeSeconds) {
								logAndReset("setCharacteristicNotification,超时");
								dev.cardSubtype = 1;
								return Integer.MIN_VALUE;
							}

						}
					}

					break;
				}

				// The tx service is searched only after notifications on the rx characteristic are
				// confirmed.
				for (int i = 0; i < mBluetoothGattServices.size(); i++) {
					if (mBluetoothGattServices.get(i).getUuid()
							.equals(serviceUuidTx)) {
						txService = mBluetoothGattServices.get(i);
						break;
					}
				}
				if (txService == null) {
					logAndReset("mBluetoothGattTxService=null");
					dev.cardSubtype = 1;
					return Integer.MIN_VALUE;
				}

				mBluetoothGattCharas = txService.getCharacteristics();
				mSize = mBluetoothGattCharas.size();

				for (int k = 0; k < mSize; k++) {
					if (mBluetoothGattCharas.get(k).getUuid()
							.equals(charUuidData)) {
						txCharacteristicCache = mBluetoothGattCharas.get(k);
					} else {
						continue;
					}

					break;
				}

			}

			else if ((AppConfig.FLAG_J == true)|| (AppConfig.FLAG_L == true)|| (AppConfig.FLAG_K == true)) {
				// FLAG_J, FLAG_L and FLAG_K share one service; this is the only service search
				// that checks for cancellation between entries.
				List<BluetoothGattService> mBluetoothGattServices = bleService
						.getServices();

				for (int i = 0; i < mBluetoothGattServices.size(); i++) {
					if (cancelRequested) {
						cancelRequested = false;
						logAndReset("getSupportedGattServices,取消");
						dev.cardSubtype = 1;
						return 3;
					}
					if (mBluetoothGattServices.get(i).getUuid()
							.equals(serviceUuidMain)) {
						mainService = mBluetoothGattServices.get(i);
						break;
					}
				}
				if (mainService == null) {

					logAndReset("mBluetoothGattService==null");
					dev.cardSubtype = 1;
					return Integer.MIN_VALUE;
				}

				List<BluetoothGattCharacteristic> mBluetoothGattCharas = mainService
						.getCharacteristics();
				int mSize = mBluetoothGattCharas.size();
				if (debugEnabled)
					Logger2.b(logTag,
							"charaList.size() =" + mBluetoothGattCharas.size());
				// A service with no characteristics is torn down directly, without logAndReset's
				// log line.
				if (mBluetoothGattCharas.size() == 0) {

					waiting = false;
					waitHandler.removeCallbacks(waitRunnable);
					dev.cardSubtype = 1;

					bleService.clearCallbacks();
					bleService.closeGatt();
					return Integer.MIN_VALUE;

				}
				// This loop does not stop at the first match: charUuidData becomes the write
				// target, and each other characteristic, including the FLAG_K secondary one kept
				// in tx2Characteristic, gets a notification request and its own wait.
				for (int k = 0; k < mSize; k++) {

					if (mBluetoothGattCharas.get(k).getUuid()
							.equals(charUuidData)) {
						txCharacteristicCache = mBluetoothGattCharas.get(k);
					} else {
						if ((AppConfig.FLAG_K == true)
								&& (mBluetoothGattCharas.get(k).getUuid()
										.equals(charUuidSecondary))) {
							tx2Characteristic = mBluetoothGattCharas.get(k);
						}

						charProperties = mBluetoothGattCharas.get(k)
								.getProperties();
						if ((charProperties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							if (debugEnabled)
								Logger2.b(logTag, "charaList K =" + k);
							BleService.notifyReceived = false;
							bleService.setNotification(mBluetoothGattCharas
									.get(k), true, mBluetoothGattCharas.get(k)
									.getUuid());
							while (true) {
								if (BleService.notifyReceived) {
									break;
								}

								if (cancelRequested) {
									cancelRequested = false;
									logAndReset("setCharacteristicNotification,取消");
									dev.cardSubtype = 1;
									return 3;
								}

								if (connectionState == STATE_NOT_CONNECTED) {
									logAndReset("setCharacteristicNotification mStatus333 == STATE_DISCONNECTED,连接过程中设备异常断开");
									dev.cardSubtype = 1;
									return 134217729;
								}

								if (waitCounter > connectTimeSeconds) {
									logAndReset("setCharacteristicNotification isWaitingTimes>"
											+ connectTimeSeconds);
									dev.cardSubtype = 1;
									return Integer.MIN_VALUE;
								}

							}

						}

					}

				}

			}

			// On success the wait task stops and dev receives the connection state, which
			// transmitCommand requires to be STATE_CONNECTED.
			waiting = false;
			waitHandler.removeCallbacks(waitRunnable);

			dev.cardSubtype = connectionState;

			try {
				Thread.sleep(1);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}

			return 0;
		} else {
			return -2147479550;
		}
	}

	/**
	 * Shared teardown for openDevice failures: it stops the wait, drops BleService callbacks,
	 * closes GATT and removes the pending wait task, so a failed open leaves no link behind for
	 * the next attempt.
	 */
	private void logAndReset(String sLog) {
		if (debugEnabled)
			Logger2.b(logTag, sLog);
		waiting = false;

		bleService.clearCallbacks();
		bleService.closeGatt();
		waitHandler.removeCallbacks(waitRunnable);

	}

	/**
	 * Cancels any wait, drops callbacks, then polls connectionState every 5 ms for up to 200
	 * tries, about one second plus logging time, before closing GATT regardless. The state is then
	 * forced to STATE_NOT_CONNECTED, the SESSIONKEY entry is replaced with an empty string, and 0
	 * is always returned.
	 */
	public int closeDevice(TagInfo dev) {
		if (debugEnabled)
			Logger2.b(logTag, "BLETSP_Close ");

		int nTimeout = 0;

		// Undoes the minLength of 1 that openDevice set.
		dev.minLength = 0;
		cancelWait(true);

		
		bleService.clearCallbacks();
		
		
		while(true){
	        if(debugEnabled)Logger2.b(logTag, "disconnect nTimeout="+nTimeout+"mStatus=="+connectionState );
			if (connectionState == STATE_NOT_CONNECTED) {
				break;
			}
			if(nTimeout >= 200){
				Logger2.b(logTag, "disconnect 超时退出" );
				break;
			}

			
			try {
				Thread.sleep(5);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			nTimeout++;
		}

		bleService.closeGatt();
		connectionState = STATE_NOT_CONNECTED;
		
		dev.cardSubtype = 1;
		dev.isLocked = false;
  
  		SessionPrefs.saveSession(appContext, "SESSIONKEY", "");

		return 0;
	}

	/**
	 * Frames a hex command for the active AppConfig flag and writes it to txCharacteristicCache in
	 * pieces of at most 20 bytes. Returns false on the first failed write, or on cancellation or
	 * disconnection before a chunk. Only FLAG_K, FLAG_J and FLAG_L build a frame, each taking the
	 * byte length as half the string length.
	 */
	public boolean writeCommand(String strCommand) {
	
		byte[] senddata=null;String sendStr=new String();
		byte[] m_BlukeyHeard ;
		int rtnValue;
		int i,k,j;
		boolean bRet = false;
		int ia ;

		if (debugEnabled) Logger2.b(logTag, "writeRunnable   sendStr000 = " + strCommand);
		m_BlukeyHeard = new byte[4];
		
		// Set here and reset only by the constructor.
		if(strCommand.equalsIgnoreCase("0000000000"))
		{
			zeroCommandFlag = true;
		}
		if (AppConfig.FLAG_K == true) {
			sendStr=strCommand;
			byte[] senddata1=HexUtil2.hexToBytes(sendStr);
			int sendlen=sendStr.length()/2;
			// A FLAG_K command that already starts with 0x6F and ends with 0x8F goes out
			// unchanged; anything else is copied one byte into a longer array, with index 0 left
			// zero, and passed through wrapSecure, so a 4-byte command becomes 5 bytes before
			// wrapping.
			if(((senddata1[0]&0xFF)==0x6F)&&((senddata1[sendlen-1]&0xFF)==0x8F))
			{
				senddata=new byte[sendlen];
				System.arraycopy(senddata1, 0, senddata, 0, sendlen);		
				
			}else
			{
				byte[] senddata2=new byte[sendlen+1];
				System.arraycopy(senddata1, 0, senddata2, 1, sendlen);		
			
				senddata=HexUtil2.wrapSecure(keyByte1,keyByte2,keyByte0, keyByte3,senddata2);
			}
			if (debugEnabled) Logger2.b(logTag, "writeRunnable   sendStr final = " + HexUtil2.bytesToHex(senddata));
			
		} 
		else if (AppConfig.FLAG_J == true) {
			sendStr=strCommand;
			if (debugEnabled) Logger2.b(logTag, "writeRunnable   sendStr111 = " + sendStr);
			 
			if (debugEnabled) Logger2.b(logTag, "writeRunnable   workModeChannel = " + workModeChannel);
			
			 // FLAG_J frame: 0x42, a two-byte big-endian length, the XOR of the payload, then the
			 // payload; for 00A40400 the length is 4 and 00^A4^04^00 = A0, giving 42 00 04 A0 00
			 // A4 04 00.
			 k=sendStr.length()/2;j=0;
			byte[] senddata1=HexUtil2.hexToBytes(sendStr);
			m_BlukeyHeard[j++]=0x42;//转义字符B
			m_BlukeyHeard[j++]=(byte)((k >> 8)&0xff);
			m_BlukeyHeard[j++]=(byte)((k)&0xff);
			m_BlukeyHeard[j++]=xorChecksum(senddata1,0,sendStr.length()/2);
			
			senddata=new byte[k+4];
			System.arraycopy(m_BlukeyHeard, 0, senddata, 0, m_BlukeyHeard.length);
			
			System.arraycopy(senddata1, 0, senddata, m_BlukeyHeard.length, sendStr.length()/2);
			if (debugEnabled) Logger2.b(logTag, "writeRunnable   sendStr222 = " + HexUtil2.bytesToHex(senddata));
			
		}
		
		else if (AppConfig.FLAG_L == true) {
			sendStr=strCommand;
			  
			  byte[] senddata1=HexUtil2.hexToBytes(sendStr);
	
			  // FLAG_L frame: 0x41, a two-byte big-endian length, the payload, then the
			  // crc16Modbus value over everything before it, high byte first; a 4-byte command
			  // gives 3 + 4 + 2 = 9 bytes.
			  k=sendStr.length()/2;
			  if (debugEnabled) Logger2.b(logTag, "writeRunnable   ssendlen= " + sendStr.length()/2);
			  
			  j=0;
			  m_BlukeyHeard[j++]=0x41;
				m_BlukeyHeard[j++]=(byte)((k >> 8)&0xff);
				m_BlukeyHeard[j++]=(byte)((k)&0xff);
				senddata=new byte[k+3+2];
				if (debugEnabled) Logger2.b(logTag, "writeRunnable   SendData。length= " + senddata.length+"senddata1"+senddata1.length);
				System.arraycopy(m_BlukeyHeard, 0, senddata, 0, 3);
				System.arraycopy(senddata1, 0, senddata, 3, sendStr.length()/2);
				int nCrcValue=CodecUtil.crc16Modbus(senddata,senddata.length-2);
				senddata[senddata.length-2] =(byte)((nCrcValue >> 8)&0xff);
				senddata[senddata.length-1] =(byte)((nCrcValue)&0xff);
				
				if (debugEnabled) Logger2.b(logTag, "writeRunnable   sendStr222 = " + HexUtil2.bytesToHex(senddata));
			
			
		} 
			
		
		
		rtnValue =senddata.length;
		int sPack=senddata.length;
		if (rtnValue> 20) // 如果TPDU数据长度超过20字节, 拆包发送
		{
			// k is the chunk count rounded up: 45 bytes give 45 / 20 = 2, plus 1 for the
			// remainder, so the chunks are 20, 20 and 5 bytes.
			k = rtnValue / 20;
			
			if (rtnValue % 20 != 0)
				k++;
			if (debugEnabled) Logger2.b(logTag, "packNUM = " + (k));
			for (i = 0; i < k; i++) 
			{
				
				
				if (cancelRequested) 
				 {
					 Logger2.b(logTag, "writeCharacteristic 取消");
					 return false;
				 }
				if (connectionState == STATE_NOT_CONNECTED){
					 Logger2.b(logTagName, "writeCharacteristic mStatus = STATE_DISCONNECTED");
					 return false;
				}
				// The last chunk carries what remains, sPack - 20*i bytes, from 1 to 20.
				if ((i == (k - 1)))
				{
					ia = (i);
					ia *=20;
					byte[] schedule0=new byte[sPack - ia] ;
					System.arraycopy(senddata, i*20, schedule0, 0, sPack - ia);
					if (debugEnabled)
						Logger2.b(logTag,"["+i+"] >>>"+  HexUtil2.bytesToHex(schedule0));
		

					bRet= bleService.writeData(txCharacteristicCache, schedule0);
						if (bRet != true) {
							Logger2.b(logTag, "writeCharacteristic writeCharacteristic failed");
							return false;
						}
	
				} else {
					byte[] schedule0=new byte[20] ;
					int schele=i*20;
					System.arraycopy(senddata, schele, schedule0, 0, 20);
					if (debugEnabled)
						Logger2.b(logTag,"["+i+"] >>>"+ HexUtil2.bytesToHex(schedule0));
					
					bRet= bleService.writeData(txCharacteristicCache, schedule0);
					if (bRet != true) {
						Logger2.b(logTag, "writeCharacteristic writeCharacteristic failed");
						return false;
					}
				}
			}
			
		}else
		{
		
			bRet= bleService.writeData(txCharacteristicCache, senddata);	
			if (bRet != true) {
				Logger2.b(logTag, "writeCharacteristic writeCharacteristic failed");
				return false;
			}
		}
		
		// After FLAG_K data a single 0x03 byte goes to tx2Characteristic; a failure there also
		// returns false.
		if ((AppConfig.FLAG_K == true) ) {

			Logger2.b(logTag, "mTx2Characteristic=" + tx2Characteristic.getUuid());
			senddata=new byte[1];
			senddata[0]=0x03;
			bRet= bleService.writeData(tx2Characteristic, senddata);
			if(bRet!=true)
				return false;
			
		}
	
		
		return true;
	}

	/**
	 * Builds a 10-byte header with an optional payload: null gives 0x62 followed by zeros, the
	 * exact string "reset" gives 0x6F with byte 8 set to 0x10, and any other string is hex-decoded
	 * after the header. For "00A40400" and slot s the result is 14 bytes: 6F 04 00 00 00 00 00 00
	 * s 00, then the four APDU bytes.
	 */
	public byte[] buildCcidCommand(String apduString, int slotNumber) {


		int type = (apduString == null ? 0 : (apduString.equals("reset") ? 2
				: 1));
		byte[] ccidCmd;
		if ((type == 0) || (type == 2)) {
			ccidCmd = new byte[10];
		} else {

			ccidCmd = new byte[10 + ((apduString.length()) / 2)];
		}
		if (type == 0) { // no APDU
			ccidCmd[0] = 0x62;
			ccidCmd[1] = 0;
			ccidCmd[2] = 0;
			ccidCmd[3] = 0;
			ccidCmd[4] = 0;
			ccidCmd[5] = 0;
			ccidCmd[6] = 0;
			ccidCmd[7] = 0;
			ccidCmd[8] = 0;
			ccidCmd[9] = 0;
		} else if (type == 1) { // transfer APDU
			byte[] apdu = HexUtil2.hexToBytes(apduString);
			long ulApduLen = ((apduString.length()) / 2);
			for (int i = 0; i < apdu.length; ++i) {
				ccidCmd[10 + i] = apdu[i];
			}
			ccidCmd[0] = 0x6F; // PC_to_RDR_XfrBlock
			// The length here is little-endian in bytes 1 to 4, the opposite order to the
			// big-endian length in writeCommand's frames.
			ccidCmd[1] = (byte) (ulApduLen & 0xFF);
			ccidCmd[2] = (byte) ((ulApduLen >> 8) & 0xFF);
			ccidCmd[3] = (byte) ((ulApduLen >> 16) & 0xFF);
			ccidCmd[4] = (byte) ((ulApduLen >> 24) & 0xFF);
			ccidCmd[5] = 0;
			ccidCmd[6] = 0;
			ccidCmd[7] = 0;
			ccidCmd[8] = (byte) slotNumber;
			ccidCmd[9] = 0;
		} else if (type == 2) { // reset
			ccidCmd[0] = 0x6F;
			ccidCmd[1] = 0;
			ccidCmd[2] = 0;
			ccidCmd[3] = 0;
			ccidCmd[4] = 0;
			ccidCmd[5] = 0;
			ccidCmd[6] = 0;
			ccidCmd[7] = 0;
			ccidCmd[8] = 0x10;
			ccidCmd[9] = 0;
		}
		return ccidCmd;
	}

	/**
	 * Sends one command and blocks until a reply, timeout, cancel or disconnect; synchronized, so
	 * one command per instance is in flight. Returns 0 with the reply in retAPDU,
	 * Integer.MIN_VALUE on timeout or a failed send, 3 on cancel, and 134217729 on disconnect or
	 * when dev is not at STATE_CONNECTED.
	 */
	public synchronized int transmitCommand(TagInfo dev, String strCommand,
			DataBuffer retAPDU, int nTimeout) {

		if (dev.cardSubtype != STATE_CONNECTED)
			return 134217729;
		commandStartTime = System.currentTimeMillis();

		connectedDevice = dev;
		// Clearing count before writing means any nonzero count seen below belongs to this
		// command.
		responseBuffer.count = 0;

		txCounter = 0;
		rxCounter = 0;
		lastCommand = strCommand;
		currentDevice = dev;
		commandPending = true;
		retryCount = 0;
		cancelRequested = false;
		boolean bRet = writeCommand(strCommand);

		if (bRet) {
			waitCounter = 0;
			waiting = true;
			waitHandler.post(waitRunnable);
			waitLimit = 0;

			// waitLimit counts waitCounter ticks: an nTimeout above 12 gives (nTimeout + 5) * 10,
			// so 20 gives 250. Otherwise it comes from command substrings, first match wins, with
			// 60 when none match; the checks are case-sensitive, so only the listed spellings
			// match.
			if (nTimeout > 12) {
				waitLimit = (nTimeout + 5) * 10;
			} else {
				if ((strCommand.indexOf("7E4300000c") != -1)
						|| (strCommand.indexOf("7E400000") != -1)
						|| (strCommand.indexOf("7E4B0200") != -1)
						|| (strCommand.indexOf("7E41000011") != -1)) {
					waitLimit = 300;

				} else if ((strCommand.indexOf("00300000021E08") != -1)
						|| (strCommand.indexOf("00300001021E08") != -1)
						|| (strCommand.indexOf("00AF0000") != -1)
						|| (strCommand.indexOf("7E41000000") != -1)) {
					waitLimit = 350;
				} else if ((strCommand.indexOf("7E418003") != -1)
						|| (strCommand.indexOf("7E418000") != -1)) {
					waitLimit = 600;
				} else if ((strCommand.indexOf("80CE") != -1)
						|| (strCommand.indexOf("80ce") != -1)) {
					waitLimit = 600;
				} else if ((strCommand.indexOf("80C2") != -1)
						|| (strCommand.indexOf("80c2") != -1)
						|| (strCommand.indexOf("805f") != -1)
						|| (strCommand.indexOf("805F") != -1)) {
					waitLimit = 300;
				} else {
					waitLimit = 60;
				}
			}
			while (true) {
				if (waitCounter >= waitLimit)
				{
					if (debugEnabled)
						Logger2.b(logTagName, "=== 111 isWaitingTimes=" + waitCounter);
					
					waiting = false;
					waitHandler.removeCallbacks(waitRunnable);
					dev.cardSubtype = connectionState;

					return Integer.MIN_VALUE;
				}

				if (cancelRequested) {
					retAPDU.count = -1;
					waiting = false;
					waitHandler.removeCallbacks(waitRunnable);
					cancelRequested = false;
					return 3;

				}
				if (responseBuffer.count != 0) // 收到BLE返回数据
				{
					// A reply count of 0x6A88 or 0x9401 triggers a resend with waitCounter
					// restarted, at most three times; a fourth such reply is returned like any
					// other.
					if (((responseBuffer.count == 0x6A88) || (responseBuffer.count == 0x9401))
							&& (retryCount < 3)) {
						waitCounter = 0;
						responseBuffer.count = 0;
						retryCount++;
						writeCommand(strCommand);

					} else {
						// Only offset bytes are copied, so retAPDU.buffer must hold at least
						// responseBuffer.offset bytes.
						retAPDU.count = responseBuffer.count;
						retAPDU.offset = responseBuffer.offset;
						System.arraycopy(responseBuffer.buffer, 0,
								retAPDU.buffer, 0, retAPDU.offset);
						dev.cardSubtype = connectionState;
						waiting = false;
						commandPending = false;
						waitHandler.removeCallbacks(waitRunnable);

						if (debugEnabled) {
							String rcv = HexUtil2.bytesToHexPrefix(
									retAPDU.buffer, retAPDU.offset + 2);
							Logger2.b(logTagName, "RcvStr="
									+ rcv);
						}

						if (debugEnabled) {
							Logger2.b(logTagName, "resume time="
									+ retAPDU.capacity);
						}
						return 0;
					}

				}

				try {

					// One-millisecond sleep per pass; the reply is checked before the disconnect
					// test, so a reply already present wins over a disconnect.
					Thread.sleep(1);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				if (connectionState == STATE_NOT_CONNECTED) {
					Logger2.b(logTagName, "=== 111 mStatus = STATE_DISCONNECTED");
					retAPDU.count = -1; // 失败
					dev.cardSubtype = connectionState;
					waiting = false;
					waitHandler.removeCallbacks(waitRunnable);
					return 134217729;
				}
			}
		}
		if (debugEnabled) {
			Logger2.b(logTagName, "senddataNew " + strCommand + " failed");
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Stops any running wait and returns 0 without sending anything or touching retAPDU.
	 */
	public int transmitDefault(TagInfo dev, DataBuffer retAPDU) {
		waiting = false;
		waitHandler.removeCallbacks(waitRunnable);
		waitLimit = 0;
		return 0;
	}

	/**
	 * Closes GATT if a service exists and drops the references to the three handler threads.
	 */
	public void release() {
		if (bleService != null) {
			bleService.closeGatt();
		}
		if (connectThread != null) {
			connectThread = null;
		}
		if (messageThread != null) {
			messageThread = null;
		}
		if (writeThread != null) {
			writeThread = null;
		}
	}

	/**
	 * Sets defaults and creates waitRunnable, then starts three HandlerThreads: tspWait carries
	 * the wait task, tspWrite backs writeHandler, and tspMessage hosts a ServiceHandler handed to
	 * BleService.getInstance with the context. Other methods rely on the handlers and bleService
	 * set here.
	 */
	public TspBleManager(Context m_context,Handler uiHandler) {
		
	
		maxPacketSize = 10;
		commandBuffer = new String();
		lastCommand = new String();
		connectThread = null;
		messageThread = null;
		writeThread = null;
		waitHandler = null;
		messageHandler = null;
		writeHandler = null;
		connectionState = 0;
		appContext = null;
		responseBuffer = new DataBuffer();
		waitCounter = 0;
		waiting = false;
		commandPending = false;
		timeoutLimit = 20;
		commandStartTime = 0;
		waitLimit = 0;
		keyByte0 = (byte) 0xB4;
		keyByte1 = (byte) 0x6F;
		keyByte2 = (byte) 0x8F;
		keyByte3 = (byte) 0x70;
		currentDevice = null;
		this.uiHandler = null;
		zeroCommandFlag = false;
		statusFlag = false;
		workModeChannel = 0;
		serviceDiscoveryFinished = false;
		retryCount = 0;

		// waitRunnable must exist before any open or transmit posts it to waitHandler.
		waitRunnable = new WaitCountTask(this);

		if (debugEnabled) {
			Logger2.b(logTag, "BleTsp");
		}

		// the context field is still null at this point
		apduEncrypt = ApduEncrypt.getInstance(appContext);
		this.uiHandler = uiHandler;
		this.appContext=m_context;
		currentDevice = new TagInfo();
		
		
		connectThread = new HandlerThread("tspWait");
		connectThread.start();
		waitHandler = new Handler(connectThread.getLooper());

		writeThread = new HandlerThread("tspWrite");
		writeThread.start();
		writeHandler = new Handler(writeThread.getLooper());

		messageThread = new HandlerThread("tspMessage");
		messageThread.start();
		messageHandler = new ServiceHandler(this, messageThread.getLooper());

	
		// The static bleService is replaced on each construction, and it receives the tspMessage
		// handler.
		bleService=BleService.getInstance(appContext, messageHandler);
		

	}

	/**
	 * Without withHeader the command goes through DesCipher.cipher with its flag false and gets no
	 * prefix; the header branch passes true. For "00A40400" the header is built from a length of
	 * 4.
	 */
	private String encryptCommand(String strCommand, String strSessionKey, boolean withHeader) {
		DesCipher des = new DesCipher();
		String strPlain;
		if (withHeader) {
			// length prefix of the command in bytes, then encrypted and tagged with "01"
			String strHead = HexUtil2.intToHex(strCommand.length() / 2, 4);
			String strPlain1 = strHead + strCommand;
			String strEncoded = des.cipher(strPlain1, strSessionKey, true);
			strPlain = "01" + strEncoded;
		} else {
			strPlain = des.cipher(strCommand, strSessionKey, false);
		}
		return strPlain;
	}

	/**
	 * XORs commandLen bytes starting at currIndex, for example 12 34 gives 26; writeCommand uses
	 * it for the FLAG_J checksum byte.
	 */
	private byte xorChecksum(byte[] cmdData, int currIndex, int commandLen) {
		byte checksum;
		if (cmdData == null) {
			checksum = (Byte) null;
		} else {
			checksum = 0;
			for (int i = 0; i < commandLen; i++) {
				checksum = (byte) (checksum ^ cmdData[i + currIndex]);
			}
		}
		return checksum;
	}

	/**
	 * Returns the TagInfo from the last openDevice or transmitCommand, or the empty TagInfo
	 * created in the constructor.
	 */
	public TagInfo getDevice() {
		return currentDevice;
	}

}
