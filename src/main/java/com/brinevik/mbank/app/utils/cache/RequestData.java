/*
 * Carries a cached payload string and its version, both empty by default, and serves as the base
 * to which DataCache adds a path.
 */
package com.brinevik.mbank.app.utils.cache;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

public class RequestData extends YTBaseVo {
    protected String CACHE_DATA = "";
    protected String DATA_VERSION = "";

    public static RequestData objectFromData(String str) {
        return new Gson().fromJson(str, RequestData.class);
    }
    public String getCACHE_DATA() {
        return CACHE_DATA;
    }

    public void setCACHE_DATA(String CACHE_DATA) {
        this.CACHE_DATA = CACHE_DATA;
    }

    public String getDATA_VERSION() {
        return DATA_VERSION;
    }

    public void setDATA_VERSION(String DATA_VERSION) {
        this.DATA_VERSION = DATA_VERSION;
    }

    /**
     * 非空判断
     */
    protected boolean isNull(){
        // True when either field is empty according to StringUtil; DataCache overrides this check
        // to require a path as well.
        return StringUtil.isEmpty(CACHE_DATA)||
                StringUtil.isEmpty(DATA_VERSION);
    }

}
