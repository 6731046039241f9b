/*
 * Maps the integer result codes of the SDK's operations to short message strings. The constants
 * fall into three bands: positive codes 1 to 41 plus 0x3c for low-level crypto, PIN, file and
 * encoding failures; negative codes for initialisation, trust, device and certificate state; and
 * codes 1000 to 1101, grouped by the SDK call whose inputs they describe (init, apply, update,
 * sign, cert info, PIN change and reset, delete). getErrorMsg does the lookup. It reads
 * SdkConfig.appId to choose English or Chinese text, but only for code 0 and the negative codes.
 */
package com.renlelio.nxy.bean;

import com.renlelio.nxy.config.SdkConfig;

/**
 * Holds only compile-time int constants and one static method, so it is used without an instance.
 * The fields are static final with constant initialisers, so javac copies their values into the
 * classes that use them; after changing a number here, every caller must be recompiled or it keeps
 * the old value. Each constant used as a case label below must have a distinct value, or the
 * switch stops compiling, so check the whole list before adding a code.
 */
public class SDKErrorCode {

	// 成功
	public static final int SUCCESS = 0;
	// 发生未知错误
	public static final int UNKNOW_ERROR = 1;
	// 缓冲区长度错误
	public static final int BUF_LENGTH_ERROR = 2;
	// 参数错误
	public static final int PARAM_ERRORR = 3;
	// 未初始化
	public static final int NOT_INITIALIZED = 4;
	// 申请内存错误
	public static final int MEMORY_ALLOC_ERROR = 5;
	// 初始化失败
	public static final int INITIALIZE_FAILED = 6;
	// 应用鉴权失败
	public static final int APP_AUTHENTICATE_FAILED = 7;
	// 获取版本信息失败
	public static final int GET_VERSION_FAILED = 8;
	// base64编码失败
	public static final int CCIT_base64_encode_FAILED = 9;
	// base64解码失败
	public static final int CCIT_base64_decode_FAILED = 10;
	// 获取PIN码失败
	public static final int PIN_GET_FAILED = 11;
	// 修改PIN码失败
	public static final int PIN_MODIFY_FAILED = 12;
	// 验证PIN码失败
	public static final int PIN_VERIFY_FAILED = 13;
	// 解锁PIN码错误
	public static final int PIN_UNLOCK_FAILED = 14;
	// PIN码已锁定
	public static final int PIN_LOCKED = 15;
	// 生成PIN码错误
	public static final int PIN_GENERATION_FAILED = 16;
	// 文件不存在
	public static final int FILE_NOT_EXISTS = 17;
	// 文件已损坏
	public static final int FILE_BROKEN = 18;
	// 存储文件错误
	public static final int FILE_STORE_FAILED = 19;
	// 公钥获取失败
	public static final int GET_PUBKEY_FAILED = 20;
	// 私钥获取失败
	public static final int GET_PRIKEY_FAILED = 21;
	// 密钥生成失败
	public static final int KEY_GENERATION_FAILED = 22;
	// sm2加密失败
	public static final int SM2_ENCRYPT_FAILED = 23;
	// sm2解密失败
	public static final int SM2_DECRYPT_FAILED = 24;
	// sm2签名失败
	public static final int SM2_SIGN_FAILED = 25;
	// sm2验签失败
	public static final int SM2_VERIFY_FAILED = 26;
	// 对称加密失败
	public static final int SYM_ENC_FAILED = 27;
	// 对称解密失败
	public static final int SYM_DEC_FAILED = 28;
	// rsa加密失败
	public static final int RSA_ENCRYPT_FAILED = 29;
	// rsa解密失败
	public static final int RSA_DECRYPT_FAILED = 30;
	// rsa签名失败
	public static final int RSA_SIGN_FAILED = 31;
	// rsa验签失败
	public static final int RSA_VERIFY_FAILED = 32;
	// 摘要计算失败
	public static final int GET_HASH_FAILED = 33;
	// 获取随机数失败
	public static final int GET_RANDOM_FAILED = 34;
	// P7项获取失败
	public static final int GET_PKCS7_ITEM_FAILED = 35;
	// 证书项获取失败
	public static final int GET_CERT_ITEM_FAILED = 36;
	// 编码结构体失败
	public static final int ENCODE_STRUCT_ERROR = 40;
	// 解码结构体失败
	public static final int DECODE_STRUCT_ERROR = 41;
	// 生成随机数超长
	public static final int RETURN_GEN_RANDOM_TOO_LENGTH_ERROR = 0x3c;
	// 未初始化
	public static final int NO_INIT = -23;
	// 非受信的代码签名证书颁发根证书
	public static final int APP_CERTISSUER_UNRECOGNIZED_ERR = -24;
	// 设备黑名单
	public static final int EQUIPMENT_BLACKLIST = -31;
	// 证书即将过期
	public static final int CERT_EXPIRING = -46;
	// 证书不存在
	public static final int CERT_EXPIRE = -48;
	// 证书已过期
	public static final int CERT_OUT = -47;
	// 异常
	public static final int EXCEPTION = -2;
	// 失败
	public static final int ERROR = -1;
	// 参数错误
	public static final int PARAM_ERROR = -3;

	// init 初始化
	// init方法USERID参数为空
	public static final int USERID_NULL = 1000;
	// init方法USERID参数长度错误
	public static final int USERID_LENG = 1001;
	// init方法APPID参数为空
	public static final int APPID_NULL = 1002;
	// init方法APPID参数长度错误
	public static final int APPID_LENG = 1003;
	// init方法URL参数为空
	public static final int URL_NULL = 1004;
	// init方法URL参数长度错误
	public static final int URL_LENG = 1005;
	// init方法创建init路径失败
	public static final int INITSO_COMPONENT = 1006;
	// IMEI获取失败
	public static final int IMEI_null = 1007;
	// 网络功能失败
	public static final int NETWORK_null = 1008;
	// init方法保存设备ID失败
	public static final int SOFTCIPHER_NULL = 1009;

	// applyCert 申请证书
	// 申请证书用户信息账户名参数为空
	public static final int USERNAME_NULL = 1010;
	// 申请证书用户信息账户名信息长度错误
	public static final int USERNAME_LENG = 1011;
	// 申请证书用户信息英文名参数为空
	public static final int ENGNAME_NULL = 1012;
	// 申请证书用户信息英文名信息长度错误
	public static final int ENGNAME_LENG = 1013;
	// 申请证书用户信息证件类型参数为空
	public static final int IDTYPECODE_NULL = 1014;
	// 申请证书用户信息证件类型参数信息长度错误
	public static final int IDTYPECODE_LENG = 1015;
	// 申请证书用户信息证件号码参数为空
	public static final int USERIDNO_NULL = 1016;
	// 申请证书用户信息证件号码参数信息长度错误
	public static final int USERIDNO_LENG = 1017;
	// 申请证书用户信息邮箱地址参数为空
	public static final int EMAIL_NULL = 1018;
	// 申请证书用户信息邮箱地址参数信息长度错误
	public static final int EMAIL_LENG = 1019;
	// 申请证书用户信息联系地址参数为空
	public static final int ADDRESS_NULL = 1020;
	// 申请证书用户信息联系地址参数信息长度错误
	public static final int ADDRESS_LENG = 1021;
	// 申请证书用户信息联系电话参数为空
	public static final int TELNO_NULL = 1022;
	// 申请证书用户信息联系电话参数信息长度错误
	public static final int TELNO_LENG = 1023;
	// 申请证书用户信息组织机构参数为空
	public static final int ORGANCODE_NULL = 1024;
	// 申请证书用户信息组织机构参数信息长度错误
	public static final int ORGANCODE_LENG = 1025;
	// 申请证书用户信息企业代码参数为空
	public static final int WEBSITECODE_NULL = 1026;
	// 申请证书用户信息企业代码参数信息长度错误
	public static final int WEBSITECODE_LENG = 1027;
	// 申请证书用户信息公开标志参数为空
	public static final int OPENFLAG_NULL = 1028;
	// 申请证书用户信息公开标志参数信息长度错误
	public static final int OPENFLAG_LENG = 1029;
	// 申请证书用户ID为空
	public static final int APPLYUSERID_NULL = 1030;
	// 申请证书用户ID长度错误
	public static final int APPLYUSERID_LENG = 1031;
	// 申请证书用户信息为空
	public static final int APPLYUSERINFO_NULL = 1032;
	// 申请证书APP_ID为空
	public static final int APPLYAPPID_NULL = 1033;
	// 申请证书APP_ID长度错误
	public static final int APPLYAPPID_LENG = 1034;
	// 申请证书PIN码为空
	public static final int APPLYPIN_NULL = 1035;
	// 申请证书PIN码长度错误
	public static final int APPLYPIN_LENG = 1036;
	// 申请证书IMEI获取失败
	public static final int APPLY_IMEI_NULL = 1037;
	// 保存证书失败
	public static final int CERTIFICATE_PRESERVATION = 1038;
	// 保存客户端证书所属离散名信息失败
	public static final int PRESERVATION_DEN = 1039;

	// updateCert 更新证书
	// 更新证书时用户ID为空
	public static final int UPDATECERT_USERID_NULL = 1040;
	// 更新证书时用户ID长度错误
	public static final int UPDATECERT_USERID_LENG = 1041;
	// 更新证书APP_ID为空
	public static final int UPDATECERT_APPID_NULL = 1042;
	// 更新证书时APP_ID长度错误
	public static final int UPDATECERT_APPID_LENG = 1043;
	// 更新证书时PIN码为空
	public static final int UPDATECERT_PIN_NULL = 1044;
	// 更新证书时PIN码长度错误
	public static final int UPDATECERT_PIN_LENG = 1045;
	// 获取证书离散名失败
	public static final int PRESERVATION_HQDN = 1046;
	// 更新证书时IMEI获取失败
	public static final int UPDATECERT_IMEI = 1047;

	// Signature签名
	// 原文签名时sip7用户ID为空
	public static final int SIGNATURE_USERID_p7NULL = 1048;
	// 原文签名时sip7用户ID长度错误
	public static final int SIGNATURE_USERID_p7LENG = 1049;
	// 原文签名时sip7appid为空
	public static final int SIGNATURE_APPID_p7NULL = 1050;
	// 原文签名时sip7appid长度错误
	public static final int SIGNATURE_APPID_p7LENG = 1051;
	// 原文签名时sip7网站信息为空
	public static final int SIGNATURE_WEBSITECODE_p7NULL = 1052;
	// 原文签名时sip7网站信息长度错误
	public static final int SIGNATURE_WEBSITECODE_p7LENG = 1053;
	// 原文签名时sip7原文为空
	public static final int SIGNATURE_INPUT_p7NULL = 1055;
	// 原文签名时sip7原文长度错误
	public static final int SIGNATURE_INPUT_p7LENG = 1054;
	// 原文签名时sip7PIN码为空
	public static final int SIGNATURE_PIN_p7NULL = 1056;
	// 原文签名时sip7PIN码长度错误
	public static final int SIGNATURE_PIN_p7LENG = 1057;
	// Signature签名时获取证书失败
	public static final int PRESERVATION_NOTHING = 1058;
	// 原文签名时sip7IMEI获取失败
	public static final int SIGNATURE_IMEI = 1059;
	// 原文签名时sip1用户ID为空
	public static final int SIGNATURE_USERID_P1NULL = 1060;
	// 原文签名时sip1用户ID长度错误
	public static final int SIGNATURE_USERID_P1LENG = 1061;
	// 原文签名时sip1appid为空
	public static final int SIGNATURE_APPID_P1NULL = 1062;
	// 原文签名时sip1appid长度错误
	public static final int SIGNATURE_APPID_P1LENG = 1063;
	// 原文签名时sip1网站信息为空
	public static final int SIGNATURE_WEBSITECODE_P1NULL = 1064;
	// 原文签名时sip1网站信息长度错误
	public static final int SIGNATURE_WEBSITECODE_P1LENG = 1065;
	// 原文签名时sip1原文为空
	public static final int SIGNATURE_INPUT_P1NULL = 1066;
	// 原文签名时sip1原文长度错误
	public static final int SIGNATURE_INPUT_P1LENG = 1067;
	// 原文签名时sip1PIN码为空
	public static final int SIGNATURE_PIN_P1NULL = 1068;
	// 原文签名时sip1PIN码长度错误
	public static final int SIGNATURE_PIN_P1LENG = 1069;
	// 原文签名时sip1原文错误
	public static final int SIGNATURE_P1FORMAT = 1070;

	// certitemInfo获取证书信息
	// 获取证书信息时证书项用户ID为空
	public static final int CERTITEM_USERID_NULL = 1071;
	// 获取证书信息时证书项用户ID长度错误
	public static final int CERTITEM_USERID_LENG = 1072;
	// 获取证书信息时证书项APP_ID为空
	public static final int CERTITEM_APPID_NULL = 1073;
	// 获取证书信息时证书项APP_ID长度错误
	public static final int CERTITEM_APPID_LENG = 1074;
	// 获取证书信息时获取证书项失败
	public static final int CERTITEM_PRESERVATION_DEFEATED = 1075;
	// 获取证书信息失败
	public static final int CERTITEM_DEFEATED_PRESERVATION = 1076;

	// modifyPinNO 修改PIN码
	// 修改PIN码时用户ID为空
	public static final int MODIFYPIN_USERID_NULL = 1077;
	// 修改PIN码时用户ID长度错误
	public static final int MODIFYPIN_USERID_LENG = 1078;
	// 修改PIN码时APP_ID为空
	public static final int MODIFYPIN_APPID_NULL = 1079;
	// 修改PIN码时APP_ID长度错误
	public static final int MODIFYPIN_APPID_LENG = 1080;
	// 修改PIN码时新PIN码为空
	public static final int MODIFYPIN_NEWPIN_NULL = 1081;
	// 修改PIN码时新PIN码长度错误
	public static final int MODIFYPIN_NEWPIN_LENG = 1082;
	// 修改PIN码时旧PIN码为空
	public static final int MODIFYPIN_OLDPIN_NULL = 1083;
	// 修改PIN码时旧PIN码长度错误
	public static final int MODIFYPIN_OLDPIN_LENG = 1084;
	// 修改PIN码时IMEI获取失败
	public static final int MODIFYPIN_OLDPIN = 1085;

	// resetPinNO 重置PIN码
	// 重置PIN码时用户ID为空
	public static final int RESETPIN_USERID_NULL = 1086;
	// 重置PIN码时用户ID长度错误
	public static final int RESETPIN_USERID_LENG = 1087;
	// 重置PIN码时APPID为空
	public static final int RESETPIN_APPID_NULL = 1088;
	// 重置PIN码时APPID长度错误
	public static final int RESETPIN_APPID_LENG = 1089;
	// 重置PIN码时新PIN码为空
	public static final int RESETPIN_NEWPIN_NULL = 1090;
	// 重置PIN码时新PIN码长度错误
	public static final int RESETPIN_NEWPIN_LENG = 1091;
	// 重置PIN码时IMEI获取失败
	public static final int RESETPIN_IMEI = 1092;

	// delete删除证书
	// 删除证书时用户ID为空
	public static final int DELETECERT_USERID_NULL = 1093;
	// 删除证书时用户ID长度错误
	public static final int DELETECERT__USERID_LENG = 1094;
	// 删除证书时删除APP_ID为空
	public static final int DELETECERT_APPID_NULL = 1095;
	// 删除证书时APP_ID长度错误
	public static final int DELETECERT_APPID_LENG = 1096;
	// 删除证书时Pin码为空
	public static final int DELETECERT_PIN_NULL = 1097;
	// 删除证书时Pin码长度错误
	public static final int DELETECERT_PIN_LENG = 1098;
	// 删除证书时IMEI获取失败
	public static final int DELETECERT_IMEI = 1099;
	// 删除证书失败
	public static final int DELETECERT_PRESERVATION = 1100;

	// app状态异常
	public static final int APPSTATUS = 1101;



	/**
	 * Returns the message for a result code through one switch over the constants above, with no
	 * side effects. For example, getErrorMsg(1001) gives "init method useid len error" whatever
	 * appId is. getErrorMsg(-47) gives "cert did after" when appId is "1002" and "证书已过期"
	 * otherwise. Codes with no case fall to the default text instead of throwing.
	 */
	public static String getErrorMsg(int code) {
		// Every branch below, default included, assigns msg before its break. The method therefore
		// returns a non-null string for any int, and callers never receive this empty starting
		// value.
		String msg = "";
		// The switch matches by int value, so the order of the cases has no effect; CERT_OUT
		// (-47), for instance, is listed before CERT_EXPIRE (-48). Adding a case whose constant
		// equals an existing one is a compile error, which is how duplicate codes get caught.
		switch (code) {
			case SUCCESS:
				// Exactly "1002" selects the English success text; anything else selects the
				// Chinese one. The literal has no letters, so ignoring case changes nothing, and a
				// value such as " 1002" with a leading space does not match. SdkConfig.appId is
				// dereferenced here, so it must be non-null whenever code 0 or a negative code is
				// looked up, or a NullPointerException follows.
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "success" : "成功";
				break;
			// Codes 1 to 41 return fixed English text regardless of appId. Code 3 here is the
			// positive PARAM_ERRORR, distinct from PARAM_ERROR (-3) further down, though with
			// appId "1002" both produce "param error".
			case UNKNOW_ERROR:
				msg = "unknow error";
				break;
			case BUF_LENGTH_ERROR:
				msg = "buff len error";
				break;
			case PARAM_ERRORR:
				msg = "param error";
				break;
			case NOT_INITIALIZED:
				msg = "not init";
				break;
			case MEMORY_ALLOC_ERROR:
				msg = "memory alloc error";
				break;
			case INITIALIZE_FAILED:
				msg = "init failed";
				break;
			case APP_AUTHENTICATE_FAILED:
				msg = "authenticate applicatin failed";
				break;
			case GET_VERSION_FAILED:
				msg = "get version failed";
				break;
			case CCIT_base64_encode_FAILED:
				msg = "base64 encode failed";
				break;
			case CCIT_base64_decode_FAILED:
				msg = "base64 decode failed";
				break;
			// The PIN branches cover 11 to 16 with short fixed phrases. A caller that must tell a
			// lock (15) from a failed verification (13) should compare the int rather than the
			// text.
			case PIN_GET_FAILED:
				msg = "pin get failed";
				break;
			case PIN_MODIFY_FAILED:
				msg = "modify pin failed";
				break;
			case PIN_VERIFY_FAILED:
				msg = "verify pin failed";
				break;
			case PIN_UNLOCK_FAILED:
				msg = "unlock pin failed";
				break;
			case PIN_LOCKED:
				msg = "pin locked";
				break;
			case PIN_GENERATION_FAILED:
				msg = "gen pin failed";
				break;

			// File and key codes 17 to 22 also return fixed English; getErrorMsg(17), for example,
			// returns "file not exist".
			case FILE_NOT_EXISTS:
				msg = "file not exist";
				break;
			case FILE_BROKEN:
				msg = "file is broken";
				break;
			case FILE_STORE_FAILED:
				msg = "store file error";
				break;
			case GET_PUBKEY_FAILED:
				msg = "get pubkey error";
				break;
			case GET_PRIKEY_FAILED:
				msg = "get prikey error";
				break;
			case KEY_GENERATION_FAILED:
				msg = "gen key error";
				break;
			// Codes 23 to 34 give each SM2 and RSA operation its own code, e.g. 25 for an SM2
			// signature and 31 for an RSA signature, so the message tells which algorithm failed.
			case SM2_ENCRYPT_FAILED:
				msg = "sm2 encrypt failed";
				break;
			case SM2_DECRYPT_FAILED:
				msg = "sm2 decrypt failed";
				break;
			case SM2_SIGN_FAILED:
				msg = "sm2 signature failed";
				break;
			case SM2_VERIFY_FAILED:
				msg = "sm2 verify failed";
				break;
			case SYM_ENC_FAILED:
				msg = "sym encrypt failed";
				break;
			case SYM_DEC_FAILED:
				msg = "sym decrypt failed";
				break;
			case RSA_ENCRYPT_FAILED:
				msg = "rsa encrypt failed";
				break;
			case RSA_DECRYPT_FAILED:
				msg = "rsa decrypt failed";
				break;
			case RSA_SIGN_FAILED:
				msg = "rsa signature failed";
				break;
			case RSA_VERIFY_FAILED:
				msg = "rsa verify failed";
				break;
			case GET_HASH_FAILED:
				msg = "get hash failed";
				break;
			case GET_RANDOM_FAILED:
				msg = "get random failed";
				break;
			case GET_PKCS7_ITEM_FAILED:
				msg = "get P7 item failed";
				break;
			case GET_CERT_ITEM_FAILED:
				msg = "get cert item failed";
				break;
			// Codes 40 and 41 follow 36 directly in this switch. There is no case for 37 to 39, so
			// those values reach the default branch.
			case ENCODE_STRUCT_ERROR:
				msg = "encode struct failed";
				break;
			case DECODE_STRUCT_ERROR:
				msg = "decode struct failed";
				break;
			// 0x3c is decimal 60, so getErrorMsg(60) returns "random too long". Writing the
			// constant in hex does not change how the switch matches it.
			case RETURN_GEN_RANDOM_TOO_LENGTH_ERROR:
				msg = "random too long";
				break;
			// From here through PARAM_ERROR the codes are negative. Each branch picks English when
			// appId is "1002" and Chinese otherwise, with the same non-null requirement on
			// SdkConfig.appId as the success case. With appId "1002", NO_INIT (-23) yields the
			// same "not init" as NOT_INITIALIZED (4), so the text alone cannot tell the two codes
			// apart.
			case NO_INIT:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "not init" : "未初始化";
				break;
			case APP_CERTISSUER_UNRECOGNIZED_ERR:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "no trust application" : "非受信的代码签名证书颁发根证书";
				break;
			case EQUIPMENT_BLACKLIST:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "black list device" : "设备黑名单";
				break;
			// The three certificate states use the neighbouring codes -46, -47 and -48. The
			// English and Chinese strings in each branch are separate literals, so editing one
			// language leaves the other unchanged.
			case CERT_EXPIRING:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "cert will after" : "证书即将过期";
				break;
			case CERT_OUT:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "cert did after" : "证书已过期";
				break;
			case CERT_EXPIRE:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "cert not exist" : "证书不存在";
				break;
			// EXCEPTION (-2), ERROR (-1) and PARAM_ERROR (-3) are the generic negative results.
			// With appId "1002", ERROR returns "network failed", the same text as NETWORK_null
			// (1008); with any other appId it returns "失败".
			case EXCEPTION:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "core error" : "异常";
				break;
			case ERROR:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "network failed" : "失败";
				break;
			case PARAM_ERROR:
				msg = SdkConfig.appId.equalsIgnoreCase("1002") ? "param error" : "参数错误";
				break;
			// Codes 1000 to 1005 belong to init and come in pairs: the even code reports a null
			// argument and the next odd code a length error for the same argument (userid, appid,
			// URL). Codes 1006 to 1009 cover path creation, IMEI, network and saving the device
			// id. These and all later positive branches return English text regardless of appId.
			case USERID_NULL:
				msg = "init method useid is null";
				break;
			case USERID_LENG:
				msg = "init method useid len error";
				break;
			case APPID_NULL:
				msg = "init method appid is null";
				break;
			case APPID_LENG:
				msg = "init method appid len error";
				break;
			case URL_NULL:
				msg = "init method URL is null";
				break;
			case URL_LENG:
				msg = "init method URL len error";
				break;
			case INITSO_COMPONENT:
				msg = "init method create init path failed";
				break;
			// getErrorMsg(1007) returns "IMEI failed to get", the same string as 1037, 1047, 1059,
			// 1085, 1092 and 1099. Log the int alongside the message when the calling operation
			// matters.
			case IMEI_null:
				msg = "IMEI failed to get";
				break;
			case NETWORK_null:
				msg = "network failed";
				break;
			case SOFTCIPHER_NULL:
				msg = "init method save device id failed";
				break;
			// Codes 1010 to 1029 cover the applicant's user info in null/length pairs: the even
			// code for a null field and the next odd code for a bad length, e.g. 1016 for a null
			// ID number and 1017 for its length. The ten fields these messages name are the ten
			// properties of UserInfo.
			case USERNAME_NULL:
				msg = "apply cert userinfo's username is null";
				break;
			case USERNAME_LENG:
				msg = "apply cert userinfo's username len error";
				break;
			case ENGNAME_NULL:
				msg = "apply cert userinfo's engname is null";
				break;
			case ENGNAME_LENG:
				msg = "apply cert userinfo's engrname len error";
				break;
			case IDTYPECODE_NULL:
				msg = "apply cert userinfo's idcode is null";
				break;
			case IDTYPECODE_LENG:
				msg = "apply cert userinfo's id code len error";
				break;
			case USERIDNO_NULL:
				msg = "apply cert userinfo's id number is null";
				break;
			case USERIDNO_LENG:
				msg = "apply cert userinfo's id number len error";
				break;
			case EMAIL_NULL:
				msg = "apply cert userinfo's email is null";
				break;
			case EMAIL_LENG:
				msg = "apply cert userinfo's email len error";
				break;
			case ADDRESS_NULL:
				msg = "apply cert userinfo's adress is null";
				break;
			case ADDRESS_LENG:
				msg = "apply cert userinfo's adress len error";
				break;
			case TELNO_NULL:
				msg = "apply cert userinfo's tel number is null";
				break;
			case TELNO_LENG:
				msg = "apply cert userinfo's tel number len error";
				break;
			case ORGANCODE_NULL:
				msg = "apply cert userinfo's orcode is null";
				break;
			case ORGANCODE_LENG:
				msg = "apply cert userinfo's orcode len error";
				break;
			case WEBSITECODE_NULL:
				msg = "apply cert userinfo's website code is null";
				break;
			case WEBSITECODE_LENG:
				msg = "apply cert userinfo's website code len error";
				break;
			case OPENFLAG_NULL:
				msg = "apply cert userinfo's openflag is null";
				break;
			case OPENFLAG_LENG:
				msg = "apply cert userinfo's openflag len error";
				break;
			// Codes 1030 to 1039 cover the remaining apply-certificate arguments and the save
			// steps. Code 1032 is a null code with no length partner, which shifts the later
			// pairs: APP_ID is 1033/1034 and the PIN is 1035/1036.
			case APPLYUSERID_NULL:
				msg = "apply cert userid is null";
				break;
			case APPLYUSERID_LENG:
				msg = "apply cert userid len error";
				break;
			case APPLYUSERINFO_NULL:
				msg = "apply cert userinfo is null";
				break;
			case APPLYAPPID_NULL:
				msg = "apply cert appid is null";
				break;
			case APPLYAPPID_LENG:
				msg = "apply cert appid len error";
				break;
			case APPLYPIN_NULL:
				msg = "apply cert pin is null";
				break;
			case APPLYPIN_LENG:
				msg = "apply cert pin len error";
				break;
			case APPLY_IMEI_NULL:
				msg = "IMEI failed to get";
				break;
			case CERTIFICATE_PRESERVATION:
				msg = "save cert failed";
				break;
			case PRESERVATION_DEN:
				msg = "save cert DN failed";
				break;
			// Update-certificate codes 1040 to 1045 keep the null-then-length pattern for userid,
			// appid and PIN. Code 1046 is for reading the certificate DN and 1047 for IMEI.
			case UPDATECERT_USERID_NULL:
				msg = "update cert userid is null";
				break;
			case UPDATECERT_USERID_LENG:
				msg = "update cert userid len error";
				break;
			case UPDATECERT_APPID_NULL:
				msg = "update cert appid is null";
				break;
			case UPDATECERT_APPID_LENG:
				msg = "update cert appid len error";
				break;
			case UPDATECERT_PIN_NULL:
				msg = "update cert pin is null";
				break;
			case UPDATECERT_PIN_LENG:
				msg = "update cert pin len error";
				break;
			case PRESERVATION_HQDN:
				msg = "get cert DN failed";
				break;
			case UPDATECERT_IMEI:
				msg = "IMEI failed to get";
				break;
			// Signing codes start at 1048: 1048 to 1059 are the p7 variant and 1060 to 1070 the p1
			// variant. The p1 texts include "p1", while the p7 texts carry no such marker, so only
			// the p1 messages show which variant failed.
			case SIGNATURE_USERID_p7NULL:
				msg = "signature userid is null";
				break;
			case SIGNATURE_USERID_p7LENG:
				msg = "signature userid len error";
				break;
			case SIGNATURE_APPID_p7NULL:
				msg = "signature appid is null";
				break;
			case SIGNATURE_APPID_p7LENG:
				msg = "signature appid len error";
				break;
			case SIGNATURE_WEBSITECODE_p7NULL:
				msg = "signature website code is null";
				break;
			case SIGNATURE_WEBSITECODE_p7LENG:
				msg = "signature website code len error";
				break;
			case SIGNATURE_INPUT_p7LENG:
				msg = "signature input is null";
				break;
			case SIGNATURE_INPUT_p7NULL:
				msg = "signature input len error";
				break;
			case SIGNATURE_PIN_p7NULL:
				msg = "signature pin is null";
				break;
			case SIGNATURE_PIN_p7LENG:
				msg = "signature pin len error";
				break;
			case PRESERVATION_NOTHING:
				msg = "signature get cert failed";
				break;
			case SIGNATURE_IMEI:
				msg = "IMEI failed to get";
				break;
			case SIGNATURE_USERID_P1NULL:
				msg = "signature p1 userid is null";
				break;
			case SIGNATURE_USERID_P1LENG:
				msg = "signature p1 userid len error";
				break;
			case SIGNATURE_APPID_P1NULL:
				msg = "signature p1 appid is null";
				break;
			case SIGNATURE_APPID_P1LENG:
				msg = "signature p1 appid len error";
				break;
			case SIGNATURE_WEBSITECODE_P1NULL:
				msg = "signature p1 website code is null";
				break;
			case SIGNATURE_WEBSITECODE_P1LENG:
				msg = "signature p1 website code len error";
				break;
			case SIGNATURE_INPUT_P1NULL:
				msg = "signature p1 input is null";
				break;
			case SIGNATURE_INPUT_P1LENG:
				msg = "signature p1 input len error";
				break;
			case SIGNATURE_PIN_P1NULL:
				msg = "signature p1 pin is null";
				break;
			case SIGNATURE_PIN_P1LENG:
				msg = "signature p1 pin len error";
				break;
			// SIGNATURE_P1FORMAT (1070) is the one p1 code that is neither a null nor a length
			// check; it reports a p1 input error.
			case SIGNATURE_P1FORMAT:
				msg = "signature p1 input error";
				break;
			// Certificate-info codes 1071 to 1074 form two null/length pairs, for userid and
			// appid. Codes 1075 and 1076 cover the two lookup failures, and their texts differ
			// only by the extra "get cert" in 1075.
			case CERTITEM_USERID_NULL:
				msg = "get cert info userid is null";
				break;
			case CERTITEM_USERID_LENG:
				msg = "get cert info userid len error";
				break;
			case CERTITEM_APPID_NULL:
				msg = "get cert info appid is null";
				break;
			case CERTITEM_APPID_LENG:
				msg = "get cert info appid len error";
				break;
			case CERTITEM_PRESERVATION_DEFEATED:
				msg = "get cert info get cert failede";
				break;
			case CERTITEM_DEFEATED_PRESERVATION:
				msg = "get cert info failed";
				break;
			// PIN-change codes 1077 to 1084 check userid, appid, new PIN and old PIN in
			// null/length pairs. Code 1085, despite its OLDPIN name, maps to the IMEI text.
			case MODIFYPIN_USERID_NULL:
				msg = "modify pin userid is null";
				break;
			case MODIFYPIN_USERID_LENG:
				msg = "modify pin userid len error";
				break;
			case MODIFYPIN_APPID_NULL:
				msg = "modify pin appid is null";
				break;
			case MODIFYPIN_APPID_LENG:
				msg = "modify pin appid len error";
				break;
			case MODIFYPIN_NEWPIN_NULL:
				msg = "modify pin newpin is null";
				break;
			case MODIFYPIN_NEWPIN_LENG:
				msg = "modify pin newpin len error";
				break;
			case MODIFYPIN_OLDPIN_NULL:
				msg = "modify pin oldpin is null";
				break;
			case MODIFYPIN_OLDPIN_LENG:
				msg = "modify pin oldpin len error";
				break;
			case MODIFYPIN_OLDPIN:
				msg = "IMEI failed to get";
				break;
			// PIN-reset codes 1086 to 1091 use the same pairs for userid, appid and new PIN, and
			// the IMEI code 1092 ends the group.
			case RESETPIN_USERID_NULL:
				msg = "reset pin userid is null";
				break;
			case RESETPIN_USERID_LENG:
				msg = "reset pin userid len error";
				break;
			case RESETPIN_APPID_NULL:
				msg = "reset pin appid is null";
				break;
			case RESETPIN_APPID_LENG:
				msg = "reset pin appid len error";
				break;
			case RESETPIN_NEWPIN_NULL:
				msg = "reset pin newpin len error";
				break;
			case RESETPIN_NEWPIN_LENG:
				msg = "reset pin newpin len error";
				break;
			case RESETPIN_IMEI:
				msg = "IMEI failed to get";
				break;
			// Delete-certificate codes 1093 to 1098 repeat the pattern for userid, appid and PIN,
			// followed by IMEI (1099) and the delete itself (1100). DELETECERT__USERID_LENG has a
			// double underscore, and references must spell it that way.
			case DELETECERT_USERID_NULL:
				msg = "delete cert userid is null";
				break;
			case DELETECERT__USERID_LENG:
				msg = "delete cert userid len error";
				break;
			case DELETECERT_APPID_NULL:
				msg = "delete cert appid is null";
				break;
			case DELETECERT_APPID_LENG:
				msg = "delete cert appid len error";
				break;
			case DELETECERT_PIN_NULL:
				msg = "delete cert newpin is null";
				break;
			case DELETECERT_PIN_LENG:
				msg = "delete cert newpin len error";
				break;
			case DELETECERT_IMEI:
				msg = "IMEI failed to get";
				break;
			case DELETECERT_PRESERVATION:
				msg = "delete cert failed";
				break;
			// APPSTATUS (1101) is the highest code defined here, so getErrorMsg(1102) falls
			// through to default.
			case APPSTATUS:
				msg = "Abnormal app status";
				break;
			// Any int without a case, such as 37, 1102 or -4, lands here and gets a fixed English
			// text rather than an exception. Callers can therefore pass raw results without
			// checking the range first.
			default:
				msg = "error code not define";
				break;
		}
		return msg;
	}

}
