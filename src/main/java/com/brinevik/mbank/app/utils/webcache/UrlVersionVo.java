package com.brinevik.mbank.app.utils.webcache;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A page address (relative to the resource base URL, or absolute) with the version the offline
 * cache keeps it under. Passed between screens as an intent extra.
 */
public class UrlVersionVo implements Serializable {

    private static final long serialVersionUID = 2370569417451256071L;

    private String url;

    private String version;

    public UrlVersionVo(String url, String version) {
        this.url = url;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * True when there is no address: the screens then show "coming soon" instead of a page.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return "UrlVersionVo [url=" + url + ", version=" + version + "]";
    }
}
