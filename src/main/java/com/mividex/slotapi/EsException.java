package com.mividex.slotapi;

/**
 * Carries the raw inner code and a simple code derived from it. The simple code indexes
 * EsTypeDef.errorDescriptor.
 */
public class EsException extends Exception implements EsTypeDef.ErrorCode{
	private static final long serialVersionUID = 3872547476397796200L;
	
	/**
	 * Codes group by prefix: 0xe0603 for the slot layer, 0xe0616 for the device COS, 0xe06015 for
	 * the audio driver, 0xe06017 for the Bluetooth driver.
	 */
	public interface EsInnerErrorCode{
		/** 没有错误. */
		public static final int ERROR_NO_ERROR                     = 0x00000000;
		/** 输入参数错误. */
		public static final int ERROR_SLOT_INVALID_PARAM           = 0xe0603004;
		/** 句柄错误. */
		public static final int ERROR_SLOT_INVALID_HANDLE          = 0xe0603005;
		/** 取消. */
		public static final int ERROR_SLOT_CANCEL      			   = 0xe0603007;
		/** 网络超时.  */
		public static final int ERROR_SLOT_TIMEOUT     			   = 0xe0603008;
		/** 结构不是预定义的COS结构.  */
		public static final int ERROR_SLOT_UNSUPPORTED_STRUCT   	 = 0xe0603019;
		/** 虚拟操作系统错误.  */
		public static final int ERROR_SLOT_ERROR_OS     			 = 0xe0603018;
		/** 获取Hash值时发生错误.   */
		public static final int ERROR_SLOT_GETHASHVALUE     		 = 0xe0603017;
		/** RESPSM数据解码错误.  */
		public static final int ERROR_SLOT_RESPSMDEC     			 = 0xe0603016;
		/** 用户文件类型错误.  */
		public static final int ERROR_SLOT_INFO_INVALID      		 = 0xe0603014;
		/** 用户访问拒绝.  */
		public static final int ERROR_SLOT_INFO_ACCESS      		 = 0xe0603015;
		/** 用户数据不存在.  */
		public static final int ERROR_SLOT_INFO_NOT_FOUND      		 = 0xe0603011;
		/** 用户文件空间不足.  */
		public static final int ERROR_SLOT_INFO_FULL      			 = 0xe0603012;
		/** 无法创建已有的用户文件.  */
		public static final int ERROR_SLOT_INFO_EXISTED      		 = 0xe0603013;
		/** 内存不足.  */
		public static final int ERROR_SLOT_MEMORY_NOT_ENOUGH      	 = 0xe060300c;
		/** 用证书缓存的PIN不存在.  */
		public static final int ERROR_SLOT_CACHEPIN_NOT_EXISTED      = 0xe060300d;
		/** XML数据格式错误.  */
		public static final int ERROR_SLOT_XML_DATA_FMT      		 = 0xe060300e;
		
		/** 证书未找到.  */
		public static final int ERROR_SLOT_CERT_NOT_EXISTED      = 0xe0603021;
		/** 公钥证书不存在.  */
		public static final int ERROR_SLOT_PUBKEY_NOT_EXISTED        = 0xe0603020;
		
		/** 设备能量不足. */
		public static final int ERROR_COS_ENERGY_LOW               = 0xe0616fd0;  
		/** 按键超时. */
		public static final int ERROR_COS_KEY_TIMEOUT                = 0xe0616ff9;
		/** 用户取消操作. */
		public static final int ERROR_COS_USER_CANCELED             = 0xe0616ff8;
		public static final int ERROR_COS_DRV_OVERTIME             = 0xe0616ffb;
		public static final int ERROR_COS_DRV_NEED_INIT            = 0xe0616ff0;
		public static final int ERROR_COS_BUTTON_BROKEN            = 0xe0616ffe;
		public static final int ERROR_COS_HANDSHARK_WRONG          = 0xe0616fff;
		public static final int ERROR_COS_SIGN_GET_RESPONSE        = 0xe0616f01;
		/** 指令类CLA错. */
		public static final int ERROR_COS_CLA_WRONG                = 0xe0616e00;
		/** 指令码INS错. */
		public static final int ERROR_COS_INS_WRONG                = 0xe0616d00;
		public static final int ERROR_COS_APDU_WRONG               = 0xe0616a80;
		/** P1P2错. */
		public static final int ERROR_COS_P1P2_WRONG               = 0xe0616a86;
		/** 写文件错:没找到记录. */
		public static final int ERROR_COS_RECODE_NO_FOUND          = 0xe0616a83;
		/** 文件未找到. */
		public static final int ERROR_COS_FILE_NO_FOUND            = 0xe0616a82;
		/** 数据未找到. */
		public static final int ERROR_COS_DATA_NO_FOUND            = 0xe0616a88;
		/** 功能不支持. */
		public static final int ERROR_COS_FUNCTION_UNSUPORT        = 0xe0616a81;
		/** 空间不足. */
		public static final int ERROR_COS_NO_SPACE                 = 0xe0616a84;
		/** 数据错或未授权. */
		public static final int ERROR_COS_ACCESS_DENIED            = 0xe0616982;
		/** 未选中文件. */
		public static final int ERROR_COS_FILE_NO_SELECTED         = 0xe0616986;
		/** 条件不满足. */
		public static final int ERROR_COS_CONDITION_MISS           = 0xe0616985;
		/** 随机数错. */
		public static final int ERROR_COS_RAND_WRONG               = 0xe0616984;
		/** 文件类型错. */
		public static final int ERROR_COS_FILE_TYPE_WRONG          = 0xe0616981;
		/** 数据格式错. */
		public static final int ERROR_COS_TLV_DATA_WRONG           = 0xe0616a85;
		/** 数据未保护. */
		public static final int ERROR_COS_NO_PROTECT               = 0xe0616987;
		/** 数据保护错. */
		public static final int ERROR_COS_PROTECT_WRONG            = 0xe0616988;
		/** 长度超出范围. */
		public static final int ERROR_COS_OUT_SIZE                = 0xe0616b00;
		/** 文件指令调用错误. */
		public static final int ERROR_COS_APDU_PART_WRONG		  = 0xe0616feb;
		/** PIN锁定. */
		public static final int ERROR_COS_PIN_LOCKED               = 0xe0616983;
		/** 设备未授权 */
		public static final int ERROR_DEV_NEED_TO_BE_ACTIVATED     = 0x60606003;
		
		/** 密码剩余次数 */
		public static final int ERROR_COS_PASSWORD_RETRY_0     	  = 0xe06163c0;
		/**
		 * The low nibble is the remaining try count, from 0xe06163c0 to 0xe06163cf. isPinError
		 * relies on this run staying contiguous.
		 */
		public static final int ERROR_COS_PASSWORD_RETRY_1     	  = 0xe06163c1;
		public static final int ERROR_COS_PASSWORD_RETRY_2     	  = 0xe06163c2;
		public static final int ERROR_COS_PASSWORD_RETRY_3     	  = 0xe06163c3;
		public static final int ERROR_COS_PASSWORD_RETRY_4     	  = 0xe06163c4;
		public static final int ERROR_COS_PASSWORD_RETRY_5     	  = 0xe06163c5;
		public static final int ERROR_COS_PASSWORD_RETRY_6     	  = 0xe06163c6;
		public static final int ERROR_COS_PASSWORD_RETRY_7     	  = 0xe06163c7;
		public static final int ERROR_COS_PASSWORD_RETRY_8     	  = 0xe06163c8;
		public static final int ERROR_COS_PASSWORD_RETRY_9     	  = 0xe06163c9;
		public static final int ERROR_COS_PASSWORD_RETRY_10     	  = 0xe06163ca;
		public static final int ERROR_COS_PASSWORD_RETRY_11     	  = 0xe06163cb;
		public static final int ERROR_COS_PASSWORD_RETRY_12     	  = 0xe06163cc;
		public static final int ERROR_COS_PASSWORD_RETRY_13     	  = 0xe06163cd;
		public static final int ERROR_COS_PASSWORD_RETRY_14     	  = 0xe06163ce;
		public static final int ERROR_COS_PASSWORD_RETRY_15     	  = 0xe06163cf;

		public static final int ERROR_COS_KEYID_NO_FOUND				= 0xe0619403;

		/** 蓝牙 */
		public static final int ERROR_DRV_BLUETOOTH_INIT = 0xe0601700;
		public static final int ERROR_DRV_BLUETOOTH_COMM = 0xe0601701;
		public static final int ERROR_DRV_BLUETOOTH_DATA = 0xe0601702;
		public static final int ERROR_DRV_BLUETOOTH_DISCOVERABLE_TIMEOUT = 0xe0601703;
		public static final int ERROR_BT_REFUSE_PAIRING = 0xe0601704;

		public static final int ERROR_DRV_USB_COMM = 0xe0601801;

		/** 音频 */
		public static final int ERROR_DRV_AUDIO_INIT		= 0xe0601500;
		public static final int ERROR_DRV_AUDIO_COMM		= 0xe0601501;
		public static final int ERROR_DRV_AUDIO_DATA		= 0xe0601502;
		public static final int ERROR_DRV_AUDIO_PARAM		= 0xe0601503;
		public static final int ERROR_DRV_AUDIO_BUSY		= 0xe060150a;
		public static final int ERROR_DRV_AUDIO_CANCLE	= 0xe0601507;
		public static final int ERROR_DRV_AUDIO_VER_UNKNOWN	= 0xe0601506;
		public static final int ERROR_DRV_AUDIO_NOTREADY   = 0xe0601505;
		public static final int ERROR_DRV_AUDIO_IOCTL_NOTSUPPORT = 0xe0601504;
		public static final int ERROR_DRV_AUDIO_ROUTECHANGE = 0xe0601508;
		public static final int ERROR_DRV_AUDIO_PPSERR = 0xe0601509;
		public static final int ERROR_DRV_AUDIO_PPSOLDVERSION = 0xe060150b;

		/**
		 * 网络通信错误
		 */
		public static final int ERROR_RPC_DEVICE_DISCONNECT = 0xc0600007;
	}
	
	private int mInnerErrorCode; 
	private int mSimpleErrorCode;

	/**
	 * Example: 0xe0616a82 gives the message "ErrorCode(0xe0616a82)". The simple code is computed
	 * once here.
	 */
	public EsException(int errorCode){
		super(String.format("ErrorCode(0x%08x)", errorCode));
		mInnerErrorCode = errorCode;
		mSimpleErrorCode = convertErrorCode(mInnerErrorCode);
	}
	
	/**
	 * Only the message is set. Both codes stay 0, so getErrorCode returns 0 and getErrorString
	 * returns entry 0.
	 */
	public EsException(int errorCode, String msg){
		super(msg);
	}
	
	/** Maps an inner error code to an index of EsTypeDef.errorDescriptor. */
	private int convertErrorCode(int innerError) {
		// 2 is the result for any code not listed, such as ERROR_SLOT_TIMEOUT,
		// ERROR_BT_REFUSE_PAIRING and ERROR_RPC_DEVICE_DISCONNECT.
		int simpleCode = 2;
		switch (innerError) {
		// 0 is ERROR_NO_ERROR.
		case 0:
			simpleCode = 0;
			break;
		case EsInnerErrorCode.ERROR_DRV_AUDIO_INIT:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_COMM:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_DATA:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_PARAM:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_IOCTL_NOTSUPPORT:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_NOTREADY:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_VER_UNKNOWN:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_CANCLE:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_ROUTECHANGE:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_PPSERR:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_BUSY:
		case EsInnerErrorCode.ERROR_DRV_AUDIO_PPSOLDVERSION:
		case EsInnerErrorCode.ERROR_DRV_BLUETOOTH_INIT:
		case EsInnerErrorCode.ERROR_DRV_BLUETOOTH_COMM:
		case EsInnerErrorCode.ERROR_DRV_BLUETOOTH_DATA:
		case EsInnerErrorCode.ERROR_DRV_BLUETOOTH_DISCOVERABLE_TIMEOUT:
		case EsInnerErrorCode.ERROR_DRV_USB_COMM:
			simpleCode = 5;
			break;
		case EsInnerErrorCode.ERROR_SLOT_INVALID_PARAM:
		case EsInnerErrorCode.ERROR_SLOT_INVALID_HANDLE:
		case EsInnerErrorCode.ERROR_SLOT_XML_DATA_FMT:
		case EsInnerErrorCode.ERROR_COS_RAND_WRONG:
		case EsInnerErrorCode.ERROR_COS_TLV_DATA_WRONG:
			simpleCode = 3;
			break;
		case EsInnerErrorCode.ERROR_SLOT_CANCEL:
		case EsInnerErrorCode.ERROR_COS_USER_CANCELED:
			simpleCode = 6;
			break;
		case EsInnerErrorCode.ERROR_SLOT_MEMORY_NOT_ENOUGH:
		case EsInnerErrorCode.ERROR_SLOT_INFO_FULL:
		case EsInnerErrorCode.ERROR_SLOT_INFO_EXISTED:
		case EsInnerErrorCode.ERROR_SLOT_INFO_ACCESS:
		case EsInnerErrorCode.ERROR_COS_ACCESS_DENIED:
		case EsInnerErrorCode.ERROR_COS_CONDITION_MISS:
		case EsInnerErrorCode.ERROR_COS_FILE_NO_SELECTED:
		case EsInnerErrorCode.ERROR_COS_NO_PROTECT:
		case EsInnerErrorCode.ERROR_COS_PROTECT_WRONG:
		case EsInnerErrorCode.ERROR_COS_APDU_WRONG:
		case EsInnerErrorCode.ERROR_COS_FUNCTION_UNSUPORT:
		case EsInnerErrorCode.ERROR_COS_NO_SPACE:
		case EsInnerErrorCode.ERROR_COS_P1P2_WRONG:
		case EsInnerErrorCode.ERROR_COS_DATA_NO_FOUND:
		case EsInnerErrorCode.ERROR_COS_OUT_SIZE:
		case EsInnerErrorCode.ERROR_COS_INS_WRONG:
		case EsInnerErrorCode.ERROR_COS_CLA_WRONG:
		case EsInnerErrorCode.ERROR_COS_DRV_NEED_INIT:
		case EsInnerErrorCode.ERROR_COS_BUTTON_BROKEN:
		case EsInnerErrorCode.ERROR_COS_HANDSHARK_WRONG:
		case EsInnerErrorCode.ERROR_DEV_NEED_TO_BE_ACTIVATED:
			simpleCode = 1;
			break;
		case EsInnerErrorCode.ERROR_SLOT_INFO_NOT_FOUND:
		case EsInnerErrorCode.ERROR_SLOT_PUBKEY_NOT_EXISTED:
		case EsInnerErrorCode.ERROR_SLOT_CERT_NOT_EXISTED:
		case EsInnerErrorCode.ERROR_COS_FILE_NO_FOUND:
		case EsInnerErrorCode.ERROR_COS_RECODE_NO_FOUND:
		case EsInnerErrorCode.ERROR_COS_KEYID_NO_FOUND:
			simpleCode = 11;
			break;
		case EsInnerErrorCode.ERROR_SLOT_INFO_INVALID:
		case EsInnerErrorCode.ERROR_COS_FILE_TYPE_WRONG:
			simpleCode = 12;
			break;
		// No tries left counts the same as a locked PIN. One or more tries left maps to 8.
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_0:
		case EsInnerErrorCode.ERROR_COS_PIN_LOCKED:
			simpleCode = 10;
			break;
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_1:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_2:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_3:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_4:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_5:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_6:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_7:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_8:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_9:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_10:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_11:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_12:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_13:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_14:
		case EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_15:
			simpleCode = 8;
			break;
		case EsInnerErrorCode.ERROR_COS_ENERGY_LOW:
			simpleCode = 13;
			break;
		case EsInnerErrorCode.ERROR_COS_APDU_PART_WRONG:
			simpleCode = 15;
			break;
		case EsInnerErrorCode.ERROR_COS_KEY_TIMEOUT:
		case EsInnerErrorCode.ERROR_COS_DRV_OVERTIME:
			simpleCode = 7;
			break;
		default:
			break;
		}
        return simpleCode;
    }
	
	 /**
	  * Returns the remaining PIN tries, 0 for a locked PIN, and -1 for any other code. XOR with
	  * RETRY_0 clears the matching bits, and shifting out the low nibble leaves 0 only for
	  * 0xe06163c0 to 0xe06163cf. Example: 0xe06163c5 ^ 0xe06163c0 = 0x5, and 0x5 >> 4 = 0, so the
	  * result is 5. Codes without the sign bit give a negative XOR that never shifts to 0.
	  */
	 protected static int isPinError(int innerError) {
		 if (( (innerError ^ EsInnerErrorCode.ERROR_COS_PASSWORD_RETRY_0) >> 4 ) == 0) {
			 return innerError & 0x0F;
		 }else if( EsInnerErrorCode.ERROR_COS_PIN_LOCKED == innerError){
	         return 0;
		 }
	     return -1;
	 }
	
	public int getErrorCode() {
		return mSimpleErrorCode;
	}
	
	/**
	 * errorDescriptor must have an entry for every simple code, up to 15.
	 */
	public String getErrorString() {
		return EsTypeDef.errorDescriptor[mSimpleErrorCode];
	}
	
	public int getInnerErrorCode() {
		return mInnerErrorCode;
	}
}
