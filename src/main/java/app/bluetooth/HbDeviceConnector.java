/*
 * Drives a Bluetooth smart-card style token over classic Bluetooth or BLE. It finds and opens the
 * device, can set up a session key, reads key containers and certificates, verifies and changes
 * PINs, hashes and signs data, and reports outcomes through a ResultCallback. Shared static state
 * includes the current TagInfo, the command provider, the container list and eight Handlers on one
 * "connectDev" HandlerThread, so initialize must run first. The long device exchanges are posted
 * as Runnables and run one after another on that thread. A typical signing path is scanAndConnect
 * or connect, then setUpBluetooth on the worker thread, then signAsync, whose virementProcess
 * loads container info, digests, verifies the PIN and signs; CardStatusHandler's stateFlag values
 * tell the polling loops whether to keep waiting for a key press.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seltarix.jni.ApduEncrypt;
import com.seltarix.asp.AspCardCommands;
import com.seltarix.asp.ShaHasher;

import app.log.Logger2;
import app.keycontainer.Header;
import app.nfc.model.DataBuffer;
import app.nfc.model.RecordHeader;
import app.nfc.model.TagInfo;
import app.pboc.crypto.TextSigner;
import app.security.util.AppConfig;
import app.security.util.BtPairUtil;
import app.security.util.DesCipher;
import app.security.util.HexUtil2;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

/**
 * @description  蓝牙管理类
 */
@SuppressLint("NewApi")
public abstract class HbDeviceConnector implements StatusCodes, DeviceConstants {
	/**
	 * DEVICETYPE, DEVICEMAC and DEVICENAME are keys read back through asp.readSessionFile in
	 * scanAndConnect, and BLE and BTH are the two stored device-type values that decide which
	 * deviceArray slot and connect path are used.
	 */
	public static final String DEVICETYPE="devicetype";
	public static final String DEVICEMAC="DEVICEMAC";
	public static final String DEVICENAME="BTDEVNAME";
	public static final String BLE="BLE";
	public static final String BTH="BTH";
	public static ArrayList<LinearLayout> mViewList = new ArrayList<LinearLayout>();
	/** The HbDevice. */
	public static TagInfo hbdev = null;
	
	/** The Recordheader. */
	public static RecordHeader hbkeyinfo = null;
	
	/** The ASP. */
	public static AspCardCommands asp;
	
	/** The APDU response. */
	static DataBuffer apduResponse;
	
	/** 共用 connectDev 线程的各个 Handler */
	static Handler connectHandler = null;
	/**
	 * These Handlers are null until initialize creates them, and all of them wrap the same looper.
	 * Whatever is posted to any of them runs strictly one at a time, in posting order, on the
	 * connectDev thread.
	 */
	static Handler certHandler = null;
	static Handler scanHandler = null;
	static Handler cancelHandler = null;
	static Handler signHandler = null;
	static Handler signPostHandler = null;
	static Handler cnHandler = null;
	static Handler snHandler = null;
	/** The className. */
	private static String className = new Exception().getStackTrace()[0].getClassName();
	
	/** The tAG. */
	public static String TAG = "<" + className + ">";
	
	/** The bluetooth adapter. */
	static BluetoothAdapter bluetoothAdapter = null;
	
	/** 设备已连接状态 */
	public static final int STATE_CONNECTED = 3;
	
	public static int initFlag = 0;
	
	public static byte[] pinDATA;
	
	/**
	 * LoadContainerList fills this with up to five entries read from the card, and EnumContainers
	 * and GetContainerCount read it. Because it is static, every instance sees the most recent
	 * load.
	 */
	protected static Vector<CardState> containerList = null;
	
	/** The rsa. */
	public static final int RSA = 0;
	
	/** The sm2. */
	public static final int SM2 = 1;	
	
	/** The certificate. */
	public static byte[] bCertData;
	
	/**
	 * These values match hashAlgorithm as interpreted by digestData, which maps 0, 1 and 2 to the
	 * device algorithm bytes 0, 16 and 64.
	 */
	public static final int SHA1 = 0;
	public static final int SHA256 = 1;
	public static final int SM3 = 2;
	
	/** The initialized. */
	protected static boolean initialized = false;
	
	/**
	 * Set once by initialize. Receivers, the package manager and the transport all go through it,
	 * so it must not be null when those methods run.
	 */
	protected static Context appContext;
	static Context mainContext;
	static Context sendContext;
	static Context connectContext;
	
	/** The progress dialog. */
	static ProgressDialog _progressDialog;
	
	String stringC;
	public int errorCode;
	private int digestLength;
	protected String certId;    //设备证书
	protected String signatureString;
	protected byte[] signatureBytes;
	/**
	 * Holds the text before the first "<F>" marker when SIGN_PREFIX_DIGEST is on, or "" when there
	 * is no marker. digestData encodes it into preSignBytes.
	 */
	protected String signPrefix;
	/**
	 * Despite the name, signOnly stores here the hex of signData's encoded bytes, not a digest.
	 * TextSigner receives it as the content to wrap.
	 */
	protected String signDataHash;
	protected String signData = "";
	/**
	 * Keeps the caller's text before the "<F>" split, because the SM2 branch of digestData must
	 * hash the whole message and restores signData from it.
	 */
	protected String rawSignData;
	protected String hashResult;
	/**
	 * -1 means no algorithm was chosen. signAsync only overwrites these two fields for arguments
	 * other than -1, so earlier choices carry over between signing calls.
	 */
	protected int hashAlgorithm = -1;
	protected int signAlgorithm = -1;
	private byte[] preSignBytes;
	
	private String digestAlgName;
	/**
	 * digestLength and digestValue come from the "length;value;left;data" string returned by
	 * ApduEncrypt.digest. They are passed to setAlgorithmData so the device continues from that
	 * intermediate digest.
	 */
	private String digestValue;
	private String rawSnData;
	/**
	 * Set as a decimal string by scanAndConnectWithConfirm. sendRandomCommand sends it when
	 * CONFIRM_NUMBER_REQUIRED is on.
	 */
	private String confirmNumber;
	private String reservedText;
	String stringU, stringX, stringY, stringZ;
	
	Activity hostActivity;
	Context hostContext;
	public String mstrPin;
	/** The Bluetooth deviceMac. */
	String deviceMac;
	/**
	 * The last target serial number. Both scan entry points compare the new target with it and
	 * disconnect a connected device first when they differ.
	 */
	String deviceSN;
	public BluetoothDevice bleDevice;
	BluetoothDevice targetDevice;
	
	/** The connectThread. */
	HandlerThread connectThread = null;	
	Dialog messageDialog; 
	String subjectDN, issuerDN;	
	protected int statusCode = 0;
	/**
	 * The remaining PIN tries, copied from the Message obj that CardStatusHandler fills. It is
	 * reported as a decimal string for result codes 3 and 17.
	 */
	protected int retryCount = 0; //密码重试次数
	protected int bleErrorCount = 0;
	Handler callbackHandler = null;
    
	long startTime = 0L;
	long elapsedTime = 0L;
	/**
	 * bVerifyFlag, signFlag and confirmState take CardStatusHandler.stateFlag. A value of 1 keeps
	 * the PIN and signing poll loops running, and a confirmState of 2 ends the confirm-number
	 * loop.
	 */
	public int bVerifyFlag = 0;
	int signFlag = 0;
	int confirmState = 0;
	
	/** The dialog. */
	Dialog waitDialog = null;
	Dialog confirmDialog = null;
	public int handShake = 0;

	/** The scan. args. */
	Context scanCallerContext;
	ArrayList<BluetoothDevice>  scanResults = new ArrayList<BluetoothDevice>();
	/**
	 * Each use replaces this with eventHandler.obtainMessage(), so the Message created here is
	 * only a placeholder until the first device call.
	 */
	Message resultMsg = new Message();		
	Dialog noInfoDialog = null;		
	Button okButton;
	Button cancelButton;
	EditText pinEditText;
	EditText confirmEditText;
	/**
	 * This is times * 1000, so a scan given 10 seconds posts its timeout after 10000 ms.
	 */
	int scanTimeoutMs;
	private Long startTimeMs = 0L;
	/** The alert dialog. */
	AlertDialog mAlertdialog = null;
	private String us = "";
	int changeStep = 0;
	/**上层传进来的旧密码 */
	String   oldPin = "";
	/**上层传进来的新密码*/
	String  newPin = "";
	/** The HbDevice array. */
	TagInfo [] deviceArray = null;	    
	boolean scanning = true;
	/**
	 * setUpBluetooth receives this when connectRunnable runs, so the value stored by the latest
	 * connect or bleScanAndConnect call wins.
	 */
	int scanTimes= 0;	
	boolean debugLog = false; /*在调试开关的时候打开*/
	
	public boolean isScanAll=false;
	boolean bleFound=false;
	/**
	 * The default certType 2 makes EnumContainers apply neither the signing-only nor the SM2-only
	 * filter, so getCert() and getCN see every named container.
	 */
	public int certType=2;
	/**
	 * cancelOperation sets this on the caller's thread and setUpBluetooth reads it on the
	 * connectDev thread, which is why it is volatile.
	 */
	volatile boolean cancelled = false;//取消动作的使用上下文包括连接及扫描
	boolean openingDevice = false;//取消连接动作的使用上下文
	
	/** The pinBuffer. */
	protected byte[] pinBuffer = null;
	
	/** The pinLength. */
	protected  int pinLength = 0;
	
	/**
	 * Many methods call this without a null check, so it must be set through
	 * setReurnResultInfterface before they run. initializeDev is the only method that checks it.
	 */
	public ResultCallback  mReurnResultInfterface = null;
	
	/**
	 * signAsync posts this to signPostHandler. It stamps startTime and then runs the whole read,
	 * digest, PIN and sign sequence on the connectDev thread.
	 */
	Runnable signRunnable = new Runnable() {
		
		@Override
		public void run() {
			startTime=System.currentTimeMillis(); 
			virementProcess();
	    }
	};
	
	Runnable certRunnable = new Runnable() {	
		
		@Override
		public void run() {
			// certType is read when the task runs, 3 seconds after getCert posts it, so a later
			// getCert(int) call before that changes which certificate is read.
			getdevCert(certType);
		}
	};
	
	//放到同一线程中处理更好
	Runnable connectRunnable= new Runnable() {	
		
		@Override
		public void run() {
			// hbdev and scanTimes are read when the task runs, not when it is posted. connect and
			// pairing therefore only need to update those fields before posting.
			setUpBluetooth(hbdev, scanTimes);
		}
	};
	
	/**
	 * changPassword posts this to certHandler, and returnChangePinResult removes it.
	 */
	Runnable changePinRunnable = new ChangePinTask(this);
	
	/**
	 * This handler carries status messages (what 0 after a connect, what 13 while waiting for a
	 * key press) and the BLE scan timeout. It is also handed to openDevice. It binds to the looper
	 * of the thread that constructs this object.
	 */
	protected Handler eventHandler = new MessageHandler(this);
	
	/**
	 * pairDevice registers this and disconnectDevice unregisters it, both only on the
	 * BTH_AUTO_PAIR path.
	 */
	BondStateReceiver bondReceiver = new BondStateReceiver();
	
	/** 正在取消配对，用于忽略取消配对的广播 */
	private boolean unpairing = false;
	
	/**
	 * cnRunnable and snRunnable are removed from cnHandler and snHandler by returnCnResult and
	 * getdevSN once a result has been reported.
	 */
	Runnable cnRunnable = new DevCertCnTask(this);
	Runnable snRunnable = new DevSerialTask(this);
	
	/** BLE 扫描超时处理 */
	Runnable scanRunnable = new ScanResultTask(this);
	
	/** The le scan callback. */
	public BluetoothAdapter.LeScanCallback mLeScanCallback = null;
	
	/**
	 * Registered by scanAndConnect for classic discovery broadcasts. scanAllRunnable is posted 10
	 * seconds later on scanHandler, and stopScanAll removes it.
	 */
	final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);
	Runnable scanAllRunnable = new ScanTimeoutTask(this);
	Runnable verifyPinRunnable = new PinVerifyTask(this);
	
	/****
	 * 初始化上下文,看是否需要系统中添加设备
	 * @param context 主程序的上下文
	 */
	public void initialize(Context context)
	{	
		// initialized is static and only becomes true when initDevices returns 0. A failed attempt
		// runs this whole block again on the next call, including a new HandlerThread.
		if(initialized == false){			
			pinBuffer = null;
			pinLength = 0;
			// setProjectParams runs before anything else, so subclasses can set project options
			// before the adapter and transport are prepared.
			setProjectParams();
			//获取蓝牙管理
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!bluetoothAdapter.isEnabled()) {
				// enable() returns before the radio is on, so the adapter may still be off when
				// the following steps and the first connect run.
				bluetoothAdapter.enable();
			}
			appContext = context;
			connectThread = new HandlerThread("connectDev");
			connectThread.start();
			connectHandler = new Handler(connectThread.getLooper());
			certHandler = new Handler(connectThread.getLooper());
			scanHandler = new Handler(connectThread.getLooper());
			cancelHandler = new Handler(connectThread.getLooper());
			signHandler = new Handler(connectThread.getLooper());
			signPostHandler = new Handler(connectThread.getLooper());
			cnHandler = new Handler(connectThread.getLooper());
			snHandler = new Handler(connectThread.getLooper());
			// Slot 0 holds the classic-Bluetooth device and slot 1 the BLE device. initializeDev
			// and scanAllInit, where BTH maps to 0 and BLE to 1, index it that way.
			deviceArray = new TagInfo[2];
			hbkeyinfo = new RecordHeader();
			apduResponse = new DataBuffer();
			Logger2.notice(TAG, "DemoBank new ApduServiceProvider");			
			asp = AspCardCommands.getInstance(context);
			
			// The capacity of 5 matches the five-record limit in LoadContainerList.
			containerList = new Vector<CardState>(5);
			
			if (asp.apduTransport.initDevices(deviceArray) == 0){
				initialized = true;	
			}
		}
		
	}
	
	/**
	 * 扫描所有类型的设备并连接
	 */
	public void scanAllTypeDeviceAndConnect(Context sendContext, int timeout,String Devicesn)
	{	
		isScanAll=true;
		scanAndConnect(sendContext, timeout, Devicesn);		
	}
	
	/**
	 * 设置某个连接的设备为当前用来操作的设备
	 * isDoubleDev = true 为经典蓝牙设备
	 * isDoubleDev = false 为BLE设备
	 */
	public boolean initializeDev(boolean isDoubleDev)
	{
		// The device is picked only while hbdev is null. Later calls reuse the earlier choice
		// whatever isDoubleDev says and go straight to openDevice.
		if (hbdev == null)
		{ 			
			if (isDoubleDev) { 				
				hbdev = deviceArray[0];
				// setDevice runs before the feature check, so hbdev stays assigned even when the
				// phone lacks the feature and false is returned.
				asp.setDevice(hbdev);
				//判断手机硬件是否支持蓝牙
				if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
	    			return false;
	    		}
			}			
			else {
				hbdev = deviceArray[1];
				asp.setDevice(hbdev);						
				//判断手机硬件是否支持BLE蓝牙
				if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					if(mReurnResultInfterface!=null){
						mReurnResultInfterface.returnResult(42,"", "", "HB_DEV_WITHOUT_BLE");
					}
	    			return false;
	    		}
				// Only the BLE path prepares the LE scan callback, because classic devices are
				// found through discovery broadcasts instead.
				initLeScanCallback();
			}
			
		} 
		
		// The device is opened on every call, and eventHandler is registered as the receiver of
		// transport events.
		if (!asp.apduTransport.openDevice(hbdev,0,appContext.getApplicationContext(),eventHandler)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 断开连接服务
	 */
	protected void disconnectDevice(){
		try
		{
			if(hbdev != null){
				// Clearing the lock here means the next successful session setup decides it again.
				hbdev.isLocked = false;//密码锁针对下次打开有效
				asp.apduTransport.connect(hbdev);
				
				if (connectRunnable != null){
					// This drops a connect task that is still queued, so a disconnect is not
					// followed by a stale reconnect.
					connectHandler.removeCallbacks(connectRunnable);
				}
				
				// Marks the device as closed. cancelOperation skips its wait-and-cancel step when
				// it finds this state.
				hbdev.cardState = 4; 
				if(AppConfig.BTH_AUTO_PAIR){
					// If the receiver was never registered, the platform throws here. The catch
					// below then ends the method, so the unpair step does not run.
					appContext.unregisterReceiver(bondReceiver);
					// cardClass 256 is the classic-Bluetooth slot, and serialNumber holds the MAC
					// that connect stored. The bond is removed so the next connect pairs afresh.
					if(hbdev.cardClass == 256){						
						Logger2.debug(TAG, "disConnectBth断开连接之后去取消配对");
		    			BluetoothDevice btdev = bluetoothAdapter.getRemoteDevice(hbdev.serialNumber);
		    			BtPairUtil.removeBond(btdev.getClass(), btdev);
					}
				}					
			}					
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
				
	/**
	 * 获取设备序列号，调用该方法
	 */
	public void getSN(){
		// checkServiceState has already sent any error result, so this method stays silent when it
		// returns false.
		if(checkServiceState()){
			errorCode = 0;
			if(hbdev.cardState != 3)
				mReurnResultInfterface.returnResult(48,"", "", "HB_DEV_NOTCONNECTED");
			else
			{	
				int ret = GetDeviceInfo(hbdev);				
				// Transport errors become caller codes. Integer.MIN_VALUE and -2147483633, which
				// is (int)0x8000000F and the parse error from GetDeviceInfo, become 8; 0x08000001
				// becomes 41 as elsewhere for a dropped link; 0x10000003 becomes 5.
				if((ret ==  Integer.MIN_VALUE) || (ret ==  -2147483633)){					
					ret = 8;
				}				
				if(ret == 0x08000001){
					ret = 41;
				}				
				if(ret == 0x10000003){
					ret = 5;
				}
	    		Logger2.info("SN", "hbdev.szKeySerialNumber==="+hbdev.reference);
				mReurnResultInfterface.returnResult(ret,"", "", hbdev.reference);
			}			
		}
	}
	/**
	 ****************************************
	 <p>
	 * 方法名称: loadingCert()
	 * 功能说明: 读取指定类型证书并存到CertTemp中，同时记录密钥信息
	 * 输入参数: certType 0 签名证书  1 加密证书
	 				isReadCert 是否读取证书内容
	 * 返回类型: byte[]
	 </p>
	 ****************************************
	 */
	public byte[] loadingCert(int certType,boolean isReadCert)
	{
		// There are three kinds of failure result: null, a one-byte sentinel when
		// LoadContainerList returns 1 or Integer.MIN_VALUE, and the untouched one-byte zero array
		// when isReadCert is false or export fails. LoadInfoFromKey only treats the sentinel with
		// first byte 1 as an error.
		byte[] CertTemp = new byte[1];
		Logger2.trace(TAG , "getdevCert() enter");	
		
		errorCode = 0;
		Message message = new Message();
		int nRet = LoadContainerList(hbdev);
		if(nRet != 0){
			Logger2.trace(TAG , "getdevCert() LoadContainerList(hbdev)) != 0");
			Logger2.trace(TAG, "nRet===="+nRet);
			// Each failure branch removes a pending certRunnable, so a queued delayed read does
			// not run again after a failure has been decided.
			if (certRunnable != null)
				cancelHandler.removeCallbacks(certRunnable);
			
			if(nRet == 1||nRet == Integer.MIN_VALUE)
				CertTemp = HexUtil2.hexToBytes("1");
			else
				CertTemp = null;
			
		}
		else
		{
			int nContainerCount = GetContainerCount();
			Logger2.trace(TAG, "nContainerCount ="+nContainerCount );
			if(nContainerCount <= 0){
				
				if (certRunnable != null)
					cancelHandler.removeCallbacks(certRunnable);
				CertTemp = null;
			}else
			{ 
				//对读证书分配的Container空间，需要包含签名和密钥交换的证书存储空间。  
				CardState[] defaultcontainer = new CardState[nContainerCount * 2];
				for(int i = 0; i < 2 * nContainerCount; i++){
					defaultcontainer[i] = new CardState();
				}
				// The return value is how many filtered containers were copied into the front of
				// defaultcontainer.
				int defaultcontainerLen = EnumContainers(hbdev,defaultcontainer,certType);
	            
	            if(defaultcontainerLen == 0){
	            	
	            	if (certRunnable != null)
						cancelHandler.removeCallbacks(certRunnable);
	            	
					CertTemp = null;
				}	            			
				else
				{   
					DataBuffer retData = new DataBuffer();
	
					int signSmindex = -1;	//签名证书容器下标
					int changeSmindex = -1; //加密证书容器下标
					int endIndex = 0;		//读取证书容器下标
					//length==15为签名证书的容器;offset==15为用于密钥交换的证书容器	
					for (int c = 0; c < defaultcontainerLen; c++)
					{	
						if (defaultcontainer[c].length == 0x0F)
						{
							signSmindex = c;
							break;
						}
						else if (defaultcontainer[c].offset == 0x0F)
						{
							changeSmindex = c;
						}												
					}
					if (signSmindex != -1) //签名证书存在
					{
						endIndex = signSmindex;
					}
					else if (changeSmindex != -1) //加密证书存在
					{
						endIndex = changeSmindex;
					}
					// A container describes two key pairs. When the first pair's size is non-zero,
					// its status, type, length and mode go into hbkeyinfo; otherwise the second
					// pair's option, flags, offset and level are used.
					if(defaultcontainer[endIndex].length != 0){
						hbkeyinfo.statusA = defaultcontainer[endIndex].status;
						hbkeyinfo.statusB = defaultcontainer[endIndex].type;
						hbkeyinfo.recordType = defaultcontainer[endIndex].length;
						hbkeyinfo.statusC = defaultcontainer[endIndex].mode;
					}else {
						hbkeyinfo.statusA = defaultcontainer[endIndex].option;
						hbkeyinfo.statusB = defaultcontainer[endIndex].flags;
						hbkeyinfo.recordType = defaultcontainer[endIndex].offset;
						hbkeyinfo.statusC = defaultcontainer[endIndex].level;
					}
					if (isReadCert){
						if (ExportCertificate(hbdev,defaultcontainer[endIndex],retData) == 0) 
						{
							// The first two bytes of the file data are dropped, and retData.offset
							// is the total byte count. A 1200-byte read therefore yields a
							// 1198-byte certificate.
							CertTemp = new byte[retData.offset - 2];
							System.arraycopy(retData.buffer, 2, CertTemp, 0, CertTemp.length);
							Logger2.info("hqin", "证书StrCert===" +HexUtil2.bytesToHex(CertTemp));
						}
					}					
				}
			}
		}
		return CertTemp;
	}
	
	/**
	 ****************************************
	 <p>
	 * 方法名称: getdevCert()
	 * 功能说明: 根据指定类型(签名证书，加密证书)读取证书,并返回给前端base64后的证书
	 * 输入参数: certType 0 签名证书  1 加密证书
	 * 返回类型: void
	 </p>
	 ****************************************
	 */
	public void getdevCert(int certType)
	{		
		byte[] CertTemp = loadingCert(certType, true);
		// Any one-byte array is treated as failure here, both the error sentinel and the
		// placeholder, and reported as code 9.
		if(CertTemp == null || CertTemp.length == 1)
		{
			mReurnResultInfterface.returnResult(9,"", "", "");
		}else
		{	
			Logger2.info("hqin", "证书====" +HexUtil2.bytesToHex(CertTemp));
			Logger2.notice("bank_Demo", "getCert() run end");
			String strCert;  
			// Base64.DEFAULT breaks lines every 76 characters, so the PEM body is multi-line
			// between the fixed header and footer.
			if(AppConfig.CERT_PEM_FORMAT){
				String strCertHeader = "-----BEGIN CERTIFICATE-----\n";			
				String strCertEnd = "\n-----END CERTIFICATE-----";
				strCert = strCertHeader + Base64.encodeToString(CertTemp, Base64.DEFAULT) + strCertEnd;	
			}
			else{
				strCert = Base64.encodeToString(CertTemp, Base64.DEFAULT);
			}
			if (certRunnable != null)
				cancelHandler.removeCallbacks(certRunnable);
			mReurnResultInfterface.returnResult(0,strCert, "", "");
		}
	}
	
	/**
	 ****************************************
	 <p>
	 * 方法名称: getCert()
	 * 功能说明: 延时读取证书
	 * 输入参数: null
	 * 返回类型: void
	 </p>
	 ****************************************
	 */
	public void getCert()
	{		
		if(checkServiceState()){
			// The read runs 3 seconds later on the connectDev thread, and its result arrives
			// through the callback from getdevCert.
			cancelHandler.postDelayed(certRunnable, 3000);
		}
	}
	
	/**
	 ****************************************
	 <p>
	 * 方法名称: getCert()
	 * 功能说明: 读取指定类型证书
	 * 输入参数: certType  0 签名证书  1 加密证书
	 * 返回类型: void
	 </p>
	 ****************************************
	 */
	public void getCert(int certType){
		if(checkServiceState()){
			// This is stored in the field rather than passed along, because certRunnable reads
			// certType when it runs.
			this.certType = certType;
			cancelHandler.postDelayed(certRunnable, 3000);
		}
	}
	
	 /**
		 ****************************************
		 <p>
		 * 方法名称: signAsync
		 * 功能说明: 异步签名
		 * 输入参数: strSignData 签名数据, strPin PIN码,hashAlg 杂凑算法,signAlg  签名算法
		 * 返回类型: void
		 </p>
		 ****************************************
		 */
	public void signAsync(String strSignData,String strPin,int hashAlg,int signAlg)
	{
		if(!checkServiceState()){
			// checkServiceState may already have reported a code itself. This call reports
			// statusCode again through returnCodeResult.
			returnCodeResult(statusCode,null);
			return;
     	}
		
		// An argument of -1 keeps the algorithm stored by the previous call. A first call with -1
		// leaves these fields at -1, and signOnly later derives defaults from the container type.
		if(hashAlg != -1)
			hashAlgorithm = hashAlg;
		if(signAlg != -1)
			signAlgorithm = signAlg;
		errorCode = 0;
		signData = strSignData.substring(0,strSignData.length());
		rawSignData = strSignData;
		Logger2.trace(TAG , "传入的签名数据=="+signData);
		if(AppConfig.SIGN_PREFIX_DIGEST){
			// The text is split at the first "<F>". The marker stays at the start of signData, so
			// "ab<F>cd" gives signPrefix "ab" and signData "<F>cd".
			int nIndex = signData.indexOf("<F>");
			if(nIndex != -1){
				signPrefix = signData.substring(0,signData.indexOf("<F>"));
		    	signData = signData.substring(signData.indexOf("<F>"));
			}else signPrefix = "";
		}
		
		mstrPin = strPin;
		// The PIN is kept in mstrPin and the work is queued behind any connect or certificate task
		// already on the shared thread.
		signPostHandler.post(signRunnable);
	}
	
	/**
	 ****************************************
	 <p>
	 * 方法名称: signKey()
	 * 功能说明: 提交签名数据
	 * 输入参数: null
	 * 返回类型: boolean
	 </p>
	 ****************************************
	 */
	 private boolean signKey2()
	{		
		 int nRet;
			// recordType and statusB come from the container chosen by loadingCert, so
			// LoadInfoFromKey must have run in this flow first.
			nRet =  asp.selectKeyForSigning(hbdev,hbkeyinfo.statusB,apduResponse,hbkeyinfo.recordType);
			Logger2.debug(TAG, "signKey() nRet="+nRet);		
			if(nRet != 0){
				resultMsg = eventHandler.obtainMessage();
				// Stage 6 lets CardStatusHandler set signFlag. A value of 1 means the device is
				// waiting for a key press, and signOnly then polls signAndCollect.
				CardStatusHandler.handleResult(nRet,6, resultMsg);
				signFlag = CardStatusHandler.stateFlag;
				statusCode = resultMsg.what;
				return false;
			}		    
	 return true;
}

	 /**
		 ****************************************
		 <p>
		 * 方法名称: signAndCollect()
		 * 功能说明: 取签名结果
		 * 输入参数: null
		 * 返回类型: int
		 </p>
		 ****************************************
		 */
		 private int signAndCollect()
		{	
			int nRet = 0;
			// This is polled every 500 ms by signOnly. A 6Cxx status means the device is still
			// waiting, so signFlag and statusCode stay unchanged and the loop keeps going.
			nRet = asp.selectKeyForSigning(hbdev,hbkeyinfo.statusB,apduResponse,hbkeyinfo.recordType);
		    if((nRet&0xFF00) != 0x6C00)
		    {
		    	// This copy only feeds the debug log. The signature itself is read from
		    	// apduResponse later in signOnly.
		    	byte[] SignedData = new byte[apduResponse.offset];				
			    HexUtil2.copyBytes(SignedData,apduResponse.buffer,0,0,SignedData.length);
			    if(debugLog){
					HexUtil2.logPair("SignedData :",HexUtil2.bytesToHex(SignedData));
				}
			    resultMsg = eventHandler.obtainMessage();

				CardStatusHandler.handleResult(nRet,7, resultMsg);
		    	signFlag = CardStatusHandler.stateFlag;
				statusCode = resultMsg.what;
		    } 
			
			return nRet;
		}
	
	/**
	 ****************************************
	 <p>
	 * 方法名称: verifypin()
	 * 功能说明: 验证Pin码
	 * 输入参数: strPin
	 * 返回类型: boolean
	 </p>
	 ****************************************
	 */
	public boolean verifypin(String strPin)
	{		
		int nRet = 0;
		mstrPin = strPin;
        DataBuffer retData = new DataBuffer();
        byte bMacByte = 0;
        // A device status of 0 means no key container. It is rejected with 15 unless
        // ALLOW_EMPTY_KEY_STATUS allows it.
        if(asp.getDeviceStatus(hbdev, retData)!=0){
			statusCode= 8;
			return false;
        }	
		int temp = retData.status;
		if(!AppConfig.ALLOW_EMPTY_KEY_STATUS &&  temp == 0){
			statusCode= 15;  //报没有对应的密钥容器
			return false;
		}
		// The result of selecting file 0xEF decides the MAC length: failure gives 4 and success
		// gives 8. The length is only used when none of the explicit PIN format flags is set.
		nRet = asp.selectFile(hbdev, 0xEF, retData);
		if(nRet != 0){
        	bMacByte = 4;
    	}
		else{
			bMacByte = 8;
		}
		nRet = 0;
		// The format flags are tested in this order and the first one set decides the VerifyPIN
		// arguments. For example, PIN_SHA1_FORMAT gives secure messaging 1, MAC length 0 and
		// format 2, which makes VerifyPIN send a truncated SHA hash.
		if(AppConfig.PIN_FORMAT_3){
			nRet = VerifyPIN(hbdev,(byte)0x01,(byte)0,mstrPin,(byte)0x0,(byte)0x03);
		}else if(AppConfig.PIN_SHA1_FORMAT){
			nRet = VerifyPIN(hbdev,(byte)0x01,(byte)0,mstrPin,(byte)0x0,(byte)0x02);
		}else if(AppConfig.PIN_FINGERPRINT_FORMAT){
			nRet = VerifyPIN(hbdev,(byte)0x00,(byte)0,mstrPin,(byte)0x0,(byte)0x08);
		}else if(AppConfig.PIN_PLAIN_FORMAT){
			nRet = VerifyPIN(hbdev,(byte)0x01,(byte)0,mstrPin,(byte)0x0,(byte)0x04);
		}else if(bMacByte == 0x04){	
			if(AppConfig.PIN_NO_SECURE_MESSAGING){	
				nRet = VerifyPIN(hbdev,(byte)0x0,AppConfig.PIN_ID, mstrPin,(byte)0x04,(byte)0x01);
			}else 
				nRet = VerifyPIN(hbdev,(byte)0x01,AppConfig.PIN_ID, mstrPin,(byte)0x04,(byte)0x01);			
    	}else if(bMacByte == 0x08){	
    		if(AppConfig.PIN_NO_SECURE_MESSAGING){	
    			nRet = VerifyPIN(hbdev,(byte)0x0,AppConfig.PIN_ID, mstrPin,(byte)0x08,(byte)0x00);
    		}else
    			nRet = VerifyPIN(hbdev,(byte)0x01,AppConfig.PIN_ID, mstrPin,(byte)0x08,(byte)0x00);
    	}
		
	   if( nRet != 0){	
			resultMsg = eventHandler.obtainMessage();
			// Stage 1 sets bVerifyFlag, and a value of 1 means the user must confirm on the
			// device. obj, when present, carries the remaining tries that returnCodeResult reports
			// for code 3.
			CardStatusHandler.handleResult(nRet, 1, resultMsg);
			bVerifyFlag =CardStatusHandler.stateFlag;
			if(resultMsg.obj!=null)
			retryCount =(Integer)resultMsg.obj;
			statusCode = resultMsg.what;
			 return false;
		} 
		return true;
	}
	/**
	 ****************************************
	 <p>
	 * 方法名称: verifypinwaitkeyprocess()
	 * 功能说明: 验证PIN时等待按键处理
	 * 输入参数: null
	 * 返回类型: int
	 </p>
	 ****************************************
	 */
	 public int verifypinwaitkeyprocess()
		{
		    int nRet = 0;
		
		    // Without secure messaging the reset is sent with 0, otherwise with 1, matching how
		    // the PIN was first sent.
		    if(AppConfig.PIN_NO_SECURE_MESSAGING)
		    	nRet = asp.resetVerifyState(hbdev, (byte)0x0);
		    else 
		    	nRet = asp.resetVerifyState(hbdev, (byte)0x1);
		    // A 6Cxx status means the key has not been pressed yet, so the flags stay as they are
		    // and virementProcess polls again one second later.
		    if((nRet&0xFF00) != 0x6C00)
		    {
			    resultMsg = eventHandler.obtainMessage();
				CardStatusHandler.handleResult(nRet,4, resultMsg);
		    	bVerifyFlag = CardStatusHandler.stateFlag;
		    	statusCode = resultMsg.what;
		    	if(resultMsg.obj!=null)
		    	retryCount = (Integer) resultMsg.obj;
		    } 			
			return nRet;
		}

    /**
     * 打开设备并建立会话
     */
     synchronized void setUpBluetooth(TagInfo dev, int times)
    {
	    // This method is synchronized on the instance, so overlapping connect tasks cannot
	    // interleave their session setup.
	    hbdev.isLocked = false;//密码锁针对下次打开有效
		ApduEncrypt.getInstance(appContext).setReset();
	    confirmState = 0;
	    Logger2.debug(TAG, "SET UP BT");
		DataBuffer bankNameRet = new DataBuffer();		
		boolean bConSuc = false;
		int nRet;
		openingDevice = true;
		
		// Up to three open attempts are made. OpenDevice returning 3 means a disconnect already
		// happened, so the method stops without reporting.
		for(int i = 0; i < 3;i++){//尝试三次
			 Logger2.debug(TAG, "OpenDevice="+"=====i="+i);
			 nRet = this.OpenDevice(dev, times);
			 Logger2.debug(TAG, "OpenDevice="+"=====out nRet="+nRet);
			 if (nRet == 0){	
				 Logger2.debug(TAG, "OpenDevice="+"=====succ");
				 bConSuc = true;
				 break;
			 }
			 
			 if(nRet == 3){ //已经执行断开连接操作了
				 Logger2.debug(TAG, "OpenDevice="+"=====cancel");
				 return;
			 }
		}
		
		openingDevice = false;
		
		// When all three attempts fail, only statusCode is set to 1 and the queued connect task is
		// removed. No notifyStatus call is made on this path.
		if(!bConSuc)
		{
			statusCode=1;
			Logger2.debug(TAG, "SET UP "+"HB_DEVICE_FAILURE");
			Logger2.trace(TAG, "OpenDevice disConnectBth");
			if (connectRunnable != null)
				connectHandler.removeCallbacks(connectRunnable);		
		}
		else
		{		
			//判断是否需要输入随机数
			  if(AppConfig.CONFIRM_NUMBER_REQUIRED){
				  // With CONFIRM_NUMBER_REQUIRED, the number given to scanAndConnectWithConfirm
				  // must be confirmed on the device before any session key. Refusal or failure
				  // disconnects at once.
				  boolean confirm = sendRandomCommand(confirmNumber);
				  if(!confirm){
					  disconnectDevice();
					  return;
				  }
			  }
			
			if(AppConfig.SESSION_KEY_REQUIRED){ 
				 // A random value tied to the package name is prepared for the key exchange,
				 // followed by a 500 ms pause. SESSION_KEY_DES3 selects type byte 1, otherwise 0.
				 String strSession = ApduEncrypt.getInstance(appContext).getRandom(appContext.getPackageName());
				 try {
					HandlerThread.sleep(500);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
				 if(AppConfig.SESSION_KEY_DES3)
					  nRet = this.CreateSessionKey(appContext,dev,strSession,(byte)1);
			 	else 
			 		nRet = this.CreateSessionKey(appContext,dev,strSession,(byte)0);
				 
					 // 0x6D00 counts as a session without a key, since CreateSessionKey has
					 // already reset ApduEncrypt. Other non-zero codes disconnect: 1 gives 4,
					 // 0x08000001 gives 41 (not reported if cancelled), and anything else gives 1.
					 if(nRet != 0 && nRet != 0x6D00){
							
					    	Logger2.debug(TAG, "CreateSessionKey result=" + nRet);
					    	if(nRet ==  1){
					    		errorCode = 33;
								Logger2.debug(TAG, "CreateSessionKey "+"RT_OVERTIME");
								dev.cardState = 0;
								
								statusCode = 4;
								notifyStatus(statusCode,"");
				    	    	disconnectDevice();
							}else if(nRet ==  0x08000001){
								dev.cardState = 41;
								statusCode = 41;
								Logger2.debug(TAG, "CreateSessionKey "+"RT_DISCONNECT");
								if(!cancelled){
									notifyStatus(statusCode,"");
								}
								disconnectDevice();
							}else
							{
								errorCode = 34;
								dev.cardState = 0;
								Logger2.debug(TAG, "CreateSessionKey "+"HB_DEVICE_FAILURE");
								statusCode = 1;
				    	    	disconnectDevice();
							}
						
						if (connectRunnable != null)
							connectHandler.removeCallbacks(connectRunnable);		
						
				    }else
				    {
				    	if(nRet!=0x6D00){
					    	// isLocked only becomes true when a real session key was agreed, not
					    	// in the 0x6D00 case.
					    	dev.isLocked = true;
				    	}
						Logger2.debug(TAG, "------strSession created");							
						// The 16-byte name read from the device goes to the subclass's
						// checkProjectID. Only an accepted name reaches the connected state.
						nRet = this.LoadBankInfo(dev,bankNameRet);
						if (nRet == 0){
							
							String bankNameStr = new String(bankNameRet.buffer);
							Logger2.debug(TAG, "=== bankNameStr====="+bankNameStr);
							boolean flagBanK= checkProjectID(bankNameStr);
							if(flagBanK){
								
								// With SHOW_CONNECT_MESSAGE set, the device display shows a
								// success text once and then the phone's maker and product in a
								// loop.
								if(AppConfig.SHOW_CONNECT_MESSAGE){									
									showMessage("连接成功", 1);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									String info = "连接设备：" + Build.MANUFACTURER + "-"+ Build.PRODUCT;
									showMessage(info , 2);
								}
								
								// cardState 3 is the connected state that checkServiceState,
								// connect and the scan methods test. The empty message 0 tells
								// eventHandler that the connect finished.
								dev.cardState = 3;
								errorCode = 19;
								statusCode= 0;
								notifyStatus(statusCode,"");
								eventHandler.sendEmptyMessage(0);
								if (connectRunnable != null)
									connectHandler.removeCallbacks(connectRunnable);
								return;
							}
						}
						
						// This point is reached when LoadBankInfo fails or the project ID is
						// rejected. A rejected name has nRet 0 and falls into the else branch with
						// statusCode 1, or 49 if the adapter has been turned off.
						if (connectRunnable != null)
							connectHandler.removeCallbacks(connectRunnable);
						
						if(nRet ==  0x08000001){							
							Logger2.debug(TAG, "LoadBankInfo "+"RT_DISCONNECT");	
							dev.cardState = 41;
							statusCode = 41;
			    	    	disconnectDevice();
						}else
						{					
							Logger2.debug(TAG, "LoadBankInfo "+"HB_DEVICE_FAILURE");	
							dev.cardState = 0;
			    	    	statusCode = 1;			    	    	
							if(!bluetoothAdapter.isEnabled()){
								statusCode = 49;
							}
			    	    	disconnectDevice();
						}		
				    }	
			 }else
			 {
				// Without SESSION_KEY_REQUIRED, the device counts as connected as soon as it
				// opens, and the bank info check is skipped.
				dev.cardState = 3;
				errorCode = 19;
				statusCode= 0;
				notifyStatus(statusCode,"");
				eventHandler.sendEmptyMessage(0);
				if (connectRunnable != null)
					connectHandler.removeCallbacks(connectRunnable);
			 }	
		}
    }
    
/**
 * bluetoothAdapter is only set by initialize, so this and the other adapter calls need initialize
 * to have run.
 */
public boolean isEnableBluetooth(){
	return bluetoothAdapter.isEnabled();
}
	
	protected int showMessage(String message,int nTimes){
   		return  asp.sendDisplayText(hbdev,message, nTimes);//nTimes = 1 单次;nTimes = 2 循环
    }
	
	/**
	 * 签名并取签名结果
	 */
	public boolean signOnly()
	{
		Context context = null;
		int nRet = 0;
		Logger2.trace(TAG, "BSP_DigestFinal  time =" + (System.currentTimeMillis() - startTimeMs.longValue()));
		// With SESSION_KEY_DES3 the setTime command is skipped entirely, because ||
		// short-circuits. Otherwise setTime must return 0 or the method ends with 8.
		if (AppConfig.SESSION_KEY_DES3 || asp.setTime(hbdev, (byte) 0xFF) == 0) {
			Logger2.trace("KRS", "signonly000  signflag=" + signFlag);
			// When signKey2 succeeds, signFlag 2 skips the poll loop, and nRet stays 0 so the
			// check below passes. With CHECK_CARD_KEY set, it returns true here without reading a
			// signature.
			if (signKey2()) {
				signFlag = 2;
				if (AppConfig.CHECK_CARD_KEY) {
					return true;
				}
			} else if (statusCode != 13) {
				statusCode = 57;
				return false;
			}
			Logger2.trace("KRS", "signonly001  signflag=" + signFlag);
			int count = 0;
			while (signFlag == 1) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nRet = signAndCollect();
				if (!AppConfig.SUPPRESS_WAIT_NOTIFY) {
					// The user is told to wait only on the first round of polling, using the low
					// status byte; for 0x6C05 that is 5.
					if (statusCode == 13 && count == 0) {
						notifyUserWait(statusCode, Integer.valueOf(nRet & 0xFF));
					}
				}
				count++;
			}
			Logger2.trace("KRS", "signonly002  signflag=" + signFlag);
			if (nRet != 0x9000 && nRet != 0) {
				return false;
			}
			Logger2.notice("KRS", "signlen=" + apduResponse.offset);
			// apduResponse.offset bytes are the signature. SIGN_RAW_ORDER decides whether they are
			// Base64-encoded as returned or reversed with getArray first.
			signatureBytes = new byte[apduResponse.offset];
			System.arraycopy(apduResponse.buffer, 0, signatureBytes, 0, signatureBytes.length);
			Logger2.info(TAG, "没转Base64之前的签名数据：" + HexUtil2.bytesToHex(signatureBytes));
			String retsign;
			if (AppConfig.SIGN_RAW_ORDER) {
				retsign = Base64.encodeToString(signatureBytes, Base64.DEFAULT);
			} else {
				retsign = Base64.encodeToString(getArray(signatureBytes), Base64.DEFAULT);
			}
			if (AppConfig.SIGNCONTENT_ENCODE_FORMAT_GBK) {
				try {
					signDataHash = HexUtil2.bytesToHex(signData.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				signDataHash = HexUtil2.bytesToHex(signData.getBytes());
			}
			Logger2.info(TAG, "报文数据szPaint===" + HexUtil2.bytesToHex(signData.getBytes()));
			if (AppConfig.SIGN_ENVELOPE) {
				Logger2.info("dsong", "signAlg======" + signAlgorithm);
				if (signAlgorithm == -1) {
					// When no signing algorithm was given, the container decides: recordType 15
					// gives signAlgorithm 1 with hashAlgorithm 2, and anything else gives 0 and 0.
					if (hbkeyinfo.recordType == 15) {
						signAlgorithm = 1;
						hashAlgorithm = 2;
					} else {
						signAlgorithm = 0;
						hashAlgorithm = 0;
					}
				}
				if (AppConfig.ENVELOPE_DEFAULT_ALGS) {
					// TextSigner gets a null context here. ENVELOPE_DEFAULT_ALGS forces algorithm
					// IDs 0 and 0 whatever was chosen above.
					signatureString = TextSigner.signText(context, signDataHash, signatureBytes, certId, 0, 0);
				} else {
					signatureString = TextSigner.signText(context, signDataHash, signatureBytes, certId, signAlgorithm, hashAlgorithm);
				}
			} else {
				signatureString = retsign;
			}
			statusCode = 0;
			return true;
		}
		statusCode = 8;
		return false;
	}
	
	/**
	 * 对签名数据计算摘要（SM2 先做预处理）
	 */
	private boolean digestData()
	{
		byte[] mutf8 = null;
		byte bAlgID = 0;
		byte outSideID = 0;
		// recordType 15 is the SM2 case. The device first produces preprocessing data over a fixed
		// ID string, and the message bytes are appended to that data before hashing.
		if (hbkeyinfo.recordType == 15) {
			// signData is restored from rawSignData because signAsync may have cut a prefix off,
			// and the SM2 hash must cover the whole text.
			signData = rawSignData;
			Logger2.trace(TAG, "SM2 收到的数据：" + signData);
			if (asp.sm2PreProcess(hbdev, hbkeyinfo.statusA, apduResponse, "1234567812345678") != 0) {
				return false;
			}
			byte[] tempMsg = null;
			if (AppConfig.SIGNCONTENT_ENCODE_FORMAT_GBK) {
				Logger2.trace(TAG, "===Feature_MD.SIGNCONTENT_ENCODE_FORMAT_GBK");
				try {
					tempMsg = signData.getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// If both encoding flags are set, the UTF-8 bytes replace the GBK ones, because this
			// check runs second.
			if (AppConfig.SIGNCONTENT_ENCODE_FORMAT_UTF8) {
				Logger2.trace(TAG, "===Feature_MD.SIGNCONTENT_ENCODE_FORMAT_UTF8");
				try {
					tempMsg = signData.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// mutf8 is the preprocessing output followed by the message. A 32-byte response and a
			// 10-byte message give a 42-byte input.
			int preLen = apduResponse.offset;
			mutf8 = new byte[tempMsg.length + preLen];
			HexUtil2.copyBytes(mutf8, apduResponse.buffer, 0, 0, preLen);
			HexUtil2.copyBytes(mutf8, tempMsg, apduResponse.offset, 0, tempMsg.length);
		} else {
			Logger2.trace(TAG, "sha1 ,sha256 收到的数据：" + signPrefix + signData);
			// outSideID and digestAlgName are only set when SIGN_PREFIX_DIGEST is on, with 2 for
			// SHA-1 and 18 for SHA-256. They are the algorithm tags for setAlgorithmData.
			if (hashAlgorithm == 0) {
				if (AppConfig.SIGN_PREFIX_DIGEST) {
					outSideID = 2;
					digestAlgName = "SHA1";
				}
			} else if (hashAlgorithm == 1 && AppConfig.SIGN_PREFIX_DIGEST) {
				outSideID = 18;
				digestAlgName = "SHA256";
			}
			if (AppConfig.SIGNCONTENT_ENCODE_FORMAT_GBK) {
				try {
					mutf8 = signData.getBytes("GBK");
					if (AppConfig.SIGN_PREFIX_DIGEST) {
						preSignBytes = signPrefix.getBytes("GBK");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (AppConfig.SIGNCONTENT_ENCODE_FORMAT_UTF8) {
				try {
					mutf8 = signData.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (AppConfig.SIGN_PREFIX_DIGEST) {
					try {
						preSignBytes = signPrefix.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Logger2.notice(TAG, "lenData=" + digestLength);
					// 返回格式：摘要长度;中间摘要值;剩余长度;剩余数据
					String[] digestData_Array = ApduEncrypt.getInstance(appContext).digest(bAlgID, preSignBytes).split(";");
					if (digestData_Array == null) {
						return false;
					}
					if (digestData_Array.length < 3) {
						return false;
					}
					// With the reply "14;AB..;3;010203", digestLength is 20, nLeft is 3, and mutf8
					// becomes bytes 01 02 03 followed by the UTF-8 signData. The unfinished block
					// tail is carried into the data the device hashes.
					digestLength = Integer.parseInt(digestData_Array[0], 16);
					digestValue = digestData_Array[1];
					int nLeft = Integer.parseInt(digestData_Array[2], 16);
					if (nLeft != 0) {
						String sLeft = digestData_Array[3];
						byte[] bLeft = HexUtil2.hexToBytes(sLeft);
						try {
							byte[] signData_utf8 = signData.getBytes("UTF-8");
							int signData_utf8_len = signData_utf8.length;
							mutf8 = new byte[signData_utf8_len + nLeft];
							System.arraycopy(bLeft, 0, mutf8, 0, nLeft);
							System.arraycopy(signData_utf8, 0, mutf8, nLeft, signData_utf8_len);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// hashAlgorithm 0, 1 and 2 map to device IDs 0, 16 and 64. A value of -1 leaves 0.
		if (hashAlgorithm == 0) {
			bAlgID = 0;
		} else if (hashAlgorithm == 1) {
			bAlgID = 16;
		} else if (hashAlgorithm == 2) {
			bAlgID = 64;
		}
		Logger2.notice(TAG, "BSP_DigestInit NOW!");
		// In prefix mode for non-SM2 keys, the device is seeded with the intermediate digest
		// computed over the prefix. Otherwise a fresh digest is started with bAlgID.
		if (AppConfig.SIGN_PREFIX_DIGEST && hbkeyinfo.recordType != 15) {
			if (asp.setAlgorithmData(hbdev, outSideID, digestLength, digestValue) != 0) {
				return false;
			}
		} else if (asp.setAlgorithm(hbdev, bAlgID) != 0) {
			return false;
		}
		// 每次下发128字节
		byte[] bTempToSend = new byte[128];
		// Data goes out in full 128-byte blocks, with the remainder sent last. For 300 bytes, two
		// blocks go through encryptBlock and the final 44 bytes through encryptSegment; for
		// exactly 256 bytes the final segment has length 0.
		for (int i = 0; i < mutf8.length / 128; i++) {
			Arrays.fill(bTempToSend, (byte) 0);
			HexUtil2.copyBytes(bTempToSend, mutf8, 0, i * 128, 128);
			if (asp.encryptBlock(hbdev, bAlgID, bTempToSend, 128) != 0) {
				Logger2.error(TAG, "BSP_DigestUpdate FAIL!");
				return false;
			}
		}
		Arrays.fill(bTempToSend, (byte) 0);
		if (mutf8.length % 128 != 0) {
			HexUtil2.copyBytes(bTempToSend, mutf8, 0, mutf8.length / 128 * 128, mutf8.length % 128);
		}
		Arrays.fill(apduResponse.buffer, (byte) 0);
		if (asp.encryptSegment(hbdev, bAlgID, bTempToSend, mutf8.length % 128, apduResponse) != 0) {
			return false;
		}
		// hashResult is only updated on status 0x9000. Any other status still returns true and
		// leaves the previous value.
		if (apduResponse.count == 0x9000) {
			hashResult = HexUtil2.toHexString(apduResponse.buffer, apduResponse.offset);
			Logger2.notice(TAG, "hashResult=" + hashResult);
		}
		return true;
	}
	
	/**
	 * 签名流程：读证书、摘要、验PIN、签名
	 */
	protected void virementProcess()
	{
		Logger2.notice(TAG, "VirementProcess run");
		int ret = 0;
		statusCode = 0;
		int signType = 2;
		// signAlgorithm 0 or 1 becomes certificate type 0 or 1 for EnumContainers, which keeps
		// only non-SM2 or only SM2 containers. Any other value becomes 2, which keeps all.
		if (signAlgorithm == 0) {
			signType = 0;
		} else if (signAlgorithm == 1) {
			signType = 1;
		}
		// A failed read is reported as 9 unless LoadInfoFromKey already set 8 for the
		// container-list error sentinel.
		if (!LoadInfoFromKey(signType, AppConfig.READ_CERT_ON_SIGN)) {
			if (statusCode != 8) {
				statusCode = 9;
			}
			returnCodeResult(statusCode, null);
		} else if (!AppConfig.HASH_AFTER_PIN && !digestData()) {
			Logger2.info(TAG, "hashOnly=============================");
			statusCode = 16;
			returnCodeResult(statusCode, "HASH_ERROR");
		} else {
			boolean pinRet = verifypin(mstrPin);
			// A failed PIN is only reported here when the device is not waiting for confirmation;
			// bVerifyFlag 1 leads into the one-second poll below.
			if (!pinRet && bVerifyFlag != 1) {
				returnCodeResult(statusCode, null);
			} else {
				int count = 0;
				while (bVerifyFlag == 1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ret = verifypinwaitkeyprocess();
					if (statusCode == 13 && count == 0) {
						notifyWaitKey(statusCode, Integer.valueOf(ret & 0xFF));
					}
					count++;
				}
				// After polling, a PIN that first failed counts as verified only if the last poll
				// returned 0x9000.
				if (!pinRet && ret != 0x9000) {
					returnCodeResult(statusCode, null);
				} else if (AppConfig.HASH_AFTER_PIN && !digestData()) {
					statusCode = 6;
					returnCodeResult(statusCode, "HASH_ERROR");
				} else if (signOnly()) {
					returnCodeResult(statusCode, null);
				} else {
					returnCodeResult(statusCode, "SIGN_ERROR");
				}
			}
		}
	}
	
	/**
	 * For code 13 the low status byte is posted to eventHandler as what 13. Any other code goes
	 * directly to the callback.
	 */
	private void notifyWaitKey(int errorCode, Object obj) {
		if (errorCode == 13) {
			Message msg = eventHandler.obtainMessage();
			msg.obj = ((Integer) obj).intValue();
			msg.what = 13;
			msg.sendToTarget();
		} else {
			mReurnResultInfterface.returnResult(errorCode, "", "", null);
		}
	}
	
	/**
	 * Only code 3 carries extra data: the remaining tries as a decimal string, for example "2".
	 */
	final void returnVerifyResult(int errorCode, String result) {
		if (errorCode == 0) {
			mReurnResultInfterface.returnResult(errorCode, "", "", null);
		} else if (errorCode == 3) {
			mReurnResultInfterface.returnResult(errorCode, "", "", Integer.toString(retryCount, 10));
		} else {
			mReurnResultInfterface.returnResult(errorCode, "", "", null);
		}
	}
	
 public void setReurnResultInfterface(ResultCallback mReurnResultInfterface) {
		this.mReurnResultInfterface = mReurnResultInfterface;
	}
	
	/**
	 * 返回签名结果
	 */
	protected void returnCodeResult(int errorCode, String result) {
		// The queued sign task is removed first, so a finished flow is not run a second time.
		// Success passes certId and signatureString; code 3 passes the retry count.
		if (signRunnable != null) {
			signPostHandler.removeCallbacks(signRunnable);
		}
		if (errorCode == 0) {
			mReurnResultInfterface.returnResult(errorCode, certId, signatureString, null);
		} else if (errorCode == 3) {
			mReurnResultInfterface.returnResult(errorCode, null, null, Integer.toString(retryCount, 10));
		} else {
			mReurnResultInfterface.returnResult(errorCode, null, null, result);
		}
	}
	
	/**
	 * 字节数组倒序
	 */
	public byte[] getArray(byte[] sigedText) {
		// Reverses the bytes into a new array: {1, 2, 3} gives {3, 2, 1}, and an empty array gives
		// an empty array.
		byte[] t = new byte[sigedText.length];
		int count = t.length - 1;
		for (int x = 0; x < t.length; x++) {
			t[count] = sigedText[x];
			count--;
		}
		return t;
	}
	
	public boolean LoadInfoFromKey(int certType, boolean isReadCert) {
		byte[] CertTemp = loadingCert(certType, isReadCert);
		if (CertTemp != null) {
			// Only the sentinel with first byte 1 counts as an error (code 8). The zero
			// placeholder from a call without reading the certificate is accepted, so certId
			// becomes "00" while hbkeyinfo is still filled.
			if (CertTemp.length == 1 && CertTemp[0] == 1) {
				statusCode = 8;
			} else {
				certId = HexUtil2.bytesToHex(CertTemp);
				Logger2.trace(TAG, "PriKeyID is " + (int) hbkeyinfo.statusB);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 修改密码
	 */
	protected boolean changePin() {
		int err = 0;
		errorCode = 0;
		DataBuffer retData = new DataBuffer();
		byte bMacByte;
		// The PIN format is chosen as in verifypin. Both FORMAT_3 flags lead to the same call.
		if (asp.selectFile(hbdev, 0xEF, retData) != 0) {
			bMacByte = 4;
		} else {
			bMacByte = 8;
		}
		if (AppConfig.CHANGE_PIN_FORMAT_3) {
			err = ChangePIN(hbdev, (byte) 1, (byte) 0, oldPin, newPin, (byte) 0, (byte) 3);
		} else if (AppConfig.CHANGE_PIN_FORMAT_3_ALT) {
			err = ChangePIN(hbdev, (byte) 1, (byte) 0, oldPin, newPin, (byte) 0, (byte) 3);
		} else if (AppConfig.CHANGE_PIN_PLAIN_FORMAT) {
			err = ChangePIN(hbdev, (byte) 1, (byte) 0, oldPin, newPin, (byte) 0, (byte) 4);
		} else if (bMacByte == 4) {
			if (AppConfig.CHANGE_PIN_NO_SECURE_MESSAGING) {
				err = ChangePIN(hbdev, (byte) 0, (byte) 0, oldPin, newPin, (byte) 4, (byte) 1);
			} else {
				err = ChangePIN(hbdev, (byte) 1, (byte) 0, oldPin, newPin, (byte) 4, (byte) 1);
			}
		} else if (bMacByte == 8) {
			if (AppConfig.CHANGE_PIN_NO_SECURE_MESSAGING) {
				err = ChangePIN(hbdev, (byte) 0, (byte) 0, oldPin, newPin, (byte) 8, (byte) 0);
			} else {
				err = ChangePIN(hbdev, (byte) 1, (byte) 0, oldPin, newPin, (byte) 8, (byte) 0);
			}
		}
		if (err != 0) {
			resultMsg = eventHandler.obtainMessage();
			// Stage 2 sets confirmState, and the remaining tries come back in obj for the code 17
			// result.
			CardStatusHandler.handleResult(err, 2, resultMsg);
			confirmState = CardStatusHandler.stateFlag;
			statusCode = resultMsg.what;
			if (resultMsg.obj != null) {
				retryCount = (Integer) resultMsg.obj;
			}
			Logger2.info(TAG, "修改密码currentStepErrorCode" + statusCode);
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike notifyWaitKey, this both posts message 13 and sends the wait code to the callback.
	 */
	protected void notifyUserWait(int errorCode, Object object) {
		Message msg = eventHandler.obtainMessage();
		msg.what = 13;
		msg.obj = ((Integer) object).intValue();
		msg.sendToTarget();
		mReurnResultInfterface.returnResult(errorCode, null, null, null);
	}
	
	/**
	 * 返回修改密码结果
	 */
	protected void returnChangePinResult(int errorCode, Object object) {
		if (changePinRunnable != null) {
			certHandler.removeCallbacks(changePinRunnable);
		}
		// Only code 17 carries the remaining tries as a decimal string.
		if (errorCode == 17) {
			mReurnResultInfterface.returnResult(errorCode, null, null, Integer.toString(retryCount, 10));
		} else {
			mReurnResultInfterface.returnResult(errorCode, null, null, null);
		}
	}
	
	/**
	 * 修改密码时等待按键
	 */
	protected int waitChangePinKey() {
		int nRet;
		if (AppConfig.CHANGE_PIN_NO_SECURE_MESSAGING) {
			nRet = asp.resetChangeState(hbdev, (byte) 0);
		} else {
			nRet = asp.resetChangeState(hbdev, (byte) 1);
		}
		// As with the PIN poll, 6Cxx means the key has not been pressed yet and leaves
		// confirmState unchanged; other statuses are classified at stage 5.
		if ((nRet & 0xFF00) != 0x6C00) {
			resultMsg = eventHandler.obtainMessage();
			CardStatusHandler.handleResult(nRet, 5, resultMsg);
			confirmState = CardStatusHandler.stateFlag;
			statusCode = resultMsg.what;
			if (resultMsg.obj != null) {
				retryCount = (Integer) resultMsg.obj;
			}
		}
		return nRet;
	}
	
	/**
	 * 下发等待按键指令
	 */
	private int waitKeyPressCommand() {
		DataBuffer response = new DataBuffer();
		String strCommand = "80FA010000";
		Logger2.debug(TAG, "等待按键的指令=" + strCommand);
		// A transport failure is reported as 8, but the empty response is still classified below,
		// so statusCode ends up as CardStatusHandler's result.
		int nRet = asp.sendCommand(hbdev, strCommand, response);
		if (nRet != 0) {
			statusCode = 8;
			notifyStatus(statusCode, "");
		}
		resultMsg = eventHandler.obtainMessage();
		// Stage 15 sets confirmState, and a value of 2 ends the poll loop in sendRandomCommand.
		// The returned status word decides whether the confirmation succeeded.
		CardStatusHandler.handleResult(response.count, 15, resultMsg);
		confirmState = CardStatusHandler.stateFlag;
		statusCode = resultMsg.what;
		return response.count;
	}
	
	protected void setCallbackHandler(Handler handler) {
		callbackHandler = handler;
	}
	
	public void connect(Context context, int times, String macAddress) {
		// Asking for a different MAC while connected disconnects the current device first. hbdev
		// must be set before this call, because the next lines use it without a check.
		if (hbdev != null && hbdev.cardState == 3 && !TextUtils.isEmpty(macAddress) && !deviceMac.equals(macAddress)) {
			disconnectDevice();
		}
		deviceMac = macAddress;
		scanTimes = times;
		// A connected device is reported as success at once, and the given MAC is only stored.
		if (hbdev.cardState == 3) {
			int ret = 0;
			mReurnResultInfterface.returnResult(ret, null, null, null);
		} else {
			hbdev.serialNumber = deviceMac;
			Logger2.debug(TAG, "单双模deviceType====256");
			// A classic device with auto-pairing on is paired first. BondStateReceiver posts
			// connectRunnable once the bond completes.
			if (hbdev.cardClass == 256 && AppConfig.BTH_AUTO_PAIR) {
				pairDevice();
			} else {
				Logger2.debug(TAG, "connectDevHandle.post(connectDevRunable)");
				connectHandler.removeCallbacks(null);
				connectHandler.post(connectRunnable);
			}
		}
	}
	
	/**
	 * 经典蓝牙配对，已配对的先取消配对再重新配对
	 */
	void pairDevice() {
		String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		intent.addAction(ACTION_PAIRING_REQUEST);
		appContext.registerReceiver(bondReceiver, intent);
		BluetoothDevice btDev = bluetoothAdapter.getRemoteDevice(deviceMac);
		Logger2.debug(TAG, "btDev.getBondState()====" + btDev.getBondState());
		// 10 is BluetoothDevice.BOND_NONE. An unbonded device is paired directly with a fixed PIN
		// string.
		if (btDev.getBondState() == 10) {
			unpairing = false;
			boolean flag = BtPairUtil.createBond(deviceMac, "0000");
			if (flag) {
				Logger2.debug(TAG, "地址为sBtDevMacAddress的设备配对成功");
			} else {
				Logger2.debug(TAG, "地址为sBtDevMacAddress的设备配对失败");
			}
		} else {
			try {
				// unpairing makes BondStateReceiver ignore the BOND_NONE broadcast caused by this
				// deliberate unpair. The state is then polled for up to 100 rounds of 10 ms before
				// pairing again.
				unpairing = true;
				BtPairUtil.removeBond(btDev.getClass(), btDev);
				boolean flag = true;
				int waittime = 0;
				Thread.sleep(100);
				for (; flag && waittime < 100; waittime++) {
					if (btDev.getBondState() == 10) {
						flag = false;
					}
					Thread.sleep(10);
				}
				unpairing = false;
				BtPairUtil.createBond(deviceMac, "0000");
			} catch (Exception e) {
				e.printStackTrace();
				// If removing or recreating the bond throws, the connect is tried without pairing.
				connectHandler.post(connectRunnable);
			}
		}
	}
	
	public void changPassword(String oldPin, String newPin) {
		if (checkServiceState()) {
			this.oldPin = oldPin;
			this.newPin = newPin;
			// Both PINs must be non-empty. Otherwise the result is 5 and no task is posted.
			if (this.oldPin != null && this.oldPin.length() != 0) {
				if (this.newPin != null && this.newPin.length() != 0) {
					certHandler.post(changePinRunnable);
					return;
				}
			}
			mReurnResultInfterface.returnResult(5, null, null, null);
		}
	}
	
	public void getCN() {
		if (checkServiceState()) {
			errorCode = 0;
			byte[] CertTemp = loadingCert(certType, true);
			if (CertTemp != null && CertTemp.length != 1) {
				ByteArrayInputStream baIn = new ByteArrayInputStream(CertTemp);
				try {
					X509Certificate c = X509Certificate.getInstance(baIn);
					subjectDN = c.getSubjectDN().getName().toString();
				} catch (CertificateException e) {
					System.out.println(e.toString());
				}
				String strCN = "";
				// i is absolute and j is relative to i. For "CN=abc,O=xyz", i is 0 and j is 6, so
				// substring(3, 6) gives "abc".
				int i = subjectDN.indexOf("CN=");
				int j = subjectDN.substring(i).indexOf(",");
				if (i != -1) {
					if (j == -1) {
						strCN = subjectDN.substring(i + 3, subjectDN.length());
					} else {
						// j 是相对于 CN= 位置的下标
						strCN = subjectDN.substring(i + 3, i + j);
					}
				}
				mReurnResultInfterface.returnResult(0, null, null, strCN);
			} else {
				mReurnResultInfterface.returnResult(6, null, null, null);
			}
		}
	}
	
	/**
	 * Only the first enumerated container's certificate is used. The result joins issuer CN and
	 * subject CN, so issuer "CN=ca,O=z" and subject "CN=abc" give "ca-abc".
	 */
	public void getdevCertCN(int certType) {
		Logger2.trace(TAG, "getdevCertCN() run");
		errorCode = 0;
		new Message();
		if (LoadContainerList(hbdev) != 0) {
			if (cnRunnable != null) {
				cnHandler.removeCallbacks(cnRunnable);
			}
			mReurnResultInfterface.returnResult(9, null, null, null);
		} else {
			int nContainerCount = GetContainerCount();
			Logger2.trace(TAG, "nContainerCount =" + nContainerCount);
			if (nContainerCount == 0) {
				returnCnResult(9, "");
			} else {
				CardState[] defaultcontainer = new CardState[nContainerCount];
				int i;
				for (i = 0; i < nContainerCount; i++) {
					defaultcontainer[i] = new CardState();
				}
				int defaultcontainerLen = EnumContainers(hbdev, defaultcontainer, certType);
				if (defaultcontainerLen == 0) {
					returnCnResult(9, "");
				} else {
					DataBuffer retData = new DataBuffer();
					if (ExportCertificate(hbdev, defaultcontainer[0], retData) != 0) {
						returnCnResult(9, "");
					} else {
						byte[] CertTemp = new byte[retData.offset - 2];
						System.arraycopy(retData.buffer, 2, CertTemp, 0, CertTemp.length);
						ByteArrayInputStream baIn = new ByteArrayInputStream(CertTemp);
						try {
							X509Certificate cert = X509Certificate.getInstance(baIn);
							subjectDN = cert.getSubjectDN().getName().toString();
							issuerDN = cert.getIssuerDN().getName().toString();
						} catch (CertificateException e) {
							System.out.println(e.toString());
						}
						String strCN = "";
						// Here j is taken within sTmp, which starts at "CN=", so sTmp.substring(3,
						// j) is the value up to the first comma.
						i = subjectDN.indexOf("CN=");
						String sTmp = subjectDN.substring(i, subjectDN.length());
						int j = sTmp.indexOf(",");
						Logger2.trace(TAG, "getdevCertCN() i =" + i + "  j =" + j);
						if (j == -1) {
							strCN = sTmp.substring(3, sTmp.length());
						} else if (i != -1) {
							strCN = sTmp.substring(3, j);
						}
						String strIssuerCN = "";
						i = issuerDN.indexOf("CN=");
						sTmp = issuerDN.substring(i, issuerDN.length());
						j = sTmp.indexOf(",");
						Logger2.trace(TAG, "getdevCertCN() i =" + i + "  j =" + j);
						if (j == -1) {
							strIssuerCN = sTmp.substring(3, sTmp.length());
						} else if (i != -1) {
							strIssuerCN = sTmp.substring(3, j);
						}
						strCN = strIssuerCN + "-" + strCN;
						returnCnResult(0, strCN);
					}
				}
			}
		}
	}
	
	protected void returnCnResult(int errorCode, String obj) {
		if (cnRunnable != null) {
			cnHandler.removeCallbacks(cnRunnable);
		}
		mReurnResultInfterface.returnResult(errorCode, null, null, obj);
	}
	
	public void getdevSN() {
		Logger2.trace(TAG, "getdevSN() run");
		errorCode = 0;
		if (hbdev.cardState != 3) {
			if (snRunnable != null) {
				snHandler.removeCallbacks(snRunnable);
			}
			mReurnResultInfterface.returnResult(48, null, null, "HB_DEV_NOTCONNECTED");
		} else {
			int ret = GetDeviceInfo(hbdev);
			Logger2.trace(TAG, "getSN ret = " + ret + "\nhbdev.szKeySerialNumber =" + hbdev.reference);
			// The same code mapping as getSN, except that 0x08000001 is passed through unchanged.
			if (ret == Integer.MIN_VALUE || ret == -2147483633) {
				ret = 8;
			}
			if (ret == 0x10000003) {
				ret = 5;
			}
			if (snRunnable != null) {
				snHandler.removeCallbacks(snRunnable);
			}
			Logger2.info("SN", "hbdev.szKeySerialNumber===" + hbdev.reference);
			System.out.println("hbdev.szKeySerialNumber===" + hbdev.reference);
			mReurnResultInfterface.returnResult(ret, null, null, hbdev.reference);
		}
	}
	
	public int OpenDevice(TagInfo dev, int times) {
		// The transmit result is returned unchanged. setUpBluetooth reads 0 as opened and 3 as
		// already disconnected.
		int nRet = asp.apduTransport.transmit(dev, times);
		if (nRet == 0) {
			nRet = 0;
		}
		return nRet;
	}
 
    //用于 PIN 校验
    public int VerifyPIN(TagInfo dev,byte bSecureMessaging,byte bPinID,String strPin,byte bMacByte,byte CodeFormat)
    {    	
    	DesCipher desEncrypt = new DesCipher(); 
    	int result = 0;
    	// Format 8 (fingerprint mode) sends the PIN string as given. Every other format starts
    	// from the DesCipher encryption of the PIN.
    	if(CodeFormat == 0x08){//指纹模式密码
    		result =  asp.verifyPinByFormat(dev,bSecureMessaging,bPinID,strPin,bMacByte,CodeFormat);
    	}else {
			String strMac = desEncrypt.encryptPin(strPin);				
			if(bMacByte != 0x00)
			{   if(debugLog)
				{
					HexUtil2.logLine("==VerifyPIN==");
					HexUtil2.logPair("strPin", strPin);
					HexUtil2.logPair("strMac", strMac);
				}
				// With a MAC length of 4, only the first half of the encrypted hex string is sent;
				// a 16-character result gives 8 characters.
				if(bMacByte == 4){					
					strMac = strMac.substring(0, strMac.length() / 2);	
					result = asp.verifyPinByFormat(dev,bSecureMessaging,bPinID,strMac,bMacByte,CodeFormat);
				}else					
					result = asp.verifyPinByFormat(dev,bSecureMessaging,bPinID,strMac,bMacByte,CodeFormat);

			} 
			else 
			{				
				// With MAC length 0 and format 2, the PIN's ASCII bytes are hashed and the first
				// 32 hex characters (16 bytes) are sent. Format 4 sends the plain PIN, and other
				// formats send the encrypted value.
				if (CodeFormat == 0x02) {
					strPin = HexUtil2.asciiToHex(strPin);
					ShaHasher sha = new ShaHasher();
					strMac = sha.digestHex(HexUtil2.hexToBytes(strPin));					
					strMac = strMac.substring(0, 32);
					result = asp.verifyPinByFormat(dev,bSecureMessaging,bPinID, strMac,bMacByte,CodeFormat);

				}else
				if(CodeFormat == 0x04){
					result = asp.verifyPinByFormat(dev,bSecureMessaging,bPinID,strPin,bMacByte,CodeFormat);
				}else
				result = asp.verifyPinByFormat(dev,bSecureMessaging,bPinID,strMac,bMacByte,CodeFormat);

			}
		}
    	return result;
	}
    
    /**
	 ****************************************
	 <p>
	 * 方法名称: ChangePIN()
	 * 功能说明: 修改PIN码
	 * 输入参数: strOldPin 旧密码 strNewPin 新密码 ,bSecureMessaging 安全报文  ， bPinID PIN ID， bMacByte MAC长度，CodeFormat PIN格式类型
	 * 返回类型: int
	 </p>
	 ****************************************
	 */
    public int ChangePIN(TagInfo dev,byte bSecureMessaging, byte bPinID,String strOldPin, String strNewPin,byte bMacByte, byte CodeFormat)
    {
    		int result = 0;    		
    	
		// Format 4 sends both PINs unchanged. Other formats follow the VerifyPIN rules for both
		// old and new PIN, including halving for MAC length 4 and the 32-character hash for format
		// 2.
		if(CodeFormat == 0x04){
			result =  asp.changePin(dev,bSecureMessaging,bPinID,strOldPin,strNewPin,bMacByte,CodeFormat);
		}else
		{
			DesCipher desEncrypt = new DesCipher(); 
			String  strOldMac = desEncrypt.encryptPin(strOldPin);	
			String  strNewMac = desEncrypt.encryptPin(strNewPin);	
			if(bMacByte != 0x00)
			{   if(debugLog)
				{
					HexUtil2.logLine("==ChangePIN==");
					HexUtil2.logPair("strOldPin", strOldPin);
					HexUtil2.logPair("strOldMac", strOldMac);
					HexUtil2.logPair("strNewPin", strNewPin);
					HexUtil2.logPair("strNewMac", strNewMac);
				}
				if(bMacByte == 4){
					strNewMac = strNewMac.substring(0, strNewMac.length() / 2);
					strOldMac = strOldMac.substring(0, strOldMac.length() / 2);	
					result = asp.changePin(dev,bSecureMessaging,bPinID,strOldMac,strNewMac,bMacByte,CodeFormat);
				}else					
				result = asp.changePin(dev,bSecureMessaging,bPinID,strOldMac,strNewMac,bMacByte,CodeFormat);

			} 
			else 
			{				
				if (CodeFormat == 0x02) {
					strOldPin = HexUtil2.asciiToHex(strOldPin);
					ShaHasher sha = new ShaHasher();
					strOldPin = sha.digestHex(HexUtil2.hexToBytes(strOldPin));					
					strOldPin = strOldPin.substring(0,32);
					
					strNewPin = HexUtil2.asciiToHex(strNewPin);
					strNewPin = new ShaHasher().digestHex(HexUtil2.hexToBytes(strNewPin));					
					strNewPin = strNewPin.substring(0,32);
					
					result = asp.changePin(dev,bSecureMessaging,bPinID, strOldPin, strNewPin,bMacByte,CodeFormat);

				}else
					result = asp.changePin(dev,bSecureMessaging,bPinID,strOldMac,strNewMac,bMacByte,CodeFormat);
			}
		}
		return result;
	}
	
	/**
	 ****************************************
	 <p>
	 * 方法名称: EnumContainers()
	 * 功能说明: 通过枚举容器得到容器信息
	 * 输入参数: device，container[],int type
	 * 返回类型: int
	 </p>
	 ****************************************
	 */
	public int EnumContainers(TagInfo device,CardState[] container,int type)
	{	
		// Only a device whose minLength is 1 is enumerated; any other device yields 0 containers.
		if(device.minLength != 1){
			return 0;
		}
		
		byte[] ContainerNameNULL = new byte[64];
		Arrays.fill(ContainerNameNULL, (byte)0xFF);
		int j = 0;
		
		if(container.length != 0){
			// When the first output slot's state is negative, entry 0 is copied but j stays 0, so
			// callers still see zero containers.
			if(container[0].state >= 0)
			{
				int nContainerCount = GetContainerCount();
				Logger2.trace(TAG, "=====nContainerCount ="+nContainerCount );
				for(int i = 0;i < nContainerCount;i++){	
					// Type 0 skips SM2 containers, marked by 0x0F in length or offset. Type 1
					// keeps only those, and any other type keeps all.
					if(type == 0){
						if(containerList.elementAt(i).length == 0x0F || containerList.elementAt(i).offset == 0x0F){
							continue;
						}
					}else if(type == 1){
						if(containerList.elementAt(i).length != 0x0F && containerList.elementAt(i).offset != 0x0F)
							continue;
					}
					
					// Taken together, these branches copy a container whose name is not all 0xFF,
					// unless both its level and mode are 0.
					if(!Arrays.equals(containerList.elementAt(i).data,ContainerNameNULL) &&
						(containerList.elementAt(i).level != 0 && containerList.elementAt(i).mode != 0)){	
					
						copyContainer(container[j], containerList.elementAt(i));
						j += 1;	
					
					}else if(!Arrays.equals(containerList.elementAt(i).data,ContainerNameNULL) && 
						(containerList.elementAt(i).level != 0 && containerList.elementAt(i).mode == 0)){	
					
						copyContainer(container[j], containerList.elementAt(i));	
						j += 1;	
					
					}else if(!Arrays.equals(containerList.elementAt(i).data,ContainerNameNULL) &&
						(containerList.elementAt(i).level == 0 && containerList.elementAt(i).mode != 0)){	
					
						copyContainer(container[j], containerList.elementAt(i));
						j += 1; 
					
					}
				}
			}else copyContainer(container[0], containerList.elementAt(0));
		}

		return j;
	}

/**
 ****************************************
 <p>
 * 方法名称: LoadContainerList()
 * 功能说明: 从卡中读取容器列表信息
 * 输入参数: device
 * 返回类型: int
 </p>
 ****************************************
 */
    public int LoadContainerList(TagInfo dev)
{
	// The list is emptied first, so a failed read leaves it empty and GetContainerCount returns 0.
	containerList.setSize(0);
	//将容器条目名称 全设置为0xff
	byte[] ContainerNameNULL = new byte[64];
	Arrays.fill(ContainerNameNULL, (byte)0xFF);
	byte[] ContainerNameFromDev = new byte[64];//实际容器条目名称
	DataBuffer retData = new DataBuffer();
	
	int nRet = asp.selectFile(dev, 0xADF1, retData);
	if(nRet != 0)
		return nRet;

	// 228 bytes of file 2 are read after selecting 0xADF1.
	nRet = asp.readFile(dev, 2, 0, 228, retData, false);
	if(nRet != 0)
		return nRet;

	int nOffset = 0;
	// Each record is 76 bytes: a 64-byte name, then status, type, mode, a skipped byte, a size
	// code, option, flags, level, a skipped byte, a size code and two skipped bytes. Record i
	// starts at byte 76 * i.
	for(byte i = 0;i < 5;i++)
	{			
		System.arraycopy(retData.buffer, nOffset, ContainerNameFromDev, 0,  64);

		// The list ends at the first record whose name is all 0xFF, even if fewer than five
		// records have been read.
		if(Arrays.equals(ContainerNameFromDev, ContainerNameNULL)) break;
		CardState container = new CardState();
		
		System.arraycopy(retData.buffer, nOffset, container.data, 0, 64);
		nOffset += 64;
		container.state = i;
		container.status  = retData.buffer[nOffset ++];
		container.type = retData.buffer[nOffset ++];
		container.mode = retData.buffer[nOffset ++];
		nOffset ++;
		// Size codes become lengths: 0x0F stays 15 as the SM2 marker; 3 and 0x80 become 1024; 96
		// becomes 768; 2 and 0x40 become 512; 4 becomes 2048; any other code becomes 0, which
		// loadingCert treats as an empty key slot.
		switch(retData.buffer[nOffset ++])
		{
		case 0x0F:
			container.length = 0x0F;
			break;
		case 3:
			container.length = 1024;
			break;
		case 96:
			container.length = 768;
			break;
		case 2:
			container.length = 512;
			break;
		case (byte)0x80:
			container.length = 1024;
			break;
		case (byte)0x40:
			container.length = 512;
			break;
		case (byte)0x04:
			container.length = 2048;
			break;	
			
		default:
			container.length = 0;
			break;
		}	

		container.option = retData.buffer[nOffset ++];
		container.flags = retData.buffer[nOffset ++];
		container.level = retData.buffer[nOffset ++];
		nOffset ++;
		// The second key pair's size code uses the same table but is stored in offset.
		switch(retData.buffer[nOffset ++])
		{
		case 0x0F:
			container.offset = 0x0F;
			break;
		case 3:
			container.offset = 1024;
			break;
		case 96:
			container.offset = 768;
			break;
		case 2:
			container.offset = 512;
			break;
		case (byte)0x80:
			container.offset = 1024;
			break;
		case (byte)0x40:
			container.offset = 512;
			break;
		case (byte)0x04:
			container.offset = 2048;
			break;	
			
		default:
			container.offset = 0;
			break;
		}		
		
		nOffset += 2;
		containerList.addElement(container);
	}
	return 0;
}

/**
 ****************************************
 <p>
 * 方法名称: GetContainerCount()
 * 功能说明: 获得卡片的容器数量
 * 输入参数: NULL
 * 返回类型: int
 </p>
 ****************************************
 */
public int GetContainerCount()
{
	 return containerList.size();
}

/**
 ****************************************
 <p>
 * 方法名称: ExportCertificate()
 * 功能说明: 由key中读取证书
 * 输入参数: device， container, retData
 * 返回类型: int
 </p>
 ****************************************
 */
public int ExportCertificate(TagInfo dev,CardState container,DataBuffer retData)
{
	byte bSpecType;
	// A non-zero mode names the certificate file. Otherwise level does. File info gives the size,
	// a size of 0 yields an "empty file" error code, and otherwise the whole file is read.
	if (container.mode != 0)
		bSpecType = 1;
	else bSpecType = 0;

	int nRet;
	if(dev.minLength != 1)
	{
		nRet = -2147479550;
	}
	else
	{
		int nCertFileID = 0;
		
		switch(bSpecType)
		{
		case 0:
			nCertFileID = container.level;
			break;
		case 1:
			nCertFileID = container.mode;
			break;
		default:
			nRet = -2147483634;
			return nRet;
		}
			
		Header fileinfo = new Header();
		nRet = asp.readFileInfo(dev, nCertFileID, (byte)1, fileinfo);
		if(nRet == 0) //read file
		{
			if(fileinfo.keySize == 0) 
				nRet =-2147479036; //文件为空
			else
				nRet = asp.readFile(dev,nCertFileID,0,fileinfo.keySize,retData,true);
		}
	}
	return nRet;
}

/**
 ****************************************
 <p>
 * 方法名称: copyContainer()
 * 功能说明: 从容器中读取内容复制给指定的容器
 * 输入参数: desContainer, srcContainer
 * 返回类型: int
 </p>
 ****************************************
 */
private int copyContainer(CardState desContainer,CardState srcContainer)
{
	// Every field is copied, including the 64-byte name, so the destination is independent of the
	// list entry. The method always returns 0.
	System.arraycopy(srcContainer.data, 0, desContainer.data, 0, 64);
	desContainer.status = srcContainer.status;
	desContainer.type = srcContainer.type;
	
	desContainer.mode = srcContainer.mode;
	desContainer.length = srcContainer.length;
	desContainer.option = srcContainer.option;
	desContainer.flags = srcContainer.flags;
	
	desContainer.level = srcContainer.level;
	desContainer.offset = srcContainer.offset;
	desContainer.tag = srcContainer.tag;
	desContainer.state = srcContainer.state;
	return 0;
}

/**
 ****************************************
 <p>
 * 方法名称: GetDeviceInfo()
 * 功能说明: 得到key的信息，解析序列号
 * 输入参数: hDev
 * 返回类型: int
 </p>
 ****************************************
 */
public int GetDeviceInfo(TagInfo hDev)
{
    byte[] bData = new byte[256];
    int bDataLen = bData.length;
    int ulOffSet = 0, ulSW = 0, ulLen = 0;   
    String szInfo = "", val1 = "", val2 = "", val3 = "";

	// The device info is parsed as a hex string of tagged fields: "0102" plus 2 bytes, "0202" plus
	// 2 bytes, "03" with a length and value, "0404" plus 4 bytes, then "05" with a length and the
	// serial number. A tag mismatch returns 0x8000000F.
	ulSW = asp.getDeviceInfo(hDev, bData, bDataLen);
	if (ulSW == 0) {
		szInfo = HexUtil2.bytesToHex(bData);
		// 解析设备信息：0102(4字节),0202(4字节),03,0404,05SN
		if (!(szInfo.substring(0, 4).equals("0102")))
			return (int) 0x8000000F;
		ulOffSet += 4;
		val1 = "0x" + szInfo.substring(ulOffSet,
				ulOffSet + 4);
		ulOffSet += 4;
		if (!(szInfo.substring(ulOffSet, ulOffSet + 4).equals("0202")))
			return (int) 0x8000000F;
		ulOffSet += 4;
		val2 = "0x" + szInfo.substring(ulOffSet,
				ulOffSet + 4);
		ulOffSet += 4;
		if (!(szInfo.substring(ulOffSet, ulOffSet + 2).equals("03")))
			return (int) 0x8000000F;
		ulOffSet += 2;
		// This length is parsed from its two hex characters as a decimal number, while the
		// serial-number length below is parsed as hex.
		ulLen = Integer.parseInt(
				szInfo.substring(ulOffSet, ulOffSet + 2));
		ulOffSet += 2;
		ulOffSet += ulLen * 2;
		if (!(szInfo.substring(ulOffSet, ulOffSet + 4).equals("0404")))
			return (int) 0x8000000F;
		ulOffSet += 4;
		val3 = "0x" + szInfo.substring(ulOffSet,
				ulOffSet + 8);
		ulOffSet += 8;
		//05SN id
		if (!(szInfo.substring(ulOffSet, ulOffSet + 2).equals("05")))
			return (int) 0x8000000F;
		ulOffSet += 2;
		ulLen = Integer.parseInt(
				szInfo.substring(ulOffSet, ulOffSet + 2), 16);
		ulOffSet += 2;
		// For a serial-number length of 0x0E (14), the first 6 bytes (12 hex characters) are
		// skipped and the other 8 bytes are taken. Trailing zero bytes are trimmed before
		// conversion to ASCII.
		if (ulLen > 6) { // 前6字节跳过
			ulOffSet += 12; 
			int ulCFCALen = ulLen - 6;			
			rawSnData = szInfo.substring(ulOffSet, ulOffSet
					+ ulCFCALen * 2);
			byte[] bTmp = HexUtil2.hexToBytes(rawSnData);
			int nActCFCALen = bTmp.length;
			// 去掉末尾的0字节
			for (int idx = nActCFCALen - 1; idx >= 0; idx--) {
				if (bTmp[idx] == 0)
					nActCFCALen--;
				else
					break;
			}
			String sTmp = HexUtil2.toHexString(bTmp, nActCFCALen);
			hDev.reference = HexUtil2.hexToAscii(sTmp);
			Logger2.info(TAG,"SN====="+hDev.reference);
			ulOffSet += ulCFCALen * 2;
			ulSW = 0;
		} 
		else 
		{
			ulOffSet += ulLen * 2;			
		}
	} 
	return ulSW;
}
/**
 ****************************************
 <p>
 * 方法名称: CreateSessionKey()
 * 功能说明: 生成对称加密会话秘钥
 * 输入参数: mContext,hbdev,strSession,type
 * 返回类型: int
 </p>
 ****************************************
 */
public  int CreateSessionKey(Context mContext,TagInfo hbdev,String strSession,Byte type)
{
	int  result = 0;
	if(debugLog){
		HexUtil2.logLine("==CreateSessionKey==");
		HexUtil2.logLine(strSession);
	}
	result = asp.exchangeKey(hbdev,strSession,type);
	// 0x6D00 resets ApduEncrypt and is returned unchanged; setUpBluetooth treats it as a session
	// without a key. 0x9000 becomes 0.
	if(result != 0 && result == 0x6D00){
		ApduEncrypt.getInstance(appContext).setReset();				
	}
	else if(result == 0x9000)
		result = 0;
	return result;
}

/**
 ****************************************
 <p>
 * 方法名称: desEncrypt()
 * 功能说明: 根据类型做对应的DES加解密
 * 输入参数: strIn,strKey,isEncrypt,bType 0 单DES 1 3DES
 * 返回类型: String
 </p>
 ****************************************
 */
public  String desEncrypt(String strIn,String strKey,boolean isEncrypt,byte bType)
{
	DesCipher des = new DesCipher();
	String strDes;
	// bType 0 selects single DES and 1 selects triple DES, both in ECB. Any other value returns
	// null.
	if(bType == 0)
		strDes = des.singleDesEcb(strIn,strKey,isEncrypt);
	else if(bType == 1)
		strDes = des.tripleDesEcb(strIn,strKey,isEncrypt);
	else
		strDes = null;
	return strDes;
}

/**
 ****************************************
 <p>
 * 方法名称: desMac()
 * 功能说明: 根据类型计算MAC
 * 输入参数: strIn,strInit,strKey，bType
 * 返回类型: String
 </p>
 ****************************************
 */
public  String desMac(String strIn,String strInit,String strKey,byte bType)
{
	DesCipher des = new DesCipher();
	String strMac;
	// bType 0 and 1 pick the two DesCipher MAC routines. Any other value returns null.
	if(bType == 0)
		strMac = des.desMacVerify(strIn,strInit,strKey);
	else if(bType == 1)
		strMac = des.desMacEncrypt(strIn,strInit,strKey);
	else
		strMac = null;
	return strMac;
}

 /**
    ****************************************
    <p>
  * 方法名称: GetKeyInfo()
  * 功能说明: 通过用户选择的容器，获取相应的密钥信息
  * 输入参数 device， container
  * 返回类型: RecordHeader
    </p>
    ****************************************
    */
public RecordHeader GetKeyInfo(TagInfo hbdev,CardState defaultcontainer) 
{
	RecordHeader certinfo = new RecordHeader();
	// Each field is chosen on its own: the first pair's value when non-zero, otherwise the second
	// pair's. loadingCert instead chooses the whole pair by length alone.
	certinfo.statusA = defaultcontainer.status==0?defaultcontainer.option:defaultcontainer.status;				    
	certinfo.statusB = defaultcontainer.type==0?defaultcontainer.flags:defaultcontainer.type;
	certinfo.statusC = defaultcontainer.mode==0?defaultcontainer.level:defaultcontainer.mode;
	certinfo.recordType  = defaultcontainer.length==0?defaultcontainer.offset:defaultcontainer.length;
	return certinfo;
}

/**
 ****************************************
 <p>
 * 方法名称: LoadBankInfo()
 * 功能说明: 由key里读取Bank信息
 * 输入参数: dev， bankNameRet
 * 返回类型: int
 </p>
 ****************************************
 */
 public int LoadBankInfo(TagInfo dev,DataBuffer bankNameRet){	   
	 int nRet;
	 // The output is filled with 0xFF first, so only the 16 bytes copied below carry device data.
	 Arrays.fill(bankNameRet.buffer, (byte) 0xFF);
	 DataBuffer retData = new DataBuffer();	
	 nRet = asp.selectFile(dev, 0xADF1, retData);
	 if(nRet != 0)
		 return nRet;
	 int readLen = 0x4c;
 	nRet = asp.readFile(dev, 0x01, 0, readLen, retData,false);
 	if(nRet != 0)
		return nRet;
 	// The first 4 bytes are skipped and one card-type byte is read. The 16 name bytes start at
 	// offset 5 of the 76 (0x4C) bytes read from file 1.
 	int nOffset = 4;
 	byte cardType = retData.buffer[nOffset++]; 	

	System.arraycopy(retData.buffer, nOffset, bankNameRet.buffer,  0,16);
	return 0;
}
 
 /**
	 ****************************************
	 <p>
	 * 方法名称: ExportCert()
	 * 功能说明: 由key中读取指定文件的证书
	 * 输入参数: device， certFileID, retData
	 * 返回类型: int
	 </p>
	 ****************************************
	 */
	public int ExportCert(TagInfo dev,byte certFileID,DataBuffer retData)
	{
		int nRet;
		Header fileinfo = new Header();
		// Same as the read in ExportCertificate, but the caller names the file directly instead of
		// a container.
		nRet = asp.readFileInfo(dev, certFileID, (byte)1, fileinfo);
		if(nRet == 0) //read file
		{
			if(fileinfo.keySize == 0) 
				nRet =-2147479036; //文件为空
			else
				nRet = asp.readFile(dev,certFileID,0,fileinfo.keySize,retData,true);
		}
		return nRet;
	}
	
	/**
	 * BLE 扫描并连接
	 */
	protected void bleScanAndConnect(Context context, int times, String targetSN) {
		bleFound = false;
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			mReurnResultInfterface.returnResult(42, null, null, null);
		} else {
			initLeScanCallback();
			Logger2.trace(TAG, "BLEScanAndConnect DeviceSN=====" + targetSN);
			Logger2.trace(TAG, "BLEScanAndConnect sBtDeviceSN=====" + deviceSN);
			// A new target serial number disconnects a connected device before the new scan.
			if (!TextUtils.isEmpty(deviceSN) && !targetSN.equals(deviceSN)) {
				if (hbdev != null && hbdev.cardState == 3) {
					disconnectDevice();
				}
			}
			deviceSN = targetSN;
			scanTimeoutMs = times * 1000;
			scanCallerContext = context;
			scanTimes = times;
			int ret;
			if (bluetoothAdapter == null) {
				ret = 42;
				mReurnResultInfterface.returnResult(ret, null, null, null);
			} else if (!bluetoothAdapter.isEnabled()) {
				ret = 49;
				mReurnResultInfterface.returnResult(ret, null, null, null);
			} else {
				// A connected device is reported as success without scanning. Otherwise a
				// BleScanThread starts with an empty result list.
				if (hbdev != null && hbdev.cardState == 3) {
					ret = 0;
					Logger2.trace(TAG, "hbdev.iState==STATE_CONNECTED");
					mReurnResultInfterface.returnResult(ret, null, null, null);
				} else {
					Thread scanBLE = new BleScanThread(this);
					scanResults.clear();
					scanBLE.start();
				}
			}
		}
	}

/**
 * 取消扫描和连接
 */
protected void cancelOperation(){
cancelled = true;
scanLeDevice(false);
// cardState 4 means already closed. Otherwise the loop waits in 10 ms steps while the state is 2
// (connecting), then the transport is cancelled. hbdev must be non-null.
if(hbdev.cardState != 4)
{
	while(hbdev.cardState == 2) //等待连接过程结束
	{
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {				
			e.printStackTrace();
		}		
	}
	asp.apduTransport.cancel(true);
}
	if(scanRunnable != null)
		eventHandler.removeCallbacks(scanRunnable);
	if(connectRunnable != null)
connectHandler.removeCallbacks(connectRunnable);
// Cancellation always ends with code 7 once the pending scan timeout and connect tasks have been
// removed.
mReurnResultInfterface.returnResult(7, null, null, null);
}

protected boolean isLocationEnabled(final Context context) {
	LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	  boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	  boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	  
	// Either the network provider or GPS is enough for this check.
	if(network_enabled || gps_enabled)
		return true;	  
	else
		return false;
}

protected  void scanLeDevice(final boolean enable) {
    if (enable) {
    	Logger2.trace(TAG, "scanLeDevice true====="+deviceSN);
		// 扫描超时后停止
		eventHandler.postDelayed(scanRunnable, scanTimeoutMs);  
   	    Logger2.trace(TAG, "scanLeDevice startLeScan true====="+deviceSN);
        boolean bret = bluetoothAdapter.startLeScan(mLeScanCallback);     
   	    Logger2.trace(TAG, "scanLeDevice startLeScan bret====="+bret);
    } else {
    	bluetoothAdapter.stopLeScan(mLeScanCallback);        
    }  
}

/**
 * stopScanAll.
 */
public void stopScanAll() {		
	bluetoothAdapter.cancelDiscovery();				
	scanHandler.removeCallbacks(scanAllRunnable);						
}

/**
 * Init leScan.
 */
public  void initLeScanCallback(){
	// The callback is created once and reused, so stopLeScan receives the same object that
	// startLeScan used.
	if(mLeScanCallback == null){
		mLeScanCallback =  new LeScanListener(this);
	}
}

/**
 * Send random command.
 * @param data 随机数
 * @return true, if  RandomCommand success
 */
protected boolean sendRandomCommand(String data){
    boolean success = false;
    // This local shadows the retryCount field, so the PIN retry count is not changed here; it only
    // makes sure the wait notice is sent once.
    int retryCount = 0;
    DataBuffer retData = new DataBuffer();
    	// The confirmation number is sent as the hex of its ASCII characters after a fixed command
    	// header; "123456" becomes "313233343536".
    	data= "80FA000006" + HexUtil2.asciiToHex(data);
    		Logger2.debug(TAG, "下发随机数的指令="+data);
    		int nRet = asp.sendCommand(hbdev, data, retData);
    		if(nRet != 0){
    			statusCode = 8;
    			 notifyStatus(statusCode, "");
			}
 else if ((retData.count & 0xFF00) == 0x6C00) {
	retryCount = 0;
	int nRet1=0;
	while ((confirmState != 2 )) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		nRet1 = waitKeyPressCommand();     		
		
		if(!AppConfig.SUPPRESS_WAIT_NOTIFY&&statusCode==13&&retryCount==0){
			notifyStatus(statusCode, "");
		}
		
		retryCount++;
	}
	if(nRet1 == 0x9000){
		success=true;
	}
	else
		notifyStatus(statusCode, "");		
}

    return success;
}

	protected void scanAndConnectWithConfirm(Context context, int times, long confirmNumber, String targetSN) {
		// The number is kept as its decimal text, so 123456 becomes "123456" for
		// sendRandomCommand.
		this.confirmNumber = "" + confirmNumber;
		scanAndConnect(context, times, targetSN);
	}
	
	/**
	 * 扫描并连接，已保存的设备直接连接
	 */
	protected void scanAndConnect(Context context, int times, String targetSN) {
		Logger2.trace(TAG, "ScanAndConnect DeviceSN=====" + targetSN);
		Logger2.trace(TAG, "ScanAndConnect sBtDeviceSN=====" + deviceSN);
		if (!TextUtils.isEmpty(deviceSN) && !targetSN.equals(deviceSN)) {
			if (hbdev != null && hbdev.cardState == 3) {
				disconnectDevice();
			}
		}
		deviceSN = targetSN;
		scanTimeoutMs = times * 1000;
		scanCallerContext = context;
		if (bluetoothAdapter == null) {
			statusCode = 1;
			notifyStatus(statusCode, "");
		} else if (hbdev != null && hbdev.cardState == 3) {
			statusCode = 0;
			notifyStatus(statusCode, "");
		} else {
			// A device saved in the session file is reconnected directly. BLE needs no further
			// check, and BTH must match a bonded device by name, ignoring case, unless
			// SKIP_BOND_CHECK is set.
			String deviceType = asp.readSessionFile(context, DEVICETYPE);
			boolean flag = false;
			int deviceTypeint = -1;
			if (!TextUtils.isEmpty(deviceType)) {
				if (deviceType.equals(BLE)) {
					flag = true;
					deviceTypeint = 1;
				} else if (deviceType.equals(BTH)) {
					deviceTypeint = 0;
					if (!AppConfig.SKIP_BOND_CHECK) {
						// 经典蓝牙需已配对
						Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
						for (BluetoothDevice bondDevice : devices) {
							if (targetSN.equalsIgnoreCase(bondDevice.getName())) {
								flag = true;
								break;
							}
						}
					} else {
						flag = true;
					}
				}
			}
			if (flag) {
				String savedName = asp.readSessionFile(context, DEVICENAME);
				String savedMac = asp.readSessionFile(context, DEVICEMAC);
				Logger2.info("dsong", "deviceName========" + savedName);
				Logger2.info("dsong", "deviceType=========" + deviceType);
				Logger2.info("dsong", "deviceMac========" + savedMac);
				if (!TextUtils.isEmpty(savedMac) && !TextUtils.isEmpty(deviceType)
						&& !TextUtils.isEmpty(savedName) && savedName.equals(targetSN)) {
					// The saved MAC's first five characters are compared with a fixed prefix to
					// switch the global BTH_AUTO_PAIR option. The option then also affects
					// connect, disconnectDevice and BondStateReceiver.
					if (savedMac.substring(0, 5).equalsIgnoreCase("8C:DE")) {
						if (AppConfig.BTH_AUTO_PAIR) {
							AppConfig.BTH_AUTO_PAIR = false;
						}
					} else {
						AppConfig.BTH_AUTO_PAIR = true;
					}
					// If the saved device slot cannot be opened, control falls through to a fresh
					// classic discovery.
					if (scanAllInit(deviceTypeint, savedMac)) {
						connect(context, times, savedMac);
						return;
					}
				}
			}
			IntentFilter filter = new IntentFilter("android.bluetooth.device.action.NAME_CHANGED");
			filter.addAction("android.bluetooth.device.action.FOUND");
			filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
			// discoveryReceiver handles found and renamed devices and the end of discovery.
			// Discovery runs on its own thread, and scanAllRunnable ends the search after 10
			// seconds.
			scanCallerContext.registerReceiver(discoveryReceiver, filter);
			scanning = false;
			Thread perTestThread = new Thread() {
				@Override
				public void run() {
					startDiscovery();
				}
			};
			perTestThread.start();
			scanHandler.postDelayed(scanAllRunnable, 10000L);
		}
	}
	
	void notifyStatus(int errorCode, String obj) {
		// Reporting any status removes the BLE scan timeout. A disconnect code 41 while the
		// adapter is off is reported as 49 instead.
		eventHandler.removeCallbacks(scanRunnable);
		if (errorCode == 41 && !bluetoothAdapter.isEnabled()) {
			mReurnResultInfterface.returnResult(49, null, null, null);
		} else {
			mReurnResultInfterface.returnResult(errorCode, null, null, obj);
		}
	}
	
	public boolean scanAllInit(int deviceType, String deviceName) {
		// deviceType is the slot index, 0 for BTH and 1 for BLE. The MAC passed in is stored as
		// the serial number that connect and disconnectDevice use.
		hbdev = deviceArray[deviceType];
		hbdev.serialNumber = deviceName;
		return asp.apduTransport.openDevice(hbdev, 0, appContext.getApplicationContext(), eventHandler);
	}
	
	void startDiscovery() {
		// A discovery already in progress is cancelled before a new one starts.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}
	
	private String describeResult(int retValue, String ret) {
		String result = null;
		// Turns transport codes into text: 1 is "overtime", -2147457280 is a length error,
		// Integer.MIN_VALUE is a decode error, 2 is "No SD Card", and 0 gives the data hex. Any
		// other code gives null.
		if (retValue == 2) {
			result = "No SD Card";
		}
		if (retValue == 1) {
			result = "overtime";
		} else if (retValue == -2147457280) {
			result = "Length error";
		} else if (retValue == Integer.MIN_VALUE) {
			result = "Decode error";
		} else if (retValue == 0) {
			result = ret;
		}
		return result;
	}
	
	/**
	 * 执行APDU，返回 "返回值;耗时;状态字;数据"
	 */
	public String ExcuteAPDU(String strCmd) {
		// Returns "code;ms;status;text". A successful call taking 35 ms with status 9000 and data
		// 0102 gives "0;35;9000;0102". A code-1 failure gives "1;<ms>;null;overtime", and an
		// unknown failure code omits the last field.
		DataBuffer ret = new DataBuffer();
		int retValue = asp.sendCommand(hbdev, strCmd, ret);
		errorCode = retValue;
		String strRetValue = Integer.toString(retValue);
		String timer_ms = Integer.toString(ret.timeMs);
		int dataLen = ret.offset;
		byte[] temp = new byte[dataLen];
		System.arraycopy(ret.buffer, 0, temp, 0, dataLen);
		String result = HexUtil2.bytesToHex(temp);
		String text = describeResult(retValue, result);
		String text1 = null;
		if (retValue == 0) {
			text1 = Integer.toString(ret.count, 16);
		}
		String strRet;
		if (text != null) {
			strRet = strRetValue + ";" + timer_ms + ";" + text1 + ";" + text;
		} else {
			strRet = strRetValue + ";" + timer_ms + ";" + text1;
		}
		return strRet;
	}
	
	public void verifyPassword(String strPin) {
		mstrPin = strPin;
		// The PIN is stored before posting, and verifyPinRunnable runs on the connectDev thread
		// behind any queued work.
		connectHandler.post(verifyPinRunnable);
	}

public boolean checkServiceState(){
	boolean ok=false;
	// The checks run in order: adapter off gives 49, then no device or not connected gives 48,
	// then the battery reading, then the optional card key check. Only the last path returns true.
	if(!bluetoothAdapter.isEnabled()){
		mReurnResultInfterface.returnResult(49, null, null, null);
		
	}else {
		if(hbdev==null){
			mReurnResultInfterface.returnResult(48, null, null, null);
		}else if(hbdev.cardState!=3){
			mReurnResultInfterface.returnResult(48, null, null, null);
		}
		else { //电量检测
			int nBatteryLevel = asp.getBatteryLevel(hbdev);
			// The exact readings 3, 4, 0x08000001 and Integer.MIN_VALUE are device status codes
			// and are checked before the level test. They map to 7, 4, 41 and 8, and a level of 20
			// or below gives 10.
			if (nBatteryLevel == 3) {
				statusCode= 7;
				mReurnResultInfterface.returnResult(7, null, null, null);
			}  else if(nBatteryLevel == 4){
				statusCode= 4;
				mReurnResultInfterface.returnResult(statusCode, null, null, null);
			}
			else if(nBatteryLevel == 0x08000001)
			{
				statusCode = 41;				
				mReurnResultInfterface.returnResult(statusCode, null, null, null);
			}
			else if(nBatteryLevel == Integer.MIN_VALUE)
			{
				statusCode = 8;				
				mReurnResultInfterface.returnResult(statusCode, null, null, null);
			}
			else if (nBatteryLevel <=20){//20%
				statusCode = 10;
				mReurnResultInfterface.returnResult(statusCode, null, null, null);
			}else {
				if(AppConfig.CHECK_CARD_KEY){		
				// A failed card key check sets 40 and returns false without calling the callback,
				// so the caller must report it.
				int nRet = asp.checkCardKey(hbdev,AppConfig.CARD_KEY_ID, apduResponse);
			 	if(nRet ==0)
			 		bleErrorCount =0;
		        if(nRet != 0)
		        {
		        	statusCode = 40;		        	
		        	return ok;
			    }
				if(apduResponse.count != 0x9000)
				{
					statusCode = 40;										
					return ok;
				}
			}	
				ok=true;
			}
		}
	}

	return ok;
}
/**
 * 检测是否设置过密码。
 */
public void isInitializedPin() {
   DataBuffer retData = new DataBuffer();
   String strCommand="0020000000";
int nRet = asp.sendCommand(hbdev, strCommand, retData);
if (nRet != 0){					
	mReurnResultInfterface.returnResult(nRet,"", "", "");
}
else {	
		// Only status 0x6102 leads to the follow-up read. Any other status gives result 6 with the
		// status in hex.
		int statusWord = retData.count;		
		if(statusWord==0x6102){						
			DataBuffer response = new DataBuffer();
			strCommand ="00C0"+HexUtil2.intToHex(0x00, 2)+HexUtil2.intToHex(0x00, 2)+HexUtil2.intToHex(0x02, 2);	
			nRet = asp.sendCommand(hbdev, strCommand, response);
			if (nRet != 0) {								
				mReurnResultInfterface.returnResult(nRet,"", "", "");		
			} else {
				Logger2.debug("KRS","response.retData[1] ="+(int)response.buffer[1]);	
				Logger2.debug("KRS","response.retData[0] ="+(int)response.buffer[0]);			
				// The high nibble of the second response byte decides the result: 0x35 gives 3,
				// meaning a PIN is set (result 0), while 0x05 gives 0 and result 15.
				int temp = (int)(response.buffer[1]&0xFF)>>4;
				Logger2.debug("KRS","temp ="+temp);
				if(temp == 0){
					 mReurnResultInfterface.returnResult(15,"", "", "");
				}
				else 
					mReurnResultInfterface.returnResult(0,"", "", "");
			}
		}else{
			mReurnResultInfterface.returnResult(6,"", "", Integer.toString(statusWord,16));
		}	
	}
}
public void keyPinReset(){
	if(checkServiceState()){
		// The return value of VerifyPIN is not checked. The fixed command below is sent whatever
		// it returns.
		VerifyPIN(hbdev,(byte)0x0,(byte)0X01,mstrPin,(byte)0x00,(byte)0x08);
			String strKey = HexUtil2.combineHex("48425F52656C6F61","645F557365725F5F");
			DesCipher desEncrypt = new DesCipher();
			DataBuffer retData = new DataBuffer();
			// A DES MAC is computed over fixed data with a zero IV and a key built from two fixed
			// hex halves. Its first 8 hex characters (4 bytes) are appended to the command, and
			// any transport error or status other than 0x9000 gives 8.
			String strMac = desEncrypt.desMacEncrypt("3443333834393438", "0000000000000000", strKey);					
			strMac = strMac.substring(0,8);
			String strCommand = "805E00000C3443333834393438"+strMac;
			int result = asp.sendCommand(hbdev,strCommand,retData);
			 if(result !=0){
				 mReurnResultInfterface.returnResult(8,"", "", "");
				}			
			else if(retData.count != 0x9000)
				{
				 mReurnResultInfterface.returnResult(8,"", "", "");
				}
			else{
				  strCommand = "00200000083443333834393438";
				 if(asp.sendCommand(hbdev,strCommand,retData) !=0){
					 mReurnResultInfterface.returnResult(8,"", "", "");
					}	
				 else if(retData.count != 0x9000)
					{
					mReurnResultInfterface.returnResult(8,"", "", "");
					}
				 else
				mReurnResultInfterface.returnResult(0,"", "", "");
			}
	}
}
 public void closeBTH(int flag){
		DataBuffer retData = new DataBuffer();
		// The flag is sent to the device and the outcome is only logged. No result goes to the
		// callback.
		int nRet = asp.sendFlagCommand(hbdev,flag,retData);
		if(nRet!=0){
			Logger2.debug(TAG, "ASP_DisconnectBTH nRet=" + nRet);
		}
		else if(retData.count!=0x9000){
			Logger2.debug(TAG, "ASP_DisconnectBTH retData.SW="+ retData.count);
		}
		else 
			Logger2.debug(TAG, "ASP_DisconnectBTH HB_OK");
	}

 /**
  * setUpBluetooth passes the 16-byte name from LoadBankInfo to checkProjectID, and false refuses
  * the connection. initialize calls setProjectParams before any other setup.
  */
 public abstract boolean checkProjectID(String string);
 public abstract int errorCodeConvert(int flag);	
 public abstract void setProjectParams();
 
	/**
	 * 经典蓝牙配对状态广播
	 */
	public class BondStateReceiver extends BroadcastReceiver {
		String pairingPin = "0000";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every extra of the broadcast is logged before the action is checked.
			Bundle extras = intent.getExtras();
			Object[] lstName = extras.keySet().toArray();
			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Logger2.debug("BluetoothConnectActivityReceiver", "keyName======" + extras.get(keyName));
			}
			if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
				Logger2.debug("BluetoothConnectActivityReceiver", "收到配对状态改变的广播");
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				// 10, 11 and 12 are BOND_NONE, BOND_BONDING and BOND_BONDED. An unexpected unbond
				// under auto-pairing reports 1, and a completed bond posts the connect task if the
				// device is not connected yet.
				switch (device.getBondState()) {
					case 10:
						Logger2.debug("BluetoothConnectActivityReceiver", "取消配对");
						if (AppConfig.BTH_AUTO_PAIR && !unpairing) {
							mReurnResultInfterface.returnResult(1, null, null, null);
						}
						break;
					case 11:
						Logger2.debug("BluetoothConnectActivityReceiver", "正在配对......");
						break;
					case 12:
						Logger2.debug("BluetoothConnectActivityReceiver", "完成配对");
						Logger2.debug("BluetoothConnectActivityReceiver", "hbdev.iState===" + hbdev.cardState);
						if (hbdev != null && hbdev.cardState != 3) {
							Logger2.debug("BluetoothConnectActivityReceiver", "完成配对后去连接设备");
							connectHandler.post(connectRunnable);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Results arrive on whatever thread finished the work: the connectDev thread for posted tasks,
	 * the caller's thread for direct methods such as getSN or checkServiceState.
	 */
	public interface ResultCallback {    
		/**
		 * 返回结果
		 * @param resultCode 错误码
		 * @param resultStringOne 返回的证书ID或证书
		 * @param resultStringTwo 返回的签名结果
		 * @param errMessage 附加信息
		 */
		public void returnResult(final int resultCode,  final String resultStringOne, final String resultStringTwo,  String errMessage);
	}
}
