// Stand-in for the SenseTime SDK's HTTP answer: status code, headers and body of one request.
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import java.util.List;
import java.util.Map;

public final class HttpResult {
    private final int mStatusCode;
    private final Map<String, List<String>> mHeaders;
    private final String mBody;

    public HttpResult(int statusCode, Map<String, List<String>> headers, String body) {
        mStatusCode = statusCode;
        mHeaders = headers;
        mBody = body;
    }

    public int getHttpStatusCode() {
        return mStatusCode;
    }

    public String getHeaderField(String name) {
        if (mHeaders == null) return null;
        for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }
}
