/*
 * Makes one blocking JSON POST to the customer server and keeps the outcome in the instance.
 * execute returns true only for a reply whose code is "0000", and getError and getResponse show
 * how the last call ended. The network work runs on the calling thread, so it must be called off
 * the Android main thread, which refuses network access.
 */
package com.solvetec.froadsqbk.base.libs.sync.request;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.net.body.RequestBody2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户经理接口请求：POST 报文体，JSON 应答。应答 code "0000" 为成功，"9001" 为会话超时。
 */
public class ApiRequestTask {
    private static final String TAG = "ApiRequestTask";
    /**
     * Applied separately to connecting and to reading.
     */
    private static final int TIMEOUT_MS = 15000;

    public enum ApiError {
        none, networkFail, sessionTimeout, serverError, parseError
    }

    private ApiError error = ApiError.none;
    private JSONObject response;

    /** Runs the request on the calling thread; true when the server answered success. */
    public boolean execute(String url, String session, RequestBody2 body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The session header is left out when no session is given.
            if (session != null) {
                conn.setRequestProperty("session", session);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.requestBody());
            out.close();
            // Any status other than 200, even another 2xx, is a serverError and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = ApiError.serverError;
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // The whole body is buffered before decoding as UTF-8, so multi-byte characters split
            // across reads stay intact.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            response = new JSONObject(buf.toString("UTF-8"));
            // optString gives an empty string when code is absent, which ends as serverError.
            String code = response.optString("code");
            if ("0000".equals(code)) {
                error = ApiError.none;
                return true;
            }
            // Only "9001" is told apart; every other code is serverError, while the parsed reply
            // stays readable through getResponse.
            error = "9001".equals(code) ? ApiError.sessionTimeout : ApiError.serverError;
            return false;
        } catch (IOException e) {
            SQLog.e(TAG, "request failed " + url, e);
            error = ApiError.networkFail;
            return false;
        } catch (JSONException e) {
            error = ApiError.parseError;
            return false;
        } finally {
            // The connection is released on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public ApiError getError() {
        return error;
    }

    public JSONObject getResponse() {
        return response;
    }
}
