/*
 * Holds the request settings shared by downloaders (URL, headers, TLS protocol name, certificate
 * flag, timeouts) and the response code and message a subclass records after its request. execute
 * is the one operation each subclass supplies.
 */
package com.solvetec.froadsqbk.base.libs.utils.download;

import java.io.IOException;
import java.util.Map;

/**
 * 下载器抽象类
 */
public abstract class Downloader {
    /**
     * Milliseconds, applied to both connect and read until a setter changes them; HttpDownloader
     * passes them straight to HttpURLConnection.
     */
    protected static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    protected static final int DEFAULT_READ_TIMEOUT = 15000;

    protected Map<String, String> headers;
    protected String sslProtocol;
    protected int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    protected int readTimeout = DEFAULT_READ_TIMEOUT;

    protected String url;
    protected boolean trustAllCerts = false;
    /**
     * Stays 0, and responseMessage stays null, until a subclass sets them; HttpDownloader fills
     * both before it checks for HTTP 200.
     */
    protected int responseCode;
    protected String responseMessage;

    public abstract void execute() throws IOException;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setSslProtocol(String protocol) {
        sslProtocol = protocol;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setTrustAllCerts(boolean trustAllCerts) {
        this.trustAllCerts = trustAllCerts;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getSslProtocol() {
        return sslProtocol;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTrustAllCerts() {
        return trustAllCerts;
    }
}
