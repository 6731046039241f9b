// Stand-in for the SenseTime SDK's cloud check client. It builds the request content from the
// detection and posts it to the cloud address it is given; the stand-in knows no cloud address
// (the vendor's is a fixed outside host), so with none the listener hears status -1, no answer.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.util.Base64;

import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class InteractiveLivenessHttpUtils {
    /** The cloud check's address; none is shipped with the stand-in. */
    static String sCloudUrl = null;

    JSONObject generateContentJson(SignedObject protobuf, long startMillis, int confidence, String sdkVersion, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("protobuf", protobuf == null || protobuf.getContent() == null ? "" : Base64.encodeToString(protobuf.getContent(), Base64.NO_WRAP));
            json.put("signature", protobuf == null ? "" : protobuf.getSignature());
            json.put("start_time", startMillis);
            json.put("duration", System.currentTimeMillis() - startMillis);
            json.put("confidence", confidence);
            json.put("sdk_version", sdkVersion);
            json.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    void checkLivenessIdSync(HttpListener listener, String contentJson, String certSha1, String product, String version) {
        if (sCloudUrl == null) {
            listener.onFinished(new HttpResult(-1, null, null));
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(sCloudUrl).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("X-Cert-Sha1", certSha1);
            c.setRequestProperty("X-Product", product + "/" + version);
            try (OutputStream out = c.getOutputStream()) {
                out.write(contentJson.getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) in.transferTo(body);
            }
            listener.onFinished(new HttpResult(status, c.getHeaderFields(), body.toString("UTF-8")));
        } catch (Exception e) {
            listener.onFinished(new HttpResult(-1, null, null));
        }
    }
}
