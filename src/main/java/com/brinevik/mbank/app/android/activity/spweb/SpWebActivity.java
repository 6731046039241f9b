/*
 * Hosts one WebView that runs JavaScript with DOM storage, uses no cache and blocks file-system
 * access, while a shape loading indicator tracks page progress. initGui binds the three views and
 * then calls initWebView. initWebView applies the settings, removes three named JavaScript
 * interfaces, installs the progress-reporting chrome client and attaches the webViewClient field.
 * That client keeps every link inside this WebView, cancels any load that hits a certificate
 * error, and steps back one page when a load fails.
 */
package com.brinevik.mbank.app.android.activity.spweb;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.widget.shapeloading.LoadingView;

/**
 * 加载网页
 * 
 */
public class SpWebActivity extends YTBaseActivity {
	private final static String TAG = SpWebActivity.class.getSimpleName();
	private RelativeLayout rlSpWeb;
	private WebView webviewSp;
	/**
	 * Shows the progress percentage while loading and is hidden once progress reaches 100; nothing
	 * in this class makes it visible again.
	 */
	private LoadingView webviewProgress;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_sp_web;
	}

	@Override
	protected void initGui() {
		rlSpWeb = findViewById(R.id.rl_sp_web);
		webviewSp = findViewById(R.id.webview_sp);
		webviewProgress = findViewById(R.id.webview_progress);
		// Must run after the findViewById calls, because initWebView dereferences webviewSp
		// straight away and the chrome client later uses webviewProgress.
		initWebView();
	}
	@Override
	protected void initAction() {

	}
	@Override
	protected void initData() {

	}

	/**
	 * 初始化webview配置
	 */
	private void initWebView() {
		WebSettings webSettings = webviewSp.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);//打开js支持
		webSettings.setNeedInitialFocus(false);
		// LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 禁止访问文件系统
		webSettings.setAllowFileAccess(false);
		// 允许访问内容URL
		webSettings.setAllowContentAccess(true);
		// Both file-URL setters exist only from API 16, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			//禁止通过file URL访问其他文件
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		//混合模式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets the WebView decide which http subresources may still load
			// inside an https page.
			webviewSp.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 不保存密码
		webSettings.setSavePassword(false);
		webviewSp.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webviewSp.requestFocusFromTouch();
		webviewSp.setFocusable(true);
		webviewSp.setLongClickable(true);
		webviewSp.setHorizontalScrollBarEnabled(false);
		webviewSp.setVerticalScrollBarEnabled(false);
		// Returning true consumes the long press, so WebView's own long-press handling does not
		// run.
		webviewSp.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		removeUnSafeJavascriptInterface();
		setWebChromeClient(true);
		webviewSp.setWebViewClient(webViewClient);
	}

	/**
	 * 移除系统注入的不安全js接口
	 */
	private void removeUnSafeJavascriptInterface() {
		// Each name is removed whether or not it was ever registered on this WebView.
		webviewSp.removeJavascriptInterface("searchBoxJavaBridge_");
		webviewSp.removeJavascriptInterface("accessibility");
		webviewSp.removeJavascriptInterface("accessibilityTraversal");
	}


	/**
	 * 设置 WebChromeClient
	 * 
	 * @param isSupport 是否添加回调
	 */
	public void setWebChromeClient(boolean isSupport) {
		// Passing false detaches the chrome client, and the loading indicator then stops receiving
		// progress updates.
		if (!isSupport) {
			webviewSp.setWebChromeClient(null);
		} else {
			webviewSp.setWebChromeClient(new WebChromeClient() {
				// 加载进度
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// For example, 40 calls setProgress(40), while 100 hides the view instead of
					// setting it.
					if (newProgress == 100) {
						webviewProgress.setVisibility(View.GONE);
					} else {
						webviewProgress.setProgress(newProgress);
					}
				}
			});
		}
	}

	//处理https请求
	private WebViewClient webViewClient = new WebViewClient() {
		// Cancelling the handler means a page with any certificate error is not loaded at all.
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();// 证书校验失败时不继续加载
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.requestFocus();
			//在当前的webview中跳转到新的url
			view.loadUrl(url);
			// Returning true tells WebView the URL was handled here, and the loadUrl above keeps
			// navigation inside this activity.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logs.d(TAG, "onPageStarted----");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logs.d(TAG, "onPageFinished----");
		}

		// 报错后回调
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Every code, whether 404, 500 or any other, takes the same path: showError runs, then
			// the view goes back one page if it has history; without history the failed page
			// stays.
			switch (errorCode) {
				case 404:
				case 500:
				default:
					showError(errorCode, description);
					if (view.canGoBack()) {
						view.goBack();
					}
					break;
			}
		}
	};

	public void showError(int errorCode, String msg) {
	}
}
