/*
 * Carrier for one notification: all four values are set in the constructor and only read
 * afterwards, and YTBaseVo makes it serializable so it can travel in an Intent.
 */
package com.brinevik.android.entity;

/**
 * 通知栏消息：标题、内容、通知id和点击后打开的地址。
 */
public class NotificationInfo extends YTBaseVo {

    private String notiTitle;
    private String notiMessage;
    private int notiID;
    private String url;

    public NotificationInfo(String notiTitle, String notiMessage, int notiID, String url) {
        this.notiTitle = notiTitle;
        this.notiMessage = notiMessage;
        this.notiID = notiID;
        this.url = url;
    }

    public String getNotiTitle() {
        return notiTitle;
    }

    public String getNotiMessage() {
        return notiMessage;
    }

    public int getNotiID() {
        return notiID;
    }

    public String getUrl() {
        return url;
    }
}
