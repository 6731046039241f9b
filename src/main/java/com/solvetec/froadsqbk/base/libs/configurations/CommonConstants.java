/*
 * Shared string, number and version constants for the SDK, with no logic of their own.
 */
package com.solvetec.froadsqbk.base.libs.configurations;

/**
 * COMMON CONSTANTS
 */
public class CommonConstants {
	
	//constant： version
	public static final String VERSION_NAME = "3.9.3";
	public static final String VERSION_NAME_SHORT = "3.9.3";
	/**
	 * A compile-time constant that reads "SDK 3.9.3"; classes compiled against an old VERSION_NAME
	 * keep their inlined copy until they are rebuilt.
	 */
	public static final String VERSION_LABEL = "SDK " + VERSION_NAME;
	
	//constant: header
	public static final String NET_PREFIX = "net ";
	/**
	 * A two-character separator: joining "a" and "b" with it gives "a; b".
	 */
	public static final String FIELD_SEPARATOR = "; ";
	public static final String APP_TYPE_FFT = "FFT_SQ_APP";
	/**
	 * Holds the same text as APP_TYPE_FFT, so the two compare equal.
	 */
	public static final String APP_TYPE_FFT_ALT = "FFT_SQ_APP";
	/**
	 * The trailing space lets a value be appended directly, e.g. SINGLE_APP_PREFIX + "x" gives
	 * "singleApp x".
	 */
	public static final String SINGLE_APP_PREFIX = "singleApp ";
	public static final String UNIONLOGIN_PREFIX = "ubank_unionlogin ";
	
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_REFERER = "Referer";
	
	//constant: http
	public static final int RETRY_COUNT = 3;
	
	public static final String PERSONAL_TYPE = "personal";
	public static final String MERCHANT_TYPE = "merchant";
	
	//paramkey:
	public static final String PARAM_APP_KEY = "appKey";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_DEVICE = "device";
	public static final String PARAM_APP_TYPE = "appType";
	
	//response code:
	public static final String SUCCESS_CODE = "200";
	/**
	 * Response codes are kept as strings ("200", "0"), so they are compared with equals, not as
	 * numbers.
	 */
	public static final String ZERO_CODE = "0";
	/**
	 * MODE_ values equal the VALUE_ ones (0, 1, 2) but are separate names.
	 */
	public static final int VALUE_ZERO = 0;
	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;
	public static final long ONE_SECOND_MS = 1000;
	/**
	 * 60000 ms is 60 × 1000; ONE_HOUR_MS is 60 × 60000 = 3600000.
	 */
	public static final long ONE_MINUTE_MS = 60000;
	public static final long ONE_HOUR_MS = 3600000;
	public static final String EMPTY_STRING = "";
	public static final long TWO_SECONDS_MS = 2000;
	public static final String TRUE_STRING = "true";
	public static final String STATUS_1 = "1";
	public static final String FALSE_STRING = "false";
	public static final String STATUS_2 = "2";
	public static final String SCHEME_HTTP = "http";
	public static final String STATUS_3 = "3";
	public static final String SCHEME_HTTPS = "https";
	public static final String STATUS_4 = "4";
	public static final String PLATFORM_ANDROID = "android";
	public static final String STATUS_6 = "6";
	/**
	 * Version names are plain strings; compared as text, "3.10.0" sorts before "3.9.0", so
	 * ordering them needs a version-aware comparison.
	 */
	public static final String VERSION_3_0_0 = "3.0.0";
	public static final String STATUS_7 = "7";
	public static final String VERSION_3_0_1 = "3.0.1";
	public static final String STATUS_8 = "8";
	public static final String VERSION_3_0_2 = "3.0.2";
	public static final int MODE_ZERO = 0;
	public static final String VERSION_3_1_0 = "3.1.0";
	public static final int MODE_ONE = 1;
	public static final String VERSION_3_1_1 = "3.1.1";
	public static final int MODE_TWO = 2;
	public static final String VERSION_3_1_2 = "3.1.2";
	public static final String MULTI_DATA_TAG = "<multi-data>";
	public static final String VERSION_3_1_3 = "3.1.3";
	public static final String CODE_FENCE = "```";
	public static final String VERSION_3_1_4 = "3.1.4";
	public static final String DATA_URI_PNG_PREFIX = "data:image/png;base64,";
	public static final String VERSION_3_1_5 = "3.1.5";
	public static final String DATA_URI_MP4_PREFIX = "data:video/mp4;base64,";
	public static final String VERSION_3_1_6 = "3.1.6";
	/**
	 * A format pattern, not a ready prefix: String.format with "mp3" fills %1$s and gives
	 * "data:audio/mp3;base64,".
	 */
	public static final String DATA_URI_AUDIO_FORMAT = "data:audio/%1$s;base64,";
	public static final String VERSION_3_1_7 = "3.1.7";
	public static final String ACTION_CUSTOM_LOGIN_COMPLETE = "com.solvetec.froadsqbk.base.libs.views.customlogin.complete";
	public static final String VERSION_3_2_0 = "3.2.0";
	public static final String ACTION_NEEDCALL_ISLOGIN = "com.solvetec.froadsqbk.base.libs.views.needcall_islogin";
	public static final String VERSION_3_3_0 = "3.3.0";
	public static final int DEFAULT_REQUEST_CODE = 2103558;
	public static final String VERSION_3_4_0 = "3.4.0";
	public static final String VERSION_3_6_0 = "3.6.0";
	public static final String VERSION_3_7_0 = "3.7.0";
	public static final String VERSION_3_8_0 = "3.8.0";
	public static final String VERSION_3_9_0 = "3.9.0";
	public static final String VERSION_3_9_1 = "3.9.1";
	public static final String VERSION_3_9_2 = "3.9.2";
}
