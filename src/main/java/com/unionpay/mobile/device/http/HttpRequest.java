/*
 * Holds the URL, headers and optional body of one outgoing request. The constructor sets the
 * status field to 1, and there is no setter to change it.
 */
package com.unionpay.mobile.device.http;

import java.util.HashMap;

public final class HttpRequest {
    public HttpRequest(String url, HashMap headers) {
        this.status = 1;
        this.url = url;
        this.headers = headers;
        // A request starts with no body, so getData returns null until setData is given an array.
        this.data = null;
    }

    public final int getStatus() {
        return this.status;
    }

    // a null body leaves the current one in place
    public final void setData(byte[] data2) {
        if (data2 != null) {
            this.data = data2;
            return;
        }
    }

    public final String getUrl() {
        return this.url;
    }

    public final HashMap getHeaders() {
        return this.headers;
    }

    public final byte[] getData() {
        return this.data;
    }

    private int status;
    private String url;
    private HashMap headers;
    private byte[] data;
}
