/*
 * Serializable pair of page URL and optional title, which PublicWebViewActivity reads from the
 * "Config" intent extra to choose what to load and show.
 */
package com.brinevik.mbank.app.android.html.bean;

import java.io.Serializable;

/**
 * 公共面板配置信息
 */
public class PWConfigBean implements Serializable {
    //1.加载地址
    private String loadUrl;
    //2标题
    private String title;

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
