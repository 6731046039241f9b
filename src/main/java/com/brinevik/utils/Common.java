/*
 * Shared constants only: two-character strings that tag which kind of QR code a scan produced,
 * integer request codes that tell apart activity and permission results, and a pixel cap for
 * network images.
 */
package com.brinevik.utils;

public class Common {
	public static final int DEFAULT_REQUEST_CODE = 1100;

	/*
	 * QR code，当后台加入一种识别的二维码时，就需要在此加入相应的定标注定
	 */
	public static final String QR_BUSINESS_CARD = "01"; // 名片二维码
	/**
	 * QR type codes are compared as text, so the leading zero matters: "04" and "4" are different
	 * codes.
	 */
	public static final String QR_RECEIPT = "04";// 个人收款
	public static final String QR_VDUN = "07"; // VDUN由牛享管家生成的二维码
	public static final String QR_VDUN_IBANK = "08";// 由网银生成二维码进行转账
	public static final String QR_OLBANK_LOGIN = "03";// 网银快速登录
	public static final String QR_TRANSFER = "06"; // 转账识别

	// 转账设置
	public static final int REQUEST_FUE_LOAN = 202000520;// 转账
	public static final int REQUEST__SIGN = 202000618;// 设置秘签（二维码扫描）
	public static final int BT_PWD_NEED_CLEAR = 2019082901;//告诉app需要自动清除密码
	// QR code
	public static final int REQ_CODE_CAPTURE = 100;

	public static final int REQUEST_READ_ALBUM = 2;


	public static final int PHOTO_ALBUM_PERMISSIONS_REQUEST = 1203; // 相册权限
	public static final int TAKE_PICTURE_PERMISSIONS_REQUEST = 1202; // 相机权限
	public static final int REQUEST_QRCODE_SCAN = 1251;//扫一扫
	/**
	 * The permission request codes 1201 to 1206 differ from each other and from every other
	 * request code here, so a result can be routed by its code alone.
	 */
	public static final int QR_PERMISSIONS_REQUEST = 1201; // 二维码权限
	public static final int REQUEST_CODE = 101;// 二维码权限

	// 联网图片 Max 截取值
	public static final int MAX_BITMAP_SIZE = 300;

	public static final int WRITE_PERMISSIONS_REQUEST = 1204;
	public static final int LOCATION_PERMISSIONS_REQUEST = 1206;//定位权限

	public static final int PHONE_PERMISSIONS_REQUEST = 1205;//通话权限


	//人脸采集-对公开户-客户原创
	public static final int REQUEST_FACE_PUBLIC_ACOUNT = 202000601;
	//人脸采集-开立账户
	public static final int REQUEST_FACE_ADDACOUNT = 202000402;

}
