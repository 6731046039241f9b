package com.solvetec.eid.constant;

/**
 * Messages for the SDK's numbered channel errors.
 */
public class ErrorMsgConstant {
    public static String getErrorMsg(int code) {
        switch (code) {
            case 33:
                return "BIP通道数据校验失败";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
