/*
 * Passes each URL the WebView asks to load to the injected UrlReqInterceptor and returns its
 * response; a null interceptor or a null response makes the WebView fetch the resource itself.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YTResourceCacheClient extends WebViewClient {

	private UrlReqInterceptor urlInterceptor = null;

	 public YTResourceCacheClient(UrlReqInterceptor urlInterceptor) {
		this.urlInterceptor = urlInterceptor;
	}

	@Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse response = null;
		if (urlInterceptor != null) {
			response = urlInterceptor.intercept(url);
		}

		return response;
	}
}
