/*
 * Maps card status words, given as four hex characters, to Chinese messages. getStatusMessage
 * first asks the ErrorCodeHandler singleton for text. Only when that is empty does it decode a
 * 61XX word into a byte count or look the word up in a fixed switch over the SW_ constants.
 * Anything else gets MSG_UNKNOWN_ERROR. The SW_ and MSG_ constants are public, so other code can
 * compare against them directly.
 */
package com.solvetec.eid.constant;

import android.text.TextUtils;

import com.solvetec.eid.utils.ErrorCodeHandler;

/**
 * Holds only static constants and one static lookup method; no instance state is kept.
 */
public class StatusWords {

    /**
     * 成功
     */
    public static final String SW_SUCCESS = "9000";

    /** 有数据待接收 (61XX) */
    public static final String SW_MORE_DATA = "61";

    /** 指纹密码取消 */
    public static final String SW_FINGERPRINT_PWD_CANCELLED = "9700";

    /** 指纹密码锁定 */
    public static final String SW_FINGERPRINT_PWD_LOCKED = "9701";

    /**
     * This code and SW_9301, SW_6988, SW_6989, SW_6A80 and SW_F000 have no case in
     * getStatusMessage, so unless ErrorCodeHandler supplies text they map to MSG_UNKNOWN_ERROR.
     */
    public static final String SW_9300 = "9300";

    public static final String SW_9301 = "9301";

    /** 指令不支持 */
    public static final String SW_INS_NOT_SUPPORTED = "6D00";

    /** 解密错误 */
    public static final String SW_DECRYPT_ERROR = "9805";

    /** 密钥索引错误 */
    public static final String SW_KEY_INDEX_ERROR = "9806";

    /** MAC算法不支持 */
    public static final String SW_MAC_ALGO_UNSUPPORTED = "9807";

    /** 解密算法不支持 */
    public static final String SW_DECRYPT_ALGO_UNSUPPORTED = "9808";

    /** TAR不支持 */
    public static final String SW_TAR_UNSUPPORTED = "9809";

    /** MAC错误 */
    public static final String SW_MAC_ERROR = "980A";

    /** COUNT错误 */
    public static final String SW_COUNT_ERROR = "980B";

    /** TAR错误 */
    public static final String SW_TAR_ERROR = "980C";

    /** 指令格式错误 */
    public static final String SW_COMMAND_FORMAT_ERROR = "9810";

    /** LC字节长度错误 */
    public static final String SW_LC_LENGTH_INVALID = "6700";

    /** 安全不满足 */
    public static final String SW_SECURITY_NOT_SATISFIED = "6982";

    /** 签名密码已被锁定 */
    public static final String SW_SIGN_PWD_LOCKED = "6983";

    /** 证书类型未找到 */
    public static final String SW_CERT_TYPE_NOT_FOUND = "6A96";

    /** 签名数据错误 */
    public static final String SW_SIGN_DATA_ERROR = "6E03";

    /** 随机数无效 */
    public static final String SW_RANDOM_INVALID = "6984";

    /** MAC错误 */
    public static final String SW_MAC_VERIFY_FAILED = "6985";

    public static final String SW_6988 = "6988";

    public static final String SW_6989 = "6989";

    public static final String SW_6A80 = "6A80";

    /** 算法类型不匹配 */
    public static final String SW_ALGO_TYPE_MISMATCH = "6A81";

    /** P1P2错误 */
    public static final String SW_P1P2_ERROR = "6A86";

    /** 底层接口运算错误 */
    public static final String SW_LOW_LEVEL_ERROR = "6F00";

    public static final String SW_F000 = "F000";

    /**
     * Texts returned by getStatusMessage. MSG_RECEIVE_CONTINUE_PREFIX and MSG_BYTES_SUFFIX wrap a
     * decimal byte count. MSG_MAC_ERROR and MSG_MAC_VERIFY_ERROR hold the same text, so 980A and
     * 6985 read identically.
     */
    public static final String MSG_RECEIVE_SUCCESS = "接收数据成功";
    public static final String MSG_RECEIVE_CONTINUE_PREFIX = "接收数据成功，继续接收 ";
    public static final String MSG_BYTES_SUFFIX = " 个字节数据";
    public static final String MSG_DECRYPT_ERROR = "解密错误";
    public static final String MSG_KEY_INDEX_ERROR = "密钥索引错误";
    public static final String MSG_MAC_ALGO_UNSUPPORTED = "MAC算法不支持";
    public static final String MSG_COMMAND_UNSUPPORTED = "指令不支持";
    public static final String MSG_DECRYPT_ALGO_UNSUPPORTED = "解密算法不支持";
    public static final String MSG_TAR_UNSUPPORTED = "TAR不支持";
    public static final String MSG_MAC_ERROR = "MAC错误";
    public static final String MSG_COUNT_ERROR = "COUNT错误";
    public static final String MSG_TAR_ERROR = "TAR错误";
    public static final String MSG_COMMAND_FORMAT_ERROR = "指令格式错误";
    public static final String MSG_LC_LENGTH_INVALID = "Lc长度不正确";
    public static final String MSG_SECURITY_NOT_SATISFIED = "安全不满足";
    public static final String MSG_SIGN_PWD_LOCKED = "签名密码已被锁定";
    public static final String MSG_CERT_TYPE_NOT_FOUND = "证书类型未找到";
    public static final String MSG_SIGN_DATA_ERROR = "签名数据错误";
    public static final String MSG_RANDOM_INVALID = "随机数无效";
    public static final String MSG_MAC_VERIFY_ERROR = "MAC错误";
    public static final String MSG_ALGO_TYPE_MISMATCH = "算法类型不匹配";
    public static final String MSG_P1P2_ERROR = "P1P2错误";
    public static final String MSG_LOW_LEVEL_OP_ERROR = "底层接口运算错误";
    public static final String MSG_FINGERPRINT_PWD_CANCELLED = "eID指纹密码取消";
    public static final String MSG_FINGERPRINT_PWD_LOCKED = "eID指纹密码锁定";
    public static final String MSG_CERT_UPDATE_STEP1_PENDING = "eID证书更新未执行第一步";
    public static final String MSG_UNKNOWN_ERROR = "其他未知错误";

    /**
     * 状态码转文字说明
     */
    public static String getStatusMessage(String sw) {
        // The handler's answer takes precedence over everything below. A null sw that gets past
        // the handler makes sw.matches throw NullPointerException.
        String msg = ErrorCodeHandler.getInstance().getErrorMessage(sw);


        // TextUtils.isEmpty treats both null and "" as no answer, so either falls through to the
        // local decoding.
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }

        // 61XX: XX 为待接收的字节数
        if (sw.matches("61[0-9A-Fa-f]{2}")) {
            // The last two hex digits become a decimal count: "6110" parses as 16, giving
            // "接收数据成功，继续接收 16 个字节数据". The regex accepts lower-case hex, so "61ff" yields 255.
            int len = Integer.parseInt(sw.substring(sw.length() - 2), 16);
            return MSG_RECEIVE_CONTINUE_PREFIX + len + MSG_BYTES_SUFFIX;
        }

        // 处理适配其他错误
        switch (sw) {
            // The switch compares exact strings, so unlike the 61XX check it is case-sensitive:
            // "980a" falls to default rather than matching SW_MAC_ERROR. 9000 returns at once;
            // every other matched case sets msg and breaks to the shared return.
            case SW_SUCCESS:  // 成功
                return MSG_RECEIVE_SUCCESS;
            case SW_MORE_DATA: {
                int len = Integer.parseInt(sw.substring(sw.length() - 2), 16);
                msg = MSG_RECEIVE_CONTINUE_PREFIX + len + MSG_BYTES_SUFFIX;
                return msg;
            }
            case SW_DECRYPT_ERROR: // 解密错误
                msg = MSG_DECRYPT_ERROR;
                break;
            case SW_KEY_INDEX_ERROR:  // 密钥索引错误
                msg = MSG_KEY_INDEX_ERROR;
                break;
            case SW_MAC_ALGO_UNSUPPORTED:  // MAC算法不支持
                msg = MSG_MAC_ALGO_UNSUPPORTED;
                break;
            case SW_INS_NOT_SUPPORTED: // 指令不支持
                msg = MSG_COMMAND_UNSUPPORTED;
                break;
            case SW_DECRYPT_ALGO_UNSUPPORTED: // 解密算法不支持
                msg = MSG_DECRYPT_ALGO_UNSUPPORTED;
                break;
            case SW_TAR_UNSUPPORTED: // TAR不支持
                msg = MSG_TAR_UNSUPPORTED;
                break;
            case SW_MAC_ERROR: // MAC错误
                msg = MSG_MAC_ERROR;
                break;
            case SW_COUNT_ERROR: // COUNT错误
                msg = MSG_COUNT_ERROR;
                break;
            case SW_TAR_ERROR: // TAR错误
                msg = MSG_TAR_ERROR;
                break;
            case SW_COMMAND_FORMAT_ERROR: // 指令格式错误
                msg = MSG_COMMAND_FORMAT_ERROR;
                break;
            case SW_LC_LENGTH_INVALID:  // LC字节长度错误
                msg = MSG_LC_LENGTH_INVALID;
                break;
            case SW_SECURITY_NOT_SATISFIED:  // 安全不满足
                msg = MSG_SECURITY_NOT_SATISFIED;
                break;
            case SW_SIGN_PWD_LOCKED:  // 签名密码已被锁定
                msg = MSG_SIGN_PWD_LOCKED;
                break;
            case SW_RANDOM_INVALID:  // 随机数无效
                msg = MSG_RANDOM_INVALID;
                break;
            case SW_MAC_VERIFY_FAILED:  // MAC错误
                msg = MSG_MAC_VERIFY_ERROR;
                break;
            case SW_ALGO_TYPE_MISMATCH:  // 算法类型不匹配
                msg = MSG_ALGO_TYPE_MISMATCH;
                break;
            case SW_P1P2_ERROR:  // P1P2错误
                msg = MSG_P1P2_ERROR;
                break;
            case SW_LOW_LEVEL_ERROR: // 底层接口运算错误
                msg = MSG_LOW_LEVEL_OP_ERROR;
                break;
            case SW_FINGERPRINT_PWD_CANCELLED:  // 指纹密码取消
                msg = MSG_FINGERPRINT_PWD_CANCELLED;
                break;
            case SW_FINGERPRINT_PWD_LOCKED:  // 指纹密码锁定
                msg = MSG_FINGERPRINT_PWD_LOCKED;
                break;
            case SW_SIGN_DATA_ERROR: // 签名数据错误
                msg = MSG_SIGN_DATA_ERROR;
                break;
            case SW_CERT_TYPE_NOT_FOUND:  // 证书类型未找到
                msg = MSG_CERT_TYPE_NOT_FOUND;
                break;
            // Any word not matched above, including an empty string, yields MSG_UNKNOWN_ERROR.
            default:
                msg = MSG_UNKNOWN_ERROR;
        }
        return msg;
    }
}
