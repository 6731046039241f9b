/*
 * Collects constants shared by the slot API: PIN and key-pair kinds, connection states, battery
 * levels, device and display types, algorithm, hash, usage and certificate identifiers, plus an
 * ErrorCode set and text descriptions. Fields in an interface are implicitly public static final,
 * so the explicit modifiers change nothing.
 */
package com.mividex.slotapi;

@SuppressWarnings("unused")
public interface EsTypeDef {

    //// pin module ////
    public static final int PIN_TYPE_USER = 1;
    public static final int PIN_TYPE_ADMIN = 2;

    //// keypair module ////
    public static final int KEYPAIR_TYPE_RSA = 1;
    public static final int KEYPAIR_TYPE_SM2 = 2;

    /**
     * The deletion values are single bits, 0x10 and 0x20, which combine to 0x30 and do not overlap
     * the key-pair types 1 and 2.
     */
    public static final int KEYPAIR_DELETION_CERTIFICATE = 0x10;
    public static final int KEYPAIR_DELETION_KEYPAIR = 0x20;

    //// state module ////
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * The states skip 3, and 5 equals 4|1, so they are plain values rather than bit flags.
     */
    public static final int STATE_AUTHENTICATION_START = 4;
    public static final int STATE_AUTHENTICATION_FINISH = 5;

    //// battery module ////
    public static final int BATTERY_EMPTY = 0;
    public static final int BATTERY_LOW = 1;
    public static final int BATTERY_MID = 2;
    public static final int BATTERY_HIGH = 3;

    //// type module ////
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_BLUETOOTH = 2;
    public static final int TYPE_USB = 4;

    //// display module ////
    public static final int DIRECTION_TOGGLE = 0;
    public static final int DIRECTION_PORTRAIT = 1;
    public static final int DIRECTION_UPSIDE_DOWN = 2;

    /**
     * ASYM_ALG values separate key sizes while ASYM_ALG_TYPE values separate families, and the
     * same number differs between them: 2 is RSA2048 in one and SM2 in the other.
     */
    public static final int ASYM_ALG_NONE = 0;
    public static final int ASYM_ALG_RSA1024 = 0x00000001;
    public static final int ASYM_ALG_RSA2048 = 0x00000002;
	public static final int ASYM_ALG_SM2 = 0x00000003;

    public static final int ASYM_ALG_TYPE_RSA = 1;
    public static final int ASYM_ALG_TYPE_SM2 = 2;

    /**
     * Member types of an interface are implicitly public and static. The sixteen codes cover 0 to
     * 15 with no gap or repeat, though not in declaration order.
     */
    interface ErrorCode {
        public static final int SUCCESS = 0;
        public static final int UNKNOWN_ERROR = 2;
        public static final int INVALID_PARAMETER = 3;
        public static final int NO_DEVICE = 4; //in case of not found device
        public static final int USER_CANCEL = 6;
        public static final int INVALID_PIN = 8;
        public static final int WEEK_PIN = 9;
        public static final int PIN_LOCKED = 10; //in case of pin locked
        public static final int LOW_BATTERY = 13;
        public static final int SN_NOT_MATCH = 14;
        public static final int OPERATION_FAILURE = 1; //in case of invalid operation
        public static final int COMMUNICATION_FAILED = 5; //in case of unable to comm with key
        public static final int CERT_NOT_MATCH = 12; //in case of unable to match cert
        public static final int INVAILD_SIGN_MESSAGE = 15;
        public static final int NO_CERT = 11; //in case of no cert
        public static final int OPERATION_TIMEOUT = 7; //in case of operation timeout
    }

    String errorDescriptor[] = new String[]{"操作成功", "操作失败", "未知错误",
                                            "非法参数", "没有设备", "通信错误", "用户取消",
                                            "操作超时", "PIN长度、字符等非法", "PIN强度不够", "没有证书", "证书不匹配哈希算法、签名数据",
                                            "电池电量过低", "序列号不匹配", "签名报文错误"};

	//// hash algorithm ////
	public static final int HASH_ALG_SHA1 = 0x80000002;
    /**
     * Every hash identifier has the top bit set, so as a Java int each is negative, e.g.
     * 0x80000001 is -2147483647; compare them for equality only.
     */
    public static final int HASH_ALG_MD5SHA1 = 0x80000007;
    public static final int HASH_ALG_SHA256 = 0x80000003;
    public static final int HASH_ALG_SHA384 = 0x80000004;
    public static final int HASH_ALG_SHA512 = 0x80000005;
    public static final int HASH_ALG_MD5 = 0x80000001;
    public static final int HASH_ALG_SM3 = 0x80000006;

    /*KEY USAGE*/
    public static final int CERTIFICATE_USAGE_NONE = 0x00000000;
    /**
     * Usage, key-spec and certificate-type values are distinct powers of two, so one int can hold
     * several; SIGN_HASHVALUE|ENC_DEC is 5.
     */
    public static final int CERTIFICATE_USAGE_SIGN_HASHVALUE = 0x00000001;
    public static final int CERTIFICATE_USAGE_SIGN_MESSAGE = 0x00000002;
    public static final int CERTIFICATE_USAGE_ENC_DEC = 0x00000004;

    /*KEY SPEC*/
    public static final int KEY_SPEC_KEYEXCHANGE = 0x00000001;
    public static final int KEY_SPEC_SIGNATURE = 0x00000002;
    public static final int KEY_SPEC_TMP = 0x00000004;

    /*CERT TYPE*/
    public static final int CERT_TYPE_NONE = 0;
    public static final int CERT_TYPE_LOGIN = 1;
    public static final int CERT_TYPE_TRADE = 2;
    public static final int CERT_TYPE_EXCHANGE = 4;
}
