package com.brinevik.service.http;

/**
 * Messages for the local error codes the response handlers report when the server gave no code of
 * its own: -1 empty body, -800 result not mappable, -801 body not a JSON object, -803 result field
 * missing, -900 no connection, -901 server certificate not trusted.
 */
public class APPResponseError {

    public static String getCustomErrorMsg(int errorCode) {
        switch (errorCode) {
            case -1:
                return "请求失败";
            case -800:
                return "数据解析失败";
            case -801:
                return "数据格式错误";
            case -803:
                return "返回数据为空";
            case -900:
                return "网络连接失败，请检查网络设置";
            case -901:
                return "服务器证书校验失败";
            default:
                return "未知错误";
        }
    }
}
