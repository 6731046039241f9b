/*
 * Logs each HTTP request and response that passes through an OkHttp chain to the Android log, with
 * the detail set by a Level: request and status lines only, then headers, then bodies. intercept
 * writes the request line, optional headers and body, passes the request on, then writes the
 * status line, timing, headers and body of the response. Every line goes through Logwtf, which is
 * gated by the static isLog flag shared by all instances. That flag starts from SQLog.isDebug(),
 * and setIsLog changes it for the whole process.
 */
package com.solvetec.froadeid.base.libs.http;

import android.util.Log;

import com.solvetec.froadeid.base.libs.utils.SQLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 日志拦截器
 */
public final class HttpLoggingInterceptor implements Interceptor {
    String OKHTTPTAG = "okhttp";

    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Read once when the class loads. Logwtf and the DEFAULT Logger both check it, so setIsLog
     * switches logging for every instance at once.
     */
    private static boolean isLog = SQLog.isDebug();

    public static boolean checkNULL(String str) {

        // Null, the literal text "null" and the empty string all count as absent, so a DOWNLOAD
        // header whose value is "null" does not change the level.
        return str == null || "null".equals(str) || "".equals(str);
    }

    public static boolean isIsLog() {
        return isLog;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        // Copies at most the first 64 bytes so the caller's buffer stays unread, then decodes up
        // to 16 code points. A control character other than whitespace, such as NUL, marks the
        // body as binary, while tab, newline and carriage return pass. An empty buffer counts as
        // text.
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    public static void setIsLog(boolean isLog) {
        HttpLoggingInterceptor.isLog = isLog;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied into a local because the volatile field can change between calls; the DOWNLOAD
        // override below alters only this copy.
        Level level = this.level;

        Request request = chain.request();

        // A DOWNLOAD header forces BASIC even when the configured level is NONE or BODY. Download
        // requests therefore still log their request and status lines, but never their headers or
        // bodies.
        String download = request.header("DOWNLOAD");
        //含有 DOWNLOAD 参数 是下载文件
        if (!checkNULL(download)) {
            level = Level.BASIC;
        }
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;

        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();

        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();

        // connection() is null for an application interceptor, which is how ServiceGenerator
        // installs this one, so the line then shows HTTP/1.1 rather than the negotiated protocol.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "--> "
                + request.method()
                + ' ' + request.url()
                + ' ' + protocol;

        // The body size is appended only when headers won't be printed, since at HEADERS or BODY
        // the Content-Length line carries it. contentLength() may be -1 when the size is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        Logwtf(OKHTTPTAG, requestStartMessage);

        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so there values are known.
                if (requestBody.contentType() != null) {
                    Logwtf(OKHTTPTAG, "Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    Logwtf(OKHTTPTAG, "Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    Logwtf(OKHTTPTAG, name + ": " + headers.value(i));
                }
            }

            // The body is printed only at BODY level, when a body exists and the request headers
            // carry no Content-Encoding other than identity.
            if (!logBody || !hasRequestBody) {
                Logwtf(OKHTTPTAG, "--> END " + request.method());
            } else if (bodyEncoded(request.headers())) {
                Logwtf(OKHTTPTAG, "--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                // writeTo fills a separate local buffer, leaving requestBody to be written again
                // by chain.proceed below.
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Falls back to UTF-8 when the content type names no charset.
                    charset = contentType.charset(UTF8);
                }
                Logwtf(OKHTTPTAG, "");
                if (isPlaintext(buffer)) {
                    Logwtf(OKHTTPTAG, buffer.readString(charset));
                    Logwtf(OKHTTPTAG, "--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    Logwtf(OKHTTPTAG, "--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            // Any failure is logged, then rethrown unchanged, so it still reaches whoever called
            // the chain.
            response = chain.proceed(request);
        } catch (Exception e) {
            Logwtf(OKHTTPTAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Measures the time until proceed returns, before the response body is read below.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // -1 means the server sent no length and is shown as unknown-length; for example, 512
        // gives "512-byte body".
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        Logwtf(OKHTTPTAG, "<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", "
                + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                Logwtf(OKHTTPTAG, headers.name(i) + ": " + headers.value(i));
            }

            // hasBody is false for responses that cannot carry a body, such as HEAD or 204, so
            // those skip body logging.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                Logwtf(OKHTTPTAG, "<-- END HTTP");
            } else if (bodyEncoded(response.headers())) {
                Logwtf(OKHTTPTAG, "<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // Reads the whole body into the source's own buffer. Because that buffer belongs
                // to the response, the caller can still read the full body after this method
                // returns.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    // An unrecognised charset name in Content-Type stops logging here, but the
                    // response is still returned untouched.
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        Logwtf(OKHTTPTAG, "");
                        Logwtf(OKHTTPTAG, "Couldn't decode the response body; charset is likely malformed.");
                        Logwtf(OKHTTPTAG, "<-- END HTTP");

                        return response;
                    }
                }

                if (!isPlaintext(buffer)) {
                    Logwtf(OKHTTPTAG, "");
                    Logwtf(OKHTTPTAG, "<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }

                // A declared length of 0 skips printing, while -1 (unknown) still prints whatever
                // was buffered.
                if (contentLength != 0) {
                    Logwtf(OKHTTPTAG, "");
                    // clone() reads a copy, so the bytes stay in the source's buffer for the real
                    // consumer.
                    Logwtf(OKHTTPTAG, buffer.clone().readString(charset));
                }

                // Reports the bytes actually buffered, which need not match the declared
                // Content-Length.
                Logwtf(OKHTTPTAG, "<-- END HTTP (" + buffer.size() + "-byte body)");

            }
        }
        return response;
    }

    /**
     * Writes through Log.wtf only while the shared isLog flag is set. Any exception from the log
     * call is printed and swallowed, so logging cannot abort a request.
     */
    public void Logwtf(String tag, String msg) {
        if (HttpLoggingInterceptor.isIsLog()) {
            try {
                Log.wtf(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true if the response body is encoded with gzip or another unknown encoding.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" means plain bytes. gzip or any other value makes the body
        // unreadable as text, so intercept omits it.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private final Logger logger;

    public enum Level {
        NONE,
        BASIC,//只打印请求行和响应行
        HEADERS,
        BODY
    }

    /**
     * Volatile, so a level set on one thread is seen by intercept on the network thread. At the
     * default NONE, only requests carrying a DOWNLOAD header are logged.
     */
    private volatile Level level = Level.NONE;

    public Level getLevel() {
        return level;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        // Null is rejected; pass NONE to turn logging off.
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    public interface Logger {
        /**
         * DEFAULT honours the same isLog flag. The one-argument form goes through OkHttp's
         * Platform logger, and the two-argument form goes through Log.d with the given tag.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                if (HttpLoggingInterceptor.isIsLog()) {
                    Platform.get().log(Platform.INFO, message, null);
                }
            }

            @Override
            public void log(String tag, String message) {
                if (HttpLoggingInterceptor.isIsLog()) {
                    Log.d(tag, message);
                }
            }
        };

        void log(String message);

        void log(String message, String message2);
    }
}
