/*
 * Builds and runs a blocking POST over HttpURLConnection. A static factory creates the request and
 * can percent-encode the URL and form-encode a body. Chained setters add headers, timeouts and a
 * text body. body() opens a fresh connection, writes the payload and reads the answer back as
 * UTF-8 text. Checked IO errors come out as HttpException.
 */
package com.solvetec.froadsqbk.base.libs.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 简单的 HTTP 请求：post(url) 建立 POST 连接，可设请求头与超时，send 写出报文体，body 读回应答文本。
 * Failures surface as the unchecked {@link HttpException}.
 */
public class HttpRequest {
    private static final String CHARSET = "UTF-8";

    /**
     * An unchecked wrapper, so the chained calls need no throws clauses; the IOException is kept
     * as its cause.
     */
    public static class HttpException extends RuntimeException {
        public HttpException(IOException cause) {
            super(cause);
        }
    }

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Milliseconds, as HttpURLConnection takes them.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    /**
     * Null writes no body; the form factory and send() each replace it.
     */
    private byte[] payload;

    private HttpRequest(String url) {
        this.url = url;
    }

    /** A POST to url; encode escapes the URL's non-ASCII characters. */
    public static HttpRequest post(String url, boolean encode) {
        return new HttpRequest(encode ? encodeUrl(url) : url);
    }

    /** A POST of the form (x-www-form-urlencoded) to url. */
    public static HttpRequest post(String url, Map<String, String> form, boolean encode) {
        HttpRequest request = post(url, encode);
        StringBuilder sb = new StringBuilder();
        try {
            if (form != null) {
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Keys and values are form-encoded in map order, with a null value as empty:
                    // {a=1, b=null} gives "a=1&b=".
                    sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), CHARSET));
                }
            }
            // This is set before any headers() call, so a Content-Type passed there replaces it.
            request.headers.put("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            request.payload = sb.toString().getBytes(CHARSET);
        } catch (IOException e) {
            throw new HttpException(e);
        }
        return request;
    }

    private static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            // Only non-ASCII characters and spaces are escaped; ASCII such as '?' or '&' passes
            // through unchanged. URLEncoder writes a space as "+", so it is turned into "%20": "a
            // b" gives "a%20b", and "é" gives its UTF-8 bytes "%C3%A9".
            if (c > 0x7f || c == ' ') {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), CHARSET).replace("+", "%20"));
                } catch (IOException e) {
                    throw new HttpException(e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public HttpRequest headers(Map<String, String> values) {
        headers.putAll(values);
        return this;
    }

    public HttpRequest connectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public HttpRequest send(String body) {
        try {
            this.payload = body == null ? new byte[0] : body.getBytes(CHARSET);
        } catch (IOException e) {
            throw new HttpException(e);
        }
        return this;
    }

    /** Runs the request and returns the answer's text. */
    public String body() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Output must be enabled before getOutputStream; the stream is opened and closed even
            // when there is no payload.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            if (payload != null) {
                out.write(payload);
            }
            out.close();
            // Codes of 400 and up are read from the error stream, so a server's error text is
            // returned rather than thrown. A null error stream yields an empty string.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return buf.toString(CHARSET);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on success and failure alike.
                conn.disconnect();
            }
        }
    }
}
