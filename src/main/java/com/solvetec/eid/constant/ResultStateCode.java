/*
 * Defines four-character status and error codes as strings and maps them in two directions:
 * getResult turns an internal state code into a Chinese description, and getShowErrCode turns a
 * status word returned by the card into an outward error code. Both methods are plain switch
 * lookups over the constants below, with no shared state, so they can be called in any order. Each
 * falls back to a fixed default for an unmatched code. A null argument throws
 * NullPointerException, because switching on a null String does so.
 */
package com.solvetec.eid.constant;

/**
 * 结果与状态码
 */

public class ResultStateCode {
    /**
     * STATE_OK has no case in getResult, so getResult("0000") returns the receive-failure
     * description rather than any success text.
     */
    public static final String STATE_OK = "0000";

    /**
     * 状态错误码定义
     */
    public static final String STATE_FAIL_OPEN_CHANNEL = "0001";//建立通信通道失败
    /**
     * Each state code from 0001 to 000F is paired with a _STR description of the same meaning, and
     * getResult links every such pair through its own case.
     */
    public static final String STATE_FAIL_OPEN_CHANNEL_STR = "建立通信通道失败";

    public static final String STATE_FAIL_SEND_DATA = "0002";//发送指令数据失败
    public static final String STATE_FAIL_SEND_DATA_STR = "发送指令数据失败";

    public static final String STATE_FAIL_SEND_DATA_ERROR = "0003";//发送指令数据格式错误
    public static final String STATE_FAIL_SEND_DATA_ERROR_STR = "发送指令数据格式错误";

    public static final String STATE_FAIL_RECEIVE_DATA = "0004";//接收响应数据失败
    public static final String STATE_FAIL_RECEIVE_DATA_STR = "接收响应数据失败";

    public static final String STATE_FAIL_SELECT_CHANNEL_ERROR = "0005";//通信通道选择错误
    public static final String STATE_FAIL_SELECT_CHANNEL_ERROR_STR = "通信通道选择错误";

    public static final String STATE_FAIL_COS_VERSION_LOW_ECARD = "0006";//COS版本太低，不支持电子证照功能
    public static final String STATE_FAIL_COS_VERSION_LOW_STR = "COS版本太低，不支持电子证照功能";

    public static final String STATE_FAIL_COS_VERSION_LOW_RESETPIN = "0007";//COS版本太低，不支持 重置签名密码功能
    public static final String STATE_FAIL_COS_VERSION_LOW_RESETPIN_STR = "COS版本太低，不支持重置签名密码功能";

    public static final String STATE_FAIL_CMD_TRANS_MODEL_ERROR = "0008";//传输指令模式设置错误
    public static final String STATE_FAIL_CMD_TRANS_MODEL_ERROR_STR = "传输指令模式设置错误";

    public static final String STATE_FAIL_NOT_SUPPORT_SECONDARY_CARD = "0009";//COS版本太低，不支持副卡功能
    public static final String STATE_FAIL_NOT_SUPPORT_SECONDARY_CARD_STR = "COS版本太低，不支持副卡功能";

    public static final String STATE_FAIL_NOT_OPEN_SECONDARY_CARD = "000A";//副卡功能未开启
    public static final String STATE_FAIL_NOT_OPEN_SECONDARY_CARD_STR = "副卡功能未开启";

    public static final String STATE_FAIL_OPEN_SECONDARY_CARD = "000B";//副卡功能已开启
    public static final String STATE_FAIL_OPEN_SECONDARY_CARD_STR = "副卡功能已开启";

    public static final String STATE_FAIL_SECONDARY_CARD_NO_FILE = "000C";//支持副卡功能，未写入文件
    public static final String STATE_FAIL_SECONDARY_CARD_NO_FILE_STR = "支持副卡功能，未写入文件";

    public static final String STATE_FAIL_NOT_EID_PARAM = "000D";//未写入eID参数
    public static final String STATE_FAIL_NOT_EID_PARAM_STR = "未写入eID参数";

    public static final String STATE_FAIL_COS_VERSION_LOW_OPEN = "000E";//COS版本太低，不支持空开eID功能
    public static final String STATE_FAIL_COS_VERSION_LOW_OPEN_STR = "COS版本太低，不支持空开eID功能";

    public static final String STATE_FAIL_UPDATE_CERT_CMD_NULL = "000F";//更新证书凭证指令数据为空
    public static final String STATE_FAIL_UPDATE_CERT_CMD_NULL_STR = "更新证书凭证指令数据为空";

    /**
     * The FCI codes jump to 002F and 0030, past the 0010–002E range taken by the RES_FAIL_
     * constants below; both have descriptions and cases in getResult.
     */
    public static final String STATE_FAIL_FCI_EMPTY = "002F";
    public static final String STATE_FAIL_FCI_EMPTY_STR = "FCI数据为空";
    public static final String STATE_FAIL_FCI_ERROR = "0030";
    public static final String STATE_FAIL_FCI_ERROR_STR = "FCI数据格式错误";
    /**
     * Codes 0031 to 0034 have no description constant and no case in getResult, so looking any of
     * them up yields the receive-failure description.
     */
    public static final String STATE_FAIL_RESET_PIN_CMD_EMPTY = "0031";
    public static final String STATE_FAIL_COS_VERSION_LOW_EID = "0032";
    public static final String STATE_FAIL_COS_VERSION_LOW_PSW_KEYBOARD = "0033";
    public static final String STATE_FAIL_COS_VERSION_LOW_UPDATA_COS = "0034";

    /**
     * Codes 0010 through 0028 are the values getShowErrCode returns for known status words, each
     * reached by exactly one status word, for example 6D00 gives 0010 and F000 gives 0028.
     */
    public static final String RES_FAIL_CMD_NOT_SUPPORT = "0010";
    public static final String RES_FAIL_DEC_ERROR = "0011";
    public static final String RES_FAIL_KEYINDEX_ERROR = "0012";
    public static final String RES_FAIL_MACALG_NOT_SUPPORT = "0013";
    public static final String RES_FAIL_DECALG_NOT_SUPPORT = "0014";
    public static final String RES_FAIL_TAR_NOT_SUPPORT = "0015";
    public static final String RES_FAIL_MAC_FAIL = "0016";
    public static final String RES_FAIL_COUNTER_FAIL = "0017";
    public static final String RES_FAIL_TAR_FAIL = "0018";
    public static final String RES_FAIL_CMD_INVALID = "0019";
    public static final String RES_FAIL_LC_LEN_ERROE = "001A";
    public static final String RES_FAIL_NOT_SAFETY = "001B";
    public static final String RES_FAIL_CERT_TYPE_NOT_FOUND = "001C";
    public static final String RES_FAIL_SIGN_DATA_ERROR = "001D";
    public static final String RES_FAIL_INVALID_RANDOM = "001E";
    public static final String RES_FAIL_MAC_ERROR = "001F";
    public static final String RES_FAIL_CMD_FORMAT_ERROR = "0020";
    public static final String RES_FAIL_PIN_FORMAT_ERROR = "0021";
    public static final String RES_FAIL_CARD_INTERF_EXCEPTION = "0022";
    public static final String RES_FAIL_ALGORITHM_MISMATCH = "0023";
    public static final String RES_FAIL_P1_P2_ERROR = "0024";
    public static final String RES_FAIL_UNDER_INTERFACE_ERROR = "0025";
    public static final String RES_FAIL_EID_PIN_CANCEL = "0026";
    public static final String RES_FAIL_EID_PIN_LOCK = "0027";
    public static final String RES_FAIL_EID_CERT_UPDATE_NOT_FIRST = "0028";
    /**
     * From 0029 on, the codes in this group are not returned by getShowErrCode.
     */
    public static final String RES_FAIL_GET_IDCARRIER = "0029";
    public static final String RES_FAIL_EID_SIGN_NORMAL = "002A";

    /**
     * These codes fill 002B to 002E, with 002B declared last; none is returned by either method in
     * this class.
     */
    public static final String RES_FAIL_GET_IDCARRIER_EXCEPTION = "002C";
    public static final String RES_FAIL_SIGN_CMD_EMPTY = "002D";
    public static final String RES_FAIL_SDK_INTERF_EXCEPTION = "002E";
    public static final String RES_FAIL_REPEAT_OPERATE = "002B";//重复操作

    /**
     * Unlike the 00xx codes, this value is the status word itself. It has no case in
     * getShowErrCode, so passing 63CF there yields FFFF.
     */
    public static final String RES_FAIL_VERIFY_PIN = "63CF";//PIN码验证错误

    /**
     * getShowErrCode returns this constant for the status word 6983, so that word passes through
     * unchanged instead of becoming a 00xx code.
     */
    public static final String RES_FAIL_SEIDW_PIN_BLOCKED = "6983";//PIN码锁定


    /**
     * The 03xx, 02xx and 04xx groups are separate ranges that neither method here produces or
     * describes; getResult maps them to the receive-failure text.
     */
    public static final String RES_FAIL_ONLINE_READ_GET_RANDOM = "0301";
    public static final String RES_FAIL_ONLINE_CARD_TYPE_ERROR = "0302";
    public static final String RES_FAIL_ONLINE_REQID_ERROR = "0303";
    public static final String RES_FAIL_ONLINE_REQID_EXCEPTION = "0304";

    public static final String RES_FAIL_RESET_EID_STATE_ERROR = "0280";
    public static final String RES_FAIL_RESET_EID_NOT_OPEN = "0281";
    public static final String RES_FAIL_RESET_PIN = "0282";

    public static final String RES_FAIL_UPDATE_EID_WRITE_PARAM = "0401";

    public static final String RES_FAIL_OPEN_NOT_SUPPORT_NFC = "0201";
    public static final String RES_FAIL_OPEN_SERVER_NULL = "0202";
    public static final String RES_FAIL_OPEN_CONFIG_NULL = "0203";
    public static final String RES_FAIL_OPEN_CONFIG_ERROR = "0204";
    public static final String RES_FAIL_OPEN_NET_OUT = "0205";
    public static final String RES_FAIL_OPEN_NET_INNER = "0206";
    public static final String RES_FAIL_OPEN_EID_STATE_EXCEPTION = "0207";

    /**
     * FFFF is the default that getShowErrCode returns for any status word it does not list. The
     * other F-prefixed codes count down from it.
     */
    public static final String RES_FAIL_OTHER = "FFFF"; //其它错误
    public static final String RES_FAIL_ESEEID_CODE = "FFFE";
    public static final String RES_FAIL_EID_UNABLE = "FFFD";
    public static final String RES_FAIL_USER_CANCEL = "FFFC"; //用户取消
    public static final String RES_FAIL_FUNC_NOT_SUPPORT = "FFFB";
    public static final String RES_FAIL_EID_OK_NOT_SUPPORT_UPDATE_FILE = "FFFA";

    /**
     * eID接口返回码
     */
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_1 = "0101";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_2 = "0102";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_3 = "0103";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_4 = "0104";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_5 = "0105";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_6 = "0106";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_7 = "0107";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_8 = "0108";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_9 = "0109";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_B = "010B";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_C = "010C";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_D = "010D";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_E = "010E";
    public static final String RES_FAIL_SS_SDK_TEID_ERROE_F = "010F";

    /**
     * 状态码对应的描述，未知状态码返回接收响应数据失败
     */
    public static String getResult(String code) {
        // The result is assigned in exactly one branch, so it is always set before the return.
        String result;
        // Matching uses String equality, so it is case-sensitive: "000A" finds the secondary-card
        // description, while "000a" falls to the default.
        switch (code) {
            case STATE_FAIL_OPEN_CHANNEL:
                result = STATE_FAIL_OPEN_CHANNEL_STR;
                break;
            case STATE_FAIL_SEND_DATA:
                result = STATE_FAIL_SEND_DATA_STR;
                break;
            case STATE_FAIL_SEND_DATA_ERROR:
                result = STATE_FAIL_SEND_DATA_ERROR_STR;
                break;
            case STATE_FAIL_RECEIVE_DATA:
                result = STATE_FAIL_RECEIVE_DATA_STR;
                break;
            case STATE_FAIL_SELECT_CHANNEL_ERROR:
                result = STATE_FAIL_SELECT_CHANNEL_ERROR_STR;
                break;
            // Code 0006 maps to STATE_FAIL_COS_VERSION_LOW_STR, the one description whose name
            // does not follow the code name.
            case STATE_FAIL_COS_VERSION_LOW_ECARD:
                result = STATE_FAIL_COS_VERSION_LOW_STR;
                break;
            case STATE_FAIL_COS_VERSION_LOW_RESETPIN:
                result = STATE_FAIL_COS_VERSION_LOW_RESETPIN_STR;
                break;
            case STATE_FAIL_CMD_TRANS_MODEL_ERROR:
                result = STATE_FAIL_CMD_TRANS_MODEL_ERROR_STR;
                break;
            case STATE_FAIL_NOT_SUPPORT_SECONDARY_CARD:
                result = STATE_FAIL_NOT_SUPPORT_SECONDARY_CARD_STR;
                break;
            case STATE_FAIL_NOT_OPEN_SECONDARY_CARD:
                result = STATE_FAIL_NOT_OPEN_SECONDARY_CARD_STR;
                break;
            case STATE_FAIL_OPEN_SECONDARY_CARD:
                result = STATE_FAIL_OPEN_SECONDARY_CARD_STR;
                break;
            case STATE_FAIL_SECONDARY_CARD_NO_FILE:
                result = STATE_FAIL_SECONDARY_CARD_NO_FILE_STR;
                break;
            case STATE_FAIL_NOT_EID_PARAM:
                result = STATE_FAIL_NOT_EID_PARAM_STR;
                break;
            case STATE_FAIL_COS_VERSION_LOW_OPEN:
                result = STATE_FAIL_COS_VERSION_LOW_OPEN_STR;
                break;
            case STATE_FAIL_UPDATE_CERT_CMD_NULL:
                result = STATE_FAIL_UPDATE_CERT_CMD_NULL_STR;
                break;
            case STATE_FAIL_FCI_EMPTY:
                result = STATE_FAIL_FCI_EMPTY_STR;
                break;
            case STATE_FAIL_FCI_ERROR:
                result = STATE_FAIL_FCI_ERROR_STR;
                break;
            // Any code without a case, including STATE_OK and every RES_FAIL_ code, yields the
            // receive-failure description, so callers cannot tell an unknown code from a real 0004
            // by the text alone.
            default:
                result = STATE_FAIL_RECEIVE_DATA_STR;
                break;
        }
        return result;
    }

    /**
     * 将卡片返回的SW状态字转换为对外错误码，未知状态字返回其它错误
     */
    public static String getShowErrCode(String sw) {
        String result;
        // Each listed status word maps to one outward code; for example, "6985" gives "001F" and
        // "6A80" gives "0022". The hex letters must be upper case, so "6a80" falls to the default.
        switch (sw) {
            case "6D00":
                result = RES_FAIL_CMD_NOT_SUPPORT;
                break;
            case "9805":
                result = RES_FAIL_DEC_ERROR;
                break;
            case "9806":
                result = RES_FAIL_KEYINDEX_ERROR;
                break;
            case "9807":
                result = RES_FAIL_MACALG_NOT_SUPPORT;
                break;
            case "9808":
                result = RES_FAIL_DECALG_NOT_SUPPORT;
                break;
            case "9809":
                result = RES_FAIL_TAR_NOT_SUPPORT;
                break;
            case "980A":
                result = RES_FAIL_MAC_FAIL;
                break;
            case "980B":
                result = RES_FAIL_COUNTER_FAIL;
                break;
            case "980C":
                result = RES_FAIL_TAR_FAIL;
                break;
            case "9810":
                result = RES_FAIL_CMD_INVALID;
                break;
            case "6700":
                result = RES_FAIL_LC_LEN_ERROE;
                break;
            case "6982":
                result = RES_FAIL_NOT_SAFETY;
                break;
            // This case returns the same string it matched, so the caller receives 6983 rather
            // than a code in the 00xx range.
            case "6983":
                result = RES_FAIL_SEIDW_PIN_BLOCKED;
                break;
            case "6A96":
                result = RES_FAIL_CERT_TYPE_NOT_FOUND;
                break;
            case "6E03":
                result = RES_FAIL_SIGN_DATA_ERROR;
                break;
            case "6984":
                result = RES_FAIL_INVALID_RANDOM;
                break;
            case "6985":
                result = RES_FAIL_MAC_ERROR;
                break;
            case "6988":
                result = RES_FAIL_CMD_FORMAT_ERROR;
                break;
            case "6989":
                result = RES_FAIL_PIN_FORMAT_ERROR;
                break;
            case "6A80":
                result = RES_FAIL_CARD_INTERF_EXCEPTION;
                break;
            case "6A81":
                result = RES_FAIL_ALGORITHM_MISMATCH;
                break;
            case "6A86":
                result = RES_FAIL_P1_P2_ERROR;
                break;
            case "6F00":
                result = RES_FAIL_UNDER_INTERFACE_ERROR;
                break;
            case "9700":
                result = RES_FAIL_EID_PIN_CANCEL;
                break;
            case "9701":
                result = RES_FAIL_EID_PIN_LOCK;
                break;
            case "F000":
                result = RES_FAIL_EID_CERT_UPDATE_NOT_FIRST;
                break;
            // Every unlisted status word, such as 63CF, becomes FFFF, which hides the original
            // word from the caller.
            default:
                result = RES_FAIL_OTHER;
                break;
        }
        return result;
    }
}
