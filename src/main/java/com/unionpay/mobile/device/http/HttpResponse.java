/*
 * Performs one blocking HTTP POST inside its constructor and keeps only a result code and the
 * response body as UTF-8 text. The request supplies the URL, the headers and optional body bytes.
 * Headers are set before the output stream is opened, since HttpURLConnection refuses new request
 * properties once connected. Results are read afterwards through the getters; a non-200 answer
 * leaves code 1 and empty content.
 */
package com.unionpay.mobile.device.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * POSTs the request's body with its headers; result code 0: answered (HTTP 200), 9: timeout, 1: other failure.
 */
public final class HttpResponse {

    /**
     * Applied to both connecting and reading, in milliseconds, so each phase can block for up to
     * 30 seconds.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Starts as failure, so any path that neither reaches HTTP 200 nor times out reports 1.
     */
    private int resultCode = 1;
    private String content = "";

    public HttpResponse(HttpRequest request) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The header map is raw, so each key and value is cast to String; a non-String entry
            // throws ClassCastException, which the generic catch turns into code 1.
            for (Object header : request.getHeaders().entrySet()) {
                Map.Entry entry = (Map.Entry) header;
                conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            // The output stream is opened and closed even when there is no body.
            OutputStream out = conn.getOutputStream();
            if (request.getData() != null) {
                out.write(request.getData());
            }
            out.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Stops at end of stream, when read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                content = body.toString("UTF-8");
                // Set only after the whole body is read, so a failure mid-read still reports 1.
                resultCode = 0;
            }
            conn.disconnect();
        } catch (SocketTimeoutException e) {
            // A connect or read timeout gives 9, and content stays empty.
            resultCode = 9;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getContent() {
        return content;
    }
}
