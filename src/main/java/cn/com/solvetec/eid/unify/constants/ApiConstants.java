/*
 * Holds the server base addresses, the relative endpoint paths and the short string codes
 * exchanged with the server. Every endpoint path is built on RA_ROOT_PATH; for example,
 * FACE_COMPARE_PATH is "solsalia_server/biz/ra/faceCompare". The paths have no leading slash, and
 * both base URLs end in one. All codes are strings, so they must be compared by content. Many
 * groups reuse the same values ("0", "1", "01"), so a code has meaning only within the field it
 * was read from.
 */
package cn.com.solvetec.eid.unify.constants;

public class ApiConstants {
    public static final String TEST_BASE_URL = "https://test-server.example/api/server_8501/demo-server/";
    public static final String BASE_URL = "https://server.example/";

    /**
     * Differs from RA_PATH only by the extra "fft" segment.
     */
    public static final String RA_FFT_PATH = "solsalia_server/fft/biz/ra";
    public static final String RA_PATH = "solsalia_server/biz/ra";
    /**
     * Holds the same value as RA_PATH, but only RA_ROOT_PATH feeds the endpoint paths below, so
     * editing RA_PATH does not move them.
     */
    public static final String RA_ROOT_PATH = "solsalia_server/biz/ra";
    public static final String FACE_COMPARE_PATH = RA_ROOT_PATH + "/faceCompare";
    public static final String QUERY_PERSON_CARRIER_PATH = RA_ROOT_PATH + "/queryPersonCarrier";
    public static final String USER_STATUS_PATH = RA_ROOT_PATH + "/userStatus";
    public static final String ACTIVATE_PATH = RA_ROOT_PATH + "/activate";
    public static final String ACTIVATE_RESULT_PATH = RA_ROOT_PATH + "/activateResult";
    public static final String RESET_PIN_OMA_PATH = RA_ROOT_PATH + "/resetPinOma";
    public static final String QRCODE_DATA_PATH = RA_ROOT_PATH + "/qrcodeData";
    public static final String REVOKE_PATH = RA_ROOT_PATH + "/revoke";
    public static final String QUERY_CARRIER_PATH = RA_ROOT_PATH + "/queryCarrier";
    public static final String RA_ROUTE_PATH = RA_ROOT_PATH + "/raRoute";

    public static final String CODE_7_P = "7";//售卡模式
    public static final String CODE_8_Q = "8";//激活模式
    public static final String CODE_1_R = "1";//人脸识别
    public static final String CODE_2_S = "2";//失败
    public static final String CODE_5_T = "5";//重置状态
    public static final String CODE_6_U = "6";//非激活状态
    public static final String CODE_10_V = "10";
    public static final String CODE_NEG1_W = "-1";//fft已发卡
    /**
     * Leading zeros matter here: as strings, "0000" and "01" never equal "0" or "1".
     */
    public static final String CODE_0000_X = "0000";//成功
    public static final String CODE_01_Y = "01";//未激活
    public static final String CODE_13_Z = "13";//301 OTA环境
    public static final String PUBLIC_ENV = "14";//公用环境-302
    /**
     * Has the same value as CODE_01_Y, so the value alone cannot tell the two apart.
     */
    public static final String FFT_SYSTEM_ID = "01";//fft关联系统ID


    //加解密方式
    public static final String ENCRYPT_TYPE_AES = "00";//默认AES对称加密

    //加解密密钥
    public static final String ENCRYPT_KEY = "00";

    //签名摘要算法
    public static final String DIGEST_SHA256 = "01";//默认SHA256

    //签名
    public static final String SIGN_RSA = "09";//默认RSA签名

    //fft售卡模式
    public static final String MODE_FFT_SELL_CARD = "1";

    //pc激活模式
    public static final String MODE_PC_ACTIVATE = "2";

    //卡到卡模式
    public static final String MODE_CARD_TO_CARD = "3";

    /**
     * Shares "0" with LOW_QUALITY, STATE_CLOSED and DISABLED; likewise, QRCODE_EXPIRED and
     * QRCODE_EXPIRED_STATE are both "4".
     */
    public static final String RECOGNITION_DEFAULT = "0";

    //二代证识别
    public static final String ID_CARD_RECOGNITION = "1";

    //低质量
    public static final String LOW_QUALITY = "0";

    //服务异常
    public static final String SERVICE_ERROR = "3";

    //二维码过期
    public static final String QRCODE_EXPIRED = "4";

    //已关闭
    public static final String STATE_CLOSED = "0";

    //启用
    public static final String STATE_ENABLED = "1";

    //二维码过期
    public static final String QRCODE_EXPIRED_STATE = "4";

    //取消操作
    public static final String OPERATION_CANCELED = "5";

    //启用，成功后自动关闭
    public static final String ENABLED_CLOSE_AFTER_SUCCESS = "1";

    //使用一次后自动关闭
    public static final String CLOSE_AFTER_ONE_USE = "2";

    //禁用
    public static final String DISABLED = "0";

    //服务未开通
    public static final String SERVICE_NOT_OPENED = "1";

    //其他
    public static final String OTHER_REASON = "2";

    //取消开通二维码功能
    public static final String QRCODE_OPENING_CANCELED = "3";

    //使用二代证二维码扫描页
    public static final String SCAN_PAGE_ID_CARD = "01";

    //使用系统二维码扫描页
    public static final String SCAN_PAGE_SYSTEM = "00";
}
