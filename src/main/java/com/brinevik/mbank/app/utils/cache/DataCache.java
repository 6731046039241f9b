/*
 * Adds the lookup path that keys a row in the DataCache table to the payload and version from
 * RequestData, and it is the object DataCacheDbUtil reads and writes.
 */
package com.brinevik.mbank.app.utils.cache;

import com.google.gson.Gson;
import com.brinevik.utils.StringUtil;

/**
 * 缓存数据
 *
 */

public class DataCache extends RequestData {

    protected String CACHE_PATH  = "";

    public DataCache() {

    }

    /**
     * Copies only the payload and version out of requestData, which must not be null.
     */
    public DataCache(String CACHE_PATH,RequestData requestData) {
        this.CACHE_PATH = CACHE_PATH;
        this.CACHE_DATA = requestData.getCACHE_DATA();
        this.DATA_VERSION = requestData.getDATA_VERSION();
    }

    public DataCache(String CACHE_PATH, String CACHE_DATA, String DATA_VERSION) {
        this.CACHE_PATH = CACHE_PATH;
        this.CACHE_DATA = CACHE_DATA;
        this.DATA_VERSION = DATA_VERSION;
    }

    public static DataCache objectFromData(String str) {

        return new Gson().fromJson(str, DataCache.class);
    }

    public String getCACHE_PATH() {
        return CACHE_PATH;
    }

    public void setCACHE_PATH(String CACHE_PATH) {
        this.CACHE_PATH = CACHE_PATH;
    }

    /**
     * 非空判断
     */
    @Override
    public boolean isNull(){
        // Unlike the parent check, this one also requires the path. A lookup that matched no row,
        // with all three fields empty, therefore counts as null.
        return StringUtil.isEmpty(CACHE_PATH)||
                StringUtil.isEmpty(CACHE_DATA)||
                StringUtil.isEmpty(DATA_VERSION);
    }
}
