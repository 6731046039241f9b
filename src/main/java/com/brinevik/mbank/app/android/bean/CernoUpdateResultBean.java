/*
 * Carries three text values: an expiry indicator, a notice flag and a notice message, each stored
 * and returned unchanged. isExpire is a String rather than a boolean, so any test on it is a
 * string comparison.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class CernoUpdateResultBean extends YTBaseVo {

    private String isExpire;
    private String noticeFlag;
    private String noticeMsg;

    public String getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    public String getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(String noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
