/*
 * Declares the cache read, refresh, store and result-delivery steps that DataCacheManager
 * implements.
 */
package com.brinevik.mbank.app.utils.cache;

public interface DataPresenter {
    void requestNewCache();

    boolean updateCache(DataCache mDataCache);

    void successResult(String resultStr);

    DataCache getCache();
}
