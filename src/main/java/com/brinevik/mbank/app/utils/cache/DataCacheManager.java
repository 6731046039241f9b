/*
 * Serves data for one request URL in two steps. It first hands the caller whatever the DataCache
 * table holds for that URL, then posts a request and hands over the fresh response, so the
 * callback can fire twice. Each result string passes through successResult, which parses it into
 * classOfT with Gson when that type is set, passes the raw string through when it is not, and
 * reports empty input as null. requestUrl, params and dataCache live on the instance, so loadDate
 * has to run before the other methods.
 */
package com.brinevik.mbank.app.utils.cache;

import com.google.gson.Gson;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.http.AppTextResponseHandler;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.StringUtil;

public class DataCacheManager<T> implements DataPresenter {

    private static final String TAG = DataCacheManager.class.getSimpleName();
    private DataCache dataCache;
    private String requestUrl;
    private YTRequestParams params;
    /**
     * Null when the three-argument loadDate is used, in which case successResult passes raw
     * strings through as T.
     */
    private Class<T> classOfT;


    private ClientResult<T> clientResult;

    String user = "{\"name\":\"aaa\",\"id\":\"111\"}";

    public interface ClientResult<T> {
        void onResult(T cls);
    }

    public interface LoadResult {
        void onResult(String result);
    }

    /**
     * The database lookup and the first callback both run on the calling thread before the request
     * starts, and a null requestUrl makes the whole call do nothing.
     */
    public void loadDate(Class<T> classOfT, String requestUrl, YTRequestParams params, ClientResult<T> clientResult) {
        this.classOfT = classOfT;
        if (requestUrl != null) {
            this.requestUrl = requestUrl;
            this.clientResult = clientResult;
            dataCache = getCache();
            if (dataCache != null && !dataCache.isNull()) {
                successResult(dataCache.getCACHE_DATA());
            }else{
                // Even with no usable cache a callback is made, and successResult turns it into
                // onResult(null).
                successResult("");
            }
            // params has to be set before requestNewCache, which reads it and may add DATA_VERSION
            // to it.
            this.params = (params == null) ? new YTBaseRequestParams(0) : params;
            requestNewCache();
        }
    }

    public void loadDate(String requestUrl, YTRequestParams params, ClientResult<T> clientResult) {
        if (requestUrl != null) {
            this.requestUrl = requestUrl;
            this.clientResult = clientResult;
            // Here the cache read and its callback run on a new thread while the request below
            // starts at once. The two callbacks may therefore arrive in either order, and
            // requestNewCache sees dataCache only if this thread has already set it.
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    dataCache = getCache();
                    if (dataCache != null && !dataCache.isNull()) {
                        successResult(dataCache.getCACHE_DATA());
                    }else{
                        successResult("");
                    }
                }
            };
            t.start();
            this.params = (params == null) ? new YTBaseRequestParams(0) : params;
            requestNewCache();
        }
    }


    /**
     * 加载缓存
     */
    public static void loadCache() {

    }

    /**
     * 请求新数据
     */
    @Override
    public void requestNewCache() {
        // The version is sent only for a complete row, with path, data and version all non-empty.
        if(dataCache != null && !dataCache.isNull()) {
            params.put("DATA_VERSION", dataCache.getDATA_VERSION());
        }
        // The same newly generated key goes to both the response handler and post.
        String key = CryptoUtil.genRandomKey();//加密用的Key
        APPRestClient.post(requestUrl, params
                , new AppTextResponseHandler(false,key) {
                    @Override
                    public void onSuccess(String result) {
                        // An empty successful response produces no callback, so the cached result
                        // stays the last one delivered.
                        if (StringUtil.isNotEmpty(result)) {
                            successResult(result);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Logs.e(TAG, "数据" + requestUrl + "缓存更新失败");
                        successResult(null);//失败时也通知调用方
                    }
                },key);
    }

    /**
     * 缓存更新
     */
    @Override
    public boolean updateCache(DataCache dataCache) {
        // The existence check is keyed by requestUrl, while the write is keyed by the path inside
        // dataCache.
        DataCache mCache = DataCacheDbUtil.getDataByPath(requestUrl);
        if (mCache != null && !mCache.isNull()) {
            return DataCacheDbUtil.updateCacheData(dataCache);
        } else {
            return DataCacheDbUtil.addCacheData(dataCache);
        }
    }

    /**
     * 加载结果
     */
    @Override
    public void successResult(String resultStr) {
        // Null and empty strings both end in onResult(null).
        if (StringUtil.isNotEmpty(resultStr)) {
            T result = null;
            if (classOfT == null) {
                if (clientResult != null) {
                    // The raw string is passed through an unchecked cast, so unless T is String, a
                    // ClassCastException appears where the caller uses the value.
                    clientResult.onResult((T) resultStr);
                }
            } else {
                // A JsonSyntaxException from malformed text is not caught here and reaches whoever
                // called successResult, including the network callback.
                result = new Gson().fromJson(resultStr, classOfT);
                if (clientResult != null) {
                    clientResult.onResult(result);
                }
            }

        } else {
            if (clientResult != null) {
                clientResult.onResult(null);
            }
        }

    }

    /**
     * 获取缓存
     */
    @Override
    public DataCache getCache() {
        return DataCacheDbUtil.getDataByPath(requestUrl);
    }
}
