/*
 * Turns a JSON reply with code, message and data fields into an AuthResponseResult, or throws
 * AuthError. A code equal to HttpSuccess, ignoring case, yields a result holding that code and the
 * data text. Any other code, including a missing one that optString reads as "", becomes an
 * AuthError carrying the reply's code and message. Unparseable text becomes AuthError 283505.
 */
package com.solvetec.eid.http.bean;

import com.solvetec.eid.http.exception.AuthError;
import com.solvetec.eid.http.interf.Parser;
import com.solvetec.eid.utils.np.TMKeyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BipTransResultParser implements Parser<AuthResponseResult> {
    private final static String TAG = "AuthResultParser";

    /**
     * Not final, so reassigning it changes which code parse accepts.
     */
    public static String HttpSuccess = "0000"; // 成功返回码
    public static String HttpResCode = "code"; // 异常返回码标签

    public static final String HttpCRSuccess = "0000";
    public static final String HttpCRResCode = "code";

    public static final String HttpCRMsg = "message";
    public static final String HttpCRData = "data";

    public static String HttpResMsg = "message"; // 异常返回错误信息标签

    @Override
    public AuthResponseResult parse(String json) throws AuthError {
        TMKeyLog.d(TAG, "parse>>>json:" + json);
        JSONObject object;
        String code;
        try {
            object = new JSONObject(json);

            code = object.optString(HttpResCode);
            if (!HttpSuccess.equalsIgnoreCase(code)) {
                throw new AuthError(object.optString(HttpResCode), object.optString(HttpResMsg));
            }

            AuthResponseResult result = new AuthResponseResult();

            result.setResultCode(code);
            // Gives "" when data is absent and the JSON text when it is a nested object or array.
            String data = object.optString(HttpCRData);
            result.setData(data);
            return result;
        } catch (JSONException e) {
            throw new AuthError("283505", "Server illegal response " + json, e);
        }
    }

}
