/*
 * Pairs a name with an ip text, both starting empty, built by either constructor or parsed from
 * JSON by objectFromData.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * IP地址设置信息
 */
public class IpSettingBean extends YTBaseVo {

    /**
     * ip名
     */
    private String ipNm = "";

    /**
     * ip
     */
    private String ip = "";

    /**
     * Gson uses this no-argument constructor, so the field initializers run and keys absent from
     * the JSON stay empty rather than null.
     */
    public IpSettingBean() {

    }

    public IpSettingBean(String ipNm, String ip) {
        this.ipNm = ipNm;
        this.ip = ip;
    }

    public static IpSettingBean objectFromData(String str) {

        return new Gson().fromJson(str, IpSettingBean.class);
    }

    public String getIpNm() {
        return ipNm;
    }

    public void setIpNm(String ipNm) {
        this.ipNm = ipNm;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
