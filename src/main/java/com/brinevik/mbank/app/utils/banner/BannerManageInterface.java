/*
 * Declares the banner loading steps: an initial load that reports through a callback, plus network
 * and bundled-JSON sources.
 */
package com.brinevik.mbank.app.utils.banner;

import android.content.Context;

import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;

public interface BannerManageInterface {

    void initBannerList(Context context, DynamicMenuManage.LoadMenuCallback callback);

    /**
     * 请求数据源
     */
    void requestBannerFormNet();

    /**
     * 请求资源
     */
    void requestBannerFormJson(Context context);
}
