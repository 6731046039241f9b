/*
 * Holds three text results, lgnSysFlg, lgnDesc and url, parsed from JSON by objectFromData.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;

public class ChannerCheckBean extends EmptyRequestBean{

    private String lgnSysFlg = "";
    private String lgnDesc = "";
    private String url = "";


    /**
     * The accessor names spell FLg, but Gson maps by field, so the JSON key is lgnSysFlg.
     */
    public String getLgnSysFLg() {
        return lgnSysFlg;
    }

    public void setLgnSysFLg(String lgnSysFLg) {
        this.lgnSysFlg = lgnSysFLg;
    }

    public String getLgnDesc() {
        return lgnDesc;
    }

    public void setLgnDesc(String lgnDesc) {
        this.lgnDesc = lgnDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gson uses the implicit constructor, so a key missing from the JSON leaves that field empty
     * rather than null.
     */
    public static ChannerCheckBean objectFromData(String str){
        return new Gson().fromJson(str,ChannerCheckBean.class);
    }

}
