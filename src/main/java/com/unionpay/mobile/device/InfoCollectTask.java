/*
 * Posts gzip-compressed device information to a collection endpoint and reports the result to the
 * controller. run picks the URL, builds an HttpRequest with a Content-Encoding header, reads the
 * code and body from an HttpResponse, and then calls notifySuccess or notifyError. A body that the
 * controller accepts through saveSessionId counts as success. Error messages start with 10 for
 * parameter, server or network errors, or 12 for a response timeout.
 */
package com.unionpay.mobile.device;

import android.text.TextUtils;

import com.unionpay.mobile.device.util.CodeUtils;
import com.unionpay.mobile.device.util.JsonFields;
import com.unionpay.mobile.device.util.Log2;
import com.unionpay.mobile.device.http.HttpRequest;
import com.unionpay.mobile.device.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

final class InfoCollectTask implements Runnable {

    InfoCollectTask(DeviceController controller, String serverUrl, int gwMode, String deviceInfo, String sessionId) {
        owner = controller;
        this.serverUrl = serverUrl;
        this.mode = gwMode;
        this.payload = deviceInfo;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        String url;

        if (!TextUtils.isEmpty(serverUrl) && CodeUtils.isUrl(serverUrl)) {
            url = serverUrl + "/dcs_svc/rest/outer/devinfo/infoCollect";
        }
        else {
            // no usable custom server: pick the built-in one for the mode
            switch (mode) {
            case 0:
                url = "http://172.21.111.12:8080/dcs_svc/rest/outer/devinfo/infoCollect";
                break;
            case 1:
                url = "https://device.payments.example/dcs_svc/rest/outer/devinfo/infoCollect";
                break;
            // Any mode other than 0 or 1 ends the task with an error before a request is built.
            default:
                owner.notifyError("10: Illegal param of 'mode'.");
                return;
            }
        }

        Log2.debug("updevice", "server url:" + url);

        HashMap headers = new HashMap<String, String>();
        headers.put("Content-Encoding", "gzip");
        HttpRequest request = new HttpRequest(url, headers);
        // The body is the gzip of the payload, to match the header above; if that gives null,
        // setData leaves the request body null.
        request.setData(CodeUtils.gzip(payload));

        HttpResponse response = new HttpResponse(request);
        int status = response.getResultCode();
        String content = response.getContent();

        Log2.info("updevice", "Response" + content);

        // Success needs result code 0 and a non-empty body; status 9 is reported as a timeout, and
        // every other code as a network error.
        if (status == 0 && !TextUtils.isEmpty(content)) {
            // A false return means the body was not accepted. If the body parses as JSON, its
            // "msg" field replaces the generic message; if parsing fails, the generic message
            // stays.
            if (!owner.saveSessionId(content)) {
                String errorMsg = "get error response from server.";

                try {
                    JSONObject jsonResp = new JSONObject(content);
                    errorMsg = JsonFields.getString(jsonResp,
                            "msg");
                }
                catch (Exception e) {
                }
                owner.notifyError("10: " + errorMsg);
            }
            else {
                // Reports the session id that the controller now holds, with result code "00".
                owner.notifySuccess(owner.sessionId, "00");
            }
        }
        else if (status == 9) {
            owner.notifyError("12: Timeout when wating response.");
        }
        else {
            owner.notifyError("10: Network error.");
        }
    }

    private final DeviceController owner;

    private final int mode;
    private final String sessionId;
    private final String serverUrl;
    private final String payload;
}
