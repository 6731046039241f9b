/*
 * Single-method contract that maps a requested URL to a WebResourceResponse, or to null.
 */
package com.brinevik.h5cache.intereceptor;

import android.webkit.WebResourceResponse;

/**
 * WebView资源请求拦截，返回null表示不拦截
 */
public interface H5CacheInterceptor {

    WebResourceResponse loadUrl(String url);
}
