/*
 * Keeps the banner list in a local cache row keyed by the absolute URL of
 * appMenus/bannerAppList.do and refreshes that row from the server. initBannerList reads the row
 * on a background thread: if the row is missing it is seeded from the bundled banner.json,
 * otherwise the callback is signalled straight away. In both cases onPostExecute then calls
 * requestBannerFormNet, whose success overwrites the row and posts a "banner"
 * ViewChangeNotifiEvent on EventBus. getBannerListVo reads the row and falls back to the in-memory
 * bannerCache. The callback is cleared as soon as it fires, so each registration fires at most
 * once.
 */
package com.brinevik.mbank.app.utils.banner;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.banner.entity.BannerListVo;
import com.brinevik.mbank.app.utils.cache.DataCache;
import com.brinevik.mbank.app.utils.cache.DataCacheDbUtil;
import com.brinevik.mbank.app.utils.cache.DataCacheManager;
import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.SafeCloseUtils;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.EventBus;

public class BannerListManager implements BannerManageInterface {
    private static final String TAG = BannerListManager.class.getSimpleName();
    /**
     * volatile together with the double null check in getInstance ensures only one instance is
     * created across threads.
     */
    private static volatile BannerListManager singleton;
    private DataCacheManager<BannerListVo> dataCacheManager;
    private DataCache bannerCache;
    private DynamicMenuManage.LoadMenuCallback callback;
    private AsyncTask asyncTask;


    private BannerListManager() {}

    public static BannerListManager getInstance() {
        if (singleton == null) {
            synchronized (BannerListManager.class) {
                if (singleton == null) {
                    singleton = new BannerListManager();
                }
            }
        }
        return singleton;
    }

    @Override
    public void initBannerList(final Context context, DynamicMenuManage.LoadMenuCallback loadMenuCallback) {
        // The callback lives on the singleton, so a second call before the first finishes replaces
        // it.
        this.callback = loadMenuCallback;
        asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs in doInBackground, so the database read, the asset seeding and the callback
                // below all happen off the main thread.
                bannerCache = DataCacheDbUtil.getDataByPath(ServiceUrlManager.getServiceAbsUrl("appMenus/bannerAppList.do"));
                // When the row is missing, the callback fires only if banner.json yields a
                // non-empty line; if reading the asset fails, the callback is never called.
                if (bannerCache.isNull()) {
                    requestBannerFormJson(context);
                } else {
                    if (callback != null) {
                        callback.onFinish();
                        callback = null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // onPostExecute runs after every background pass, so a network refresh is
                // requested whether or not cached data already existed.
                super.onPostExecute(o);
                //开启网络请求,更新数据,并且写入缓存数据库
                requestBannerFormNet();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void requestBannerFormNet() {
        try {
            //创建参数对象
            YTRequestParams params = new YTBaseRequestParams(0);
            //设置渠道
            params.put("CHNL_TYPE", "7");
            //设置机构号
            params.put("BANK_CODE", getBankCode());
            //获取随机数,安全
            String key = CryptoUtil.genRandomKey();

            // The request carries channel type "7" and the bank code, plus the random key shared
            // with the response handler.
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("appMenus/bannerAppList.do"), params, new APPResponseHandler<BannerListVo>(BannerListVo.class, key) {
                @Override
                public void onSuccess(BannerListVo result) {
                    // The parsed result is serialised back to JSON to replace the cached row with
                    // version "0.0.1", and the event carries the object itself so listeners need
                    // not reread the cache.
                    DataCacheDbUtil.updateCacheData(new DataCache(ServiceUrlManager.getServiceAbsUrl("appMenus/bannerAppList.do"), new Gson().toJson(result), "0.0.1"));
                    EventBus.getDefault().post(new ViewChangeNotifiEvent("banner", result));

                }

                @Override
                public void onFailure(String code, String msg) {
                    // On failure the request is only logged, and the cached or seeded banners stay
                    // as they were.
                    Logs.d(TAG, "onFailure:" + msg);
                }
            }, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBankCode() {
        return ((MyApplication) MyApplication.getInstance()).getBankCode();
    }

    @Override
    public void requestBannerFormJson(Context context) {
        String json = null;
        try {
            InputStreamReader isReader = new InputStreamReader(context.getResources().getAssets().open("banner.json"));
            BufferedReader bufReader = new BufferedReader(isReader);
            // Only the first line of the asset is read, so banner.json must hold its JSON on a
            // single line.
            json = bufReader.readLine();
            SafeCloseUtils.close(bufReader);
            SafeCloseUtils.close(isReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isNotEmpty(json)) {
            // The seed uses addCacheData because the row was just found missing, while a network
            // result replaces an existing row through updateCacheData.
            bannerCache = new DataCache(ServiceUrlManager.getServiceAbsUrl("appMenus/bannerAppList.do"), json, "0.0.1");
            DataCacheDbUtil.addCacheData(bannerCache);
            if (callback != null) {
                callback.onFinish();
                callback = null;
            }
        }
    }

    public BannerListVo getBannerListVo() {
        DataCache dataCache = DataCacheDbUtil.getDataByPath(ServiceUrlManager.getServiceAbsUrl("appMenus/bannerAppList.do"));
        // If the database has no row, the list is parsed from the bannerCache field, which holds
        // whatever initBannerList last read or seeded.
        return dataCache.isNull() ? BannerListVo.objectFromData(bannerCache.getCACHE_DATA()) : BannerListVo.objectFromData(dataCache.getCACHE_DATA());
    }

    /**
     * Clears the held references and the singleton, so the next getInstance call builds a new
     * manager.
     */
    public void destory() {
        callback = null;
        dataCacheManager = null;
        bannerCache = null;
        asyncTask = null;
        singleton = null;
    }
}
