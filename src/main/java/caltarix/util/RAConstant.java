/*
 * Holds process-wide settings as public static fields. The final fields are fixed codes for
 * container types, trade results, digest algorithms and PKCS7 modes, while the mutable ones
 * configure libraries, PIN rules, Bluetooth links and UI look. Each loadSettingsFor method
 * overwrites only its own subset of the mutable fields. A field that a loader skips keeps its
 * initialiser or a value left by an earlier loader, so the settings depend on every loader that
 * has run and on the order they ran in.
 */
package caltarix.util;

public class RAConstant {


	public static boolean IS_EAL4PLUS = false;
	/**
	 * 是否是Debug版本
	 */
	public static boolean isDebug = true;
	/**
	 * Only the first loader below resets TEST_SIGN and TEST_CERT; the other loaders leave them as
	 * they are.
	 */
	public static boolean TEST_SIGN = false;
	public static boolean TEST_CERT = false;
	public static boolean isWriterLog = false; // true:写日志；false:不写日志  --- 用于sdk内日志
	public static boolean bIsOpenWhiteList = true; // true：可使用第三方检测库；false：不可使用第三方检测库
	/**
	 * 交易时是否连接后台APDU
	 */
	public static boolean CONNECT_APDU = false;
	/**
	 * The first two loaders set this false and the seventh sets it true; the others leave its
	 * current value.
	 */
	public static boolean LOCAL_LIBS = true;
	/**
	 * 是否有arm64-v8a架构的so文件
	 */
	public static boolean HAS_ARM64V8A = true;
	/** 是否携带TFDEV库文件 */
	public static boolean HAS_TFDEV_LIB = false;

	/**
	 * TRANS, DATA and ENCRYPT exceed UNKNOW by 1, 2 and 4, three low bits that are clear in
	 * UNKNOW, so all four values are distinct.
	 */
	public static final int CONTAINER_SIGN_TYPE_UNKNOW = 706674688;
	public static final int CONTAINER_SIGN_TYPE_TRANS = 706674689;
	public static final int CONTAINER_SIGN_TYPE_DATA = 706674690;
	public static final int CONTAINER_SIGN_TYPE_ENCRYPT = 706674692;


	//==================================================================
	/** 最大证书个数 */
	public static int MAX_CERT_COUNT = 5;
	/** PIN信息长度 */
	public static final int PIN_INFO_LEN = 8;

	public static int RA_BLUE_STATUE_SUCCESS = 0;
	public static int RA_BLUE_STATUE_SCANNING = 1;
	public static int RA_BLUE_STATUE_CONNECTING = 2;
	public static int RA_BLUE_STATUE_TIMEOUT = 3;
	public static int RA_BLUE_STATUE_IDLE = 4;

	public static String UKeyLable = "";

	/**
	 * The specific types are distinct powers of two from 1 to 32, so they can be ORed into one
	 * mask, e.g. SM2 | SK = 2 | 4 = 6; ALL is 255, so ANDing such a mask with ALL leaves it
	 * unchanged.
	 */
	public static int CONTAINER_TYPE_RSA = 1;
	public static int CONTAINER_TYPE_SM2 = 2;
	public static int CONTAINER_TYPE_SK = 4;
	public static int CONTAINER_TYPE_UNKNOW = 8;
	public static int CONTAINER_TYPE_SM2_TRADE = 16; 
	public static int CONTAINER_TYPE_SM2_DATA = 32; 
	public static int CONTAINER_TYPE_ALL = 255;

	/**
	 * Has the same text as TRADE_VALUE_SUCCESS, so a string comparison cannot tell the two apart.
	 */
	public static final String TRADE_MSG_TAG = "0000";

	public static final String TRADE_VALUE_SUCCESS = "0000";
	public static final String TRADE_VALUE_EXCEPTION_ERROR = "0001";
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME = "0002";
	public static final String TRADE_VALUE_EXCEPTION_CARD = "0003";
	public static final String TRADE_VALUE_EXCEPTION_SWIPER_IC = "0005";
	/**
	 * NOCONNECT is 0004 although it is listed after SWIPER_IC at 0005.
	 */
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT = "0004";
	public static final String TRADE_VALUE_EXCEPTION_PRESS_CANCLE = "0006";
	public static final String TRADE_VALUE_EXCEPTION_SENDDATA_ERROR = "0007";
	public static final String TRADE_VALUE_EXCEPTION_SDK_CANCLE = "0008";

	/////////////////////////////////////////////////////////////////////
	public static void loadSettingsForABC() {
		IS_EAL4PLUS = false;
		LOCAL_LIBS = false;
		HAS_ARM64V8A = false;
		HAS_TFDEV_LIB = false;

		TEST_SIGN = false;
		TEST_CERT = false;
		//Others
		THEME_COLOR = "#00aa90";
		TITLE_HEIGHT = 46;
		TITLE_FONT_BOLD = true;
		TITLLE_LARGE_BUTTON = false;
		
		// No other loader touches KEYBOARD_RESET_ONFOCUS or the night-mode and
		// immersive-status-bar flags, so outside this call they keep their initial values.
		KEYBOARD_RESET_ONFOCUS = true;
		OK_BTN_NORMAL_COLOR = "#FFA900";
		OK_BTN_PRESS_COLOR = "#008874";
		SUPPORT_NIGHT_MODE = false;
		SUPPORT_IMMERSE_STATUSBAR = false;

		// Equal minimum and maximum allow PINs of exactly 8 characters.
		MIN_PIN_LENGTH = 8;
		MAX_PIN_LENGTH = 8;
		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 0;
		PIN_ALLOW_DOUBLE_CONTINUOUS = true;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;
		
	}

	public static void loadSettingsForNXY() {
		IS_EAL4PLUS = false;
		LOCAL_LIBS = false;
		HAS_ARM64V8A = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 8;
		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 3;
		PIN_ALLOW_DOUBLE_CONTINUOUS = false;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;

		NXY_PROVINCE_CODE = 55;
		
		if(NXY_PROVINCE_CODE == 82){
			MAX_PIN_LENGTH = 12;
		}
	}

	public static void loadSettingsForStandardKey() {
		IS_EAL4PLUS = false;
		HAS_ARM64V8A = true;

		// The only loader that allows repeated and continuous characters in a PIN.
		PIN_ALLOW_SAME = true; 
		PIN_ALLOW_CONTINUOUS = true;
		PIN_MIN_CHARACTORS = 0;
		PIN_ALLOW_DOUBLE_CONTINUOUS = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 16;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;

	}
	/** 温州银行 */
	public static void loadSettingsForWZCB() {
		// Leaves HAS_ARM64V8A and LOCAL_LIBS at whatever values they already hold.
		IS_EAL4PLUS = false;
		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 0;
		PIN_ALLOW_DOUBLE_CONTINUOUS = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 16;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;

		BT_PIN_CODE_MODE = false;
	}
	
	public static void loadSettingsForICBC() {
		IS_EAL4PLUS = false;
		HAS_ARM64V8A = true;

		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 0;
		PIN_ALLOW_DOUBLE_CONTINUOUS = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 30;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		// This loader does not assign BLE_LEVEL, so a 1 left by an earlier loader stays in effect.
		BLE_IS_ENCRYPT = true;
		AUTH_TYPE = 0;
		NOTIFY_BT_BOND = true;
		NOTIFY_NEED_ACCESS_SETTING = true;
		BT_ENCRYPT_MODE = true;
		BT_PIN_CODE_MODE = false;
		PAIR_CODE_LENGTH = 6;
		PAIR_DISPLAY_TIMEOUT = true;

		THEME_COLOR = "#B84646";
		TITLE_HEIGHT = 60;
		TITLE_FONT_BOLD = false;
		TITLLE_LARGE_BUTTON = true;
		
		OK_BTN_NORMAL_COLOR = "#ED8481";
		OK_BTN_PRESS_COLOR = "#B84646";
		// BT_ENCRYPT_MODE was set true just above, so this always runs, and it doubles the current
		// value: 20000 becomes 40000 on the first call and 80000 on a second.
		if(BT_ENCRYPT_MODE)
			BT_CONNECT_TIMEOUT *= 2;
	}
	public static void loadSettingsForCCB() {
		IS_EAL4PLUS = false;
		HAS_ARM64V8A = true;

		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 3;
		PIN_ALLOW_DOUBLE_CONTINUOUS = false;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 8;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		// The only loader that sets BLE_LEVEL to 1; it enables BT_ENCRYPT_MODE without doubling
		// BT_CONNECT_TIMEOUT.
		BLE_LEVEL = 1;
		BLE_IS_ENCRYPT = true;
		AUTH_TYPE = 0;
		NOTIFY_BT_BOND = false;
		NOTIFY_NEED_ACCESS_SETTING = true;
		BT_ENCRYPT_MODE = true;
		BT_PIN_CODE_MODE = false;
		PAIR_CODE_LENGTH = 4;
		PAIR_DISPLAY_TIMEOUT = true;

		THEME_COLOR = "#00b7ed";
		TITLE_HEIGHT = 46;
		TITLE_FONT_BOLD = false;
		TITLLE_LARGE_BUTTON = false;
		
		OK_BTN_NORMAL_COLOR = "#00b7ed";
		OK_BTN_PRESS_COLOR = "#B84646";
	}
	/** 华夏银行 */
	public static void loadSettingsForHXB() {
		IS_EAL4PLUS = false;
		// The only loader that sets LOCAL_LIBS to true.
		LOCAL_LIBS = true;
		HAS_ARM64V8A = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 16;
		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 0;
		PIN_ALLOW_DOUBLE_CONTINUOUS = false;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;

	}

	public static void loadSettingsForBOSH() {
		IS_EAL4PLUS = false;

		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 2;
		PIN_ALLOW_DOUBLE_CONTINUOUS = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 10;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;
		BT_PIN_CODE_MODE = false;
		
	}

	public static void loadSettingsForCITIC() {
		IS_EAL4PLUS = false;

		PIN_ALLOW_SAME = false; 
		PIN_ALLOW_CONTINUOUS = false;
		PIN_MIN_CHARACTORS = 0;
		PIN_ALLOW_DOUBLE_CONTINUOUS = true;

		MIN_PIN_LENGTH = 6;
		MAX_PIN_LENGTH = 20;

		DEVICE_TYPE = 1;
		TO_SCAN_BLE = 0;
		TO_SCAN_BT = 0;
		BLE_LEVEL = 0;
		AUTH_TYPE = 1;
		// The only loader that sets BT_PIN_CODE_MODE true and BT_ENCRYPT_MODE false, which are
		// their initial values.
		BT_PIN_CODE_MODE = true;
		BT_ENCRYPT_MODE = false;
		BLE_IS_ENCRYPT = true;

		// No other loader assigns MAX_CERT_COUNT, so it stays 8 even if a different loader runs
		// afterwards.
		MAX_CERT_COUNT = 8;

	}


	////////////////////////////////////////////////
	public static int PIN_MIN_CHARTYPES = 0; //优先数字-》大写字母-》小写字母
	/**
	 * No loader assigns PIN_MIN_CHARTYPES or this flag.
	 */
	public static boolean PIN_MIN_CHARTYPES_CAP_DIFF = true;

	///////////////////////////// Customizable setupables ///////////////////////////////
	public static String THEME_COLOR = "#00aa90";
	
	public static float TITLE_HEIGHT = 46;
	public static boolean TITLE_FONT_BOLD = true;
	
	public static float MANTOOL_ITEM_HEIGHT = 50;
	
	public static boolean TITLLE_LARGE_BUTTON = false;
	
	public static float MARGIN_IN_9_PITCH = 7;
	public static boolean SHOW_LOADING_CLOSE_BUTTON = true;
	public static int SHOW_LOADING_CLOSE_BUTTON_DELAYED = 5000;
	
	public static boolean KEYBOARD_RESET_ONFOCUS = true;
	
	public static String OK_BTN_NORMAL_COLOR = "#ED8481";
	public static String OK_BTN_PRESS_COLOR = "#B84646";
	
	public static boolean SUPPORT_NIGHT_MODE = false;
	public static boolean SUPPORT_IMMERSE_STATUSBAR = false;
	public static int NIGHT_MODE_BACKGROUND_COLOR = 0xFF080808;
	public static int NIGHT_MODE_AREA_COLOR = 0xFF252525;
	public static int NIGHT_MODE_AREA_SPLIT_COLOR = 0xFF484848;
	public static int NIGHT_MODE_TEXT_COLOR = 0xFFFAFAFA;
	
	
	/**
	 * Every loader sets 1, the same as this initialiser.
	 */
	public static int DEVICE_TYPE = 1;
	
	/**
	 * Every loader assigns all six PIN fields here, so these initial values apply only before any
	 * loader runs.
	 */
	public static int MIN_PIN_LENGTH = 8;
	public static int MAX_PIN_LENGTH = 8;
	public static boolean PIN_ALLOW_SAME = false; 
	public static boolean PIN_ALLOW_CONTINUOUS = false;
	public static int PIN_MIN_CHARACTORS = 0;
	public static boolean PIN_ALLOW_DOUBLE_CONTINUOUS = false;
	
	///////////////////////
	public static int TO_SCAN_BLE = 0;
	/**
	 * Every loader sets both TO_SCAN_BLE and TO_SCAN_BT to 0.
	 */
	public static int TO_SCAN_BT = 0;
	public static int BLE_LEVEL = 0; //蓝牙ukey过滤器是否携带level

	/**
	 * Two loaders set 0 and the other seven set 1.
	 */
	public static int AUTH_TYPE = 1; //默认仅用pin码：1，指纹可用：0， 必须指纹： 2
	/**
	 * Four loaders set this false, one sets it true and four leave it unchanged.
	 */
	public static boolean BT_PIN_CODE_MODE = true;
	public static boolean BT_ENCRYPT_MODE = false;
	
	public static boolean AUTO_RECONNECT = false;
	//最大重连次数
	public static int BLE_CONNECT_RETRY_COUNT = 3;
	
	public static int BT_CONNECT_TIMEOUT = 20*1000;
	/**
	 * 2*60*1000 is 120000, six times the initial BT_CONNECT_TIMEOUT.
	 */
	public static int AD_CONNECT_TIMEOUT = 2*60*1000;
	
	/**
	 * Three loaders set this true and none of the loaders sets it false, so once set it stays true
	 * across later loader calls.
	 */
	public static boolean BLE_IS_ENCRYPT = false;
	
	public static int BT_SOCKET_CONN_RETRY = 0; //连接socket失败后继续尝试的次数,默认为0
	
	public static boolean NOTIFY_BT_BOND = false;
	public static boolean NOTIFY_NEED_ACCESS_SETTING = false;

	/**
	 * Two loaders set this, to 6 and 4, and both also set PAIR_DISPLAY_TIMEOUT true.
	 */
	public static int PAIR_CODE_LENGTH = 4;
	public static boolean PAIR_DISPLAY_TIMEOUT = false;

	/**
	 * Only the second loader assigns it, to 55.
	 */
	public static int NXY_PROVINCE_CODE = 0;

	public static int OTG_TYPE = 0;

	// /////////////////////////////////////////////////////////////////////

	public static final String SP_NAME = "LOCAL_DEV_INFO_SP";
	public static final String UKEYPREFERENCES = "com.caltarix.utils.ukeypreferences";


	public static final String BT_DEVICE_FILTER = "CCB_H0H";


	public static final int SCAN_TIMEOUT = 10 * 1000;
	public static final int TOTime = 1000 * 5;
	public static final int BLE_PACKET_LENGTH = 20;


	public static final char START_CHAR_1_4C = 'o';
	public static final char START_CHAR_2_4B = 'F';

	
	/**
	 * Codes are not contiguous: 1 to 8, 16, 20 to 23, 32 and 33, with SSL3_SHAMD5 at 8 listed
	 * after SM3 at 16; every value is distinct.
	 */
	public static final int RAALG_MD2 = 1;
	public static final int RAALG_MD4 = 2;
	public static final int RAALG_MD5 = 3;
	public static final int RAALG_SHA1 = 4;
	public static final int RAALG_SHA256 = 5;
	public static final int RAALG_SHA384 = 6;
	public static final int RAALG_SHA512 = 7;
	public static final int RAALG_SM3 = 16;
	public static final int RAALG_SSL3_SHAMD5 = 8;
	public static final int RAALG_ABC_SHA1 = 20;
	public static final int RAALG_ABC_SHA256 = 21;
	public static final int RAALG_ABC_SHA384 = 22;
	public static final int RAALG_ABC_SHA512 = 23;
	public static final int RAALG_MAC = 32;
	public static final int RAALG_HMAC = 33;
	
	
	
	/*
	 * PKCS7挂接类型
	 */
	public static final int AttachPKCS7 = 1;
	/*
	 * PKCS7剥离类型
	 */
	public static final int DetachPKCS7 = 2;
	/*
	 * PKCS7签名仅验证类型
	 */
	public static final int OnlySignValPKCS7 = 3;
	
}
