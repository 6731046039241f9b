/*
 * Builds each request through newRequest, which stamps the client headers and a private tag
 * object, then send enqueues it on okhttp's dispatcher and routes the outcome to the handler's
 * sendSuccess, sendFailure or sendFinish. The shared tag lets cancelAllRequests pick out this
 * client's calls among all those of the OkHttpClient. newCall gives the same headers and tag to
 * callers that handle okhttp's callbacks themselves.
 */
package com.brinevik.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous HTTP client on okhttp. Every request carries the client's headers; the answer goes
 * to a TextHttpResponseHandler on the main looper. Requests sent through one client share its
 * cookie jar and can be cancelled together.
 */
public class AsyncHttpClient {

    /**
     * Seconds, used for connect, read and write timeouts by the no-argument constructor, which
     * sets no cookie jar, so okhttp's default jar, storing no cookies, applies.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private final OkHttpClient okHttpClient;

    /**
     * Insertion-ordered and applied with header(), so a value here replaces a same-named header
     * already on the builder, and a later addHeader for the same name replaces the earlier value.
     */
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<>();

    /**
     * Identity token put on every request this client builds; cancelAllRequests compares it with
     * ==, so only requests tagged here are cancelled even if the OkHttpClient is shared through
     * getOkHttpClient.
     */
    private final Object tag = new Object();

    public AsyncHttpClient() {
        this(null, DEFAULT_TIMEOUT);
    }

    public AsyncHttpClient(CookieJar cookieJar, int timeoutSeconds) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        okHttpClient = builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public CookieJar getCookieJar() {
        return okHttpClient.cookieJar();
    }

    /**
     * Affects only requests built after this call; requests already enqueued keep the headers they
     * were built with.
     */
    public void addHeader(String name, String value) {
        clientHeaderMap.put(name, value);
    }

    public void get(String url, TextHttpResponseHandler handler) {
        send(newRequest(url).get().build(), handler);
    }

    /**
     * Posts body (may be null: an empty body) with the given content type.
     */
    public void post(String url, String contentType, String body, TextHttpResponseHandler handler) {
        // MediaType.parse returns null for an unparsable type, which is then the same as passing
        // null.
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        RequestBody requestBody = RequestBody.create(mediaType, body == null ? "" : body);
        send(newRequest(url).post(requestBody).build(), handler);
    }

    /**
     * Sends a prepared request with the client's headers, for callers that want okhttp's Callback.
     */
    public Call newCall(Request.Builder builder) {
        // Client headers overwrite same-named headers the caller set on the builder, and the tag
        // set below replaces the caller's tag so cancelAllRequests can find this call.
        for (Map.Entry<String, String> header : clientHeaderMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return okHttpClient.newCall(builder.tag(tag).build());
    }

    /**
     * Walks both queued and running calls; a cancelled call that was enqueued through send reaches
     * onFailure with isCanceled true, so its handler gets only onFinish.
     */
    public void cancelAllRequests() {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : clientHeaderMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private void send(Request request, final TextHttpResponseHandler handler) {
        // Callbacks arrive on okhttp's worker threads; the handler's send methods post to the main
        // looper themselves.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled request (killRequest) only gets onFinish.
                if (handler != null && call.isCanceled()) {
                    handler.sendFinish();
                } else if (handler != null) {
                    // A transport error has no status, headers or body, so status 0 and nulls are
                    // passed.
                    handler.sendFailure(0, null, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return
                // when there is no handler.
                try (ResponseBody body = response.body()) {
                    // The body is read fully before the status check, so error responses also pass
                    // their bytes to onFailure.
                    byte[] bytes = body == null ? null : body.bytes();
                    if (handler == null) {
                        return;
                    }
                    // isSuccessful covers codes 200 to 299; a 404, for example, goes to onFailure
                    // with an HttpResponseException holding 404 and the status message.
                    if (response.isSuccessful()) {
                        handler.sendSuccess(response.code(), response.headers(), bytes);
                    } else {
                        handler.sendFailure(response.code(), response.headers(), bytes,
                                new HttpResponseException(response.code(), response.message()));
                    }
                } catch (IOException e) {
                    if (handler != null) {
                        handler.sendFailure(response.code(), response.headers(), null, e);
                    }
                }
            }
        });
    }
}
