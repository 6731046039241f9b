/*
 * Builds the SDK's JSON result strings. Each error helper passes a fixed code and message to
 * buildResult, which adds no request id.
 */
package cn.com.chinatelecom.account.api.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCodes {
    public static String errorTimeout() {
        return buildResult(80003, "");
    }

    public static String errorParse() {
        return buildResult(80001, "");
    }

    public static String errorUnknown() {
        return buildResult(80000, "");
    }

    public static String errorMobileDataOff() {
        return buildResult(80004, "移动网络未开启");
    }

    public static String errorTokenInvalid() {
        return buildResult(80103, "");
    }

    public static String errorSdkNotReady() {
        return buildResult(80800, "");
    }

    public static String errorUserCancelled() {
        return buildResult(80200, "用户关闭界面");
    }

    public static String errorEmptyLoginResult() {
        return buildResult(80100, "登录结果为空");
    }

    public static String errorLoginFailed() {
        return buildResult(80101, "");
    }

    public static String errorLoginTimeout() {
        return buildResult(80102, "");
    }

    public static String errorOtherLoginMode() {
        return buildResult(80201, "其他登录方式");
    }

    public static String buildResult(int result, String msg) {
        return buildResultWithReqId(result, msg, null);
    }

    /**
     * result and msg are always put, and reqId only when it is non-empty: (80003, "", "r1") gives
     * {"result":80003,"msg":"","reqId":"r1"}. A null msg leaves out the "msg" key, because
     * JSONObject.put removes a mapping for a null value. A JSONException is caught, and whatever
     * was built so far is returned.
     */
    public static String buildResultWithReqId(int result,
                                              String msg, String reqId) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", result);
            resultJson.put("msg", msg);
            if (!TextUtils.isEmpty(reqId)) {
                resultJson.put("reqId", reqId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }
}
