/*
 * Hosts a WebView page inside a fragment. It picks a starting URL from the fragment arguments or
 * the host activity's intent, configures the WebView and its clients, and switches between a
 * loading-wait layout, the web content and an error view as page callbacks arrive. currentUrl is
 * the state most decisions read: status-bar styling, whether requests may be served from the
 * embedded home cache, and what a retry reloads. Setup runs in onCreateView (inflate, find views)
 * and then onActivityCreated (URL, bars, WebView, bridge registration); onDestroyView unsubscribes
 * and drops the WebView. JavaScript messages arrive through prompt calls and go to
 * JsBridgeManager, and bridge results come back through dispatch and onEvent.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.homecache.HomeCacheManager;
import com.solvetec.froadsqbk.base.libs.fileutil.EmbedWebCacheUtil;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.StatisticsFacade;
import com.solvetec.froadsqbk.base.libs.managers.events.GenericModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.state.StatusInfo;
import com.solvetec.froadsqbk.base.libs.utils.ApkInstallUtils;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.BitmapUtil2;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.IntentHelper;
import com.solvetec.froadsqbk.base.libs.utils.NetworkUtil;
import com.solvetec.froadsqbk.base.libs.utils.NotificationUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.UrlUtils;
import com.solvetec.froadsqbk.base.libs.utils.sdk.StatusBarHelper;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.NavigateBtnView;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.views.events.EventCallback;
import com.solvetec.froadsqbk.base.libs.views.message.PageMessage;
import com.solvetec.froadsqbk.base.libs.views.filechooser.BluetoothBondReceiver;
import com.solvetec.froadsqbk.base.libs.views.filechooser.FileChooser;
import com.solvetec.froadsqbk.base.libs.views.filechooser.UiActivityHelper;
import com.solvetec.froadsqbk.base.libs.views.filechooser.WebViewDownloadListener;
import com.solvetec.froadsqbk.base.libs.views.fragments.web.WebViewHelper;
import com.solvetec.froadsqbk.base.libs.widgets.OpenMapPopupWindow;
import com.solvetec.froadsqbk.base.libs.widgets.SQLoadingWidget;
import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the bridge's event listener (dispatch), the error view's action listener (onAction), a
 * UI event subscriber (onEvent) and the click handler for both back controls.
 */
public class SQWebViewFragment extends BaseFragment2 implements JsEventListener, WebViewErrorView.ErrorActionListener, EventCallback, View.OnClickListener {
	private static final String TAG = SQWebViewFragment.class.getSimpleName();

	/**
	 * Event names passed to communicationListener.processCommunication. dispatch maps bridge type
	 * codes onto the first six, and handleUrlLoading sends EVENT_H5_SHOWINDEX when a link leads to
	 * an index URL.
	 */
	public static final String EVENT_OPEN = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_OPEN";//页面打开
	public static final String EVENT_CLOSE = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_CLOSE";//页面关闭
	public static final String EVENT_CLOSE_OTHER = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_CLOSE_OTHER";//关闭其他页面
	public static final String EVENT_OPEN_STATIC_VIEW = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_OPEN_STATIC_VIEW";//静态页面打开
	public static final String EVENT_H5_LOGOUT = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_LOGOUT_EVENT";//H5登出
	public static final String EVENT_H5_LOGIN = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_LOGIN_EVENT";//H5登入
	public static final String EVENT_H5_SHOWINDEX = "com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_SHOWINDEX_EVENT";//H5首页打开event
	/**
	 * setCurrentUrl ignores any URL that starts with this prefix, so neither this nor ERROR_URL
	 * can overwrite currentUrl; onPageFinished treats a page whose URL equals it as a failure.
	 */
	private static final String BLANK_URL = "about:blank";
	/**
	 * Loaded after onReceivedError to replace the failed page. Because it starts with BLANK_URL,
	 * currentUrl keeps the failing URL, which a retry then reloads.
	 */
	private static final String ERROR_URL = "about:blank?error";
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private ViewGroup webParent;
	private ViewGroup fullVideoContainer;
	private FrameLayout loadWaitLayout;
	private RelativeLayout webLayout;
	private NavigateBtnView navigateBtn;
	private FrameLayout naviLayout;
	private ImageView naviBackBtn;
	private TextView naviTitle;
	private SQLoadingWidget loadingWidget;	//锁屏
	private SQLoadingWidget webLoadingWidget;	//网页操作loading
	private WebViewErrorView errorView;
	private View headerPaddingView;

	private SocialBank socialBank;
	/**
	 * Handlers from SSL errors that are waiting for the user's choice; they are all proceeded and
	 * the list cleared when the error view reports action 2 for type 0.
	 */
	private List<SslErrorHandler> sslErrorHandlers = new ArrayList<>();
	/**
	 * Starts empty. After onActivityCreated it holds the argument URL, the intent URL or the
	 * application's index URL, and page callbacks keep it current.
	 */
	private String currentUrl = "";	//记录当前加载的网络页面url
	/**
	 * Reaches headerPaddingView only through updateHeaderVisibility, so setHeaderVisibility alone
	 * changes nothing on screen.
	 */
	private int headerVisibility = View.GONE;
	/**
	 * When true, handleUrlLoading lets the WebView load links itself, and updateNaviBar shows
	 * either the titled bar or the floating button instead of hiding both.
	 */
	private boolean fullScreen = false;
	private String titleColor = null;
	private String naviBackgroundColor = null;//导航的背景色
	private String titleText = null;
	/**
	 * Replaced by each file-chooser callback, so onActivityResult forwards results only to the
	 * most recent one.
	 */
	private FileChooser fileChooser = null;
	private BroadcastReceiver bondStateReceiver = null;
	/**
	 * Set when setupWebView defers the first load until the home cache reports back; onEvent
	 * reloads on value "1" only while this is true.
	 */
	private boolean homeCacheWaiting = false;

	/**
	 * Same as passing null: the URL then comes from the host intent or falls back to the index
	 * page.
	 */
	public static SQWebViewFragment newInstance() {
		return newInstance(null);
	}

	/**
	 * Stores the URL, which may be null, under "defaultUrl"; onActivityCreated falls back to the
	 * intent or the index URL when it is empty.
	 */
	public static SQWebViewFragment newInstance(String defaultUrl) {
		SQWebViewFragment f = new SQWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("defaultUrl", defaultUrl);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Called from onCreateView after rootView is inflated, and every findView lookup depends on
	 * that. The progress bar and WebView ids are resolved by name at runtime through AppResources
	 * instead of the R class.
	 */
	protected void initViews() {
		progressBar = (ProgressBar) findView(AppResources.getResourceId(activity, "id", "pb"));
		webView = (WebView) findView(AppResources.getResourceId(activity, "id", "webview"));
		fullVideoContainer = (ViewGroup) findView(R.id.fl_full_video);
		loadWaitLayout = (FrameLayout) findView(R.id.valueadded_load_wait_layout);
		webLayout = (RelativeLayout) findView(R.id.valueadded_load_web_layout);

		navigateBtn = (NavigateBtnView) findView(R.id.navigateFloatBtn);
		naviLayout = (FrameLayout) findView(R.id.naviLayout);
		naviBackBtn = (ImageView) findView(R.id.naviBackBtn);
		naviTitle = (TextView) findView(R.id.naviTitle);

		loadingWidget = (SQLoadingWidget) findView(R.id.sqLoading);
		webLoadingWidget = (SQLoadingWidget) findView(R.id.sqWebLoading);
		headerPaddingView = rootView.findViewById(R.id.paddingHeader);

		errorView = (WebViewErrorView) findView(R.id.sq_base_webview_error_viewgroup);
		errorView.setListener(this);

		naviBackBtn.setOnClickListener(this);
		navigateBtn.setOnClickListener(this);
		// Starts in the wait state: web layout and error view hidden, and the lock-screen loading
		// widget shown on the next frame.
		showLoadWait();
	}

	/**
	 * 屏幕model：根据头部是否显示及颜色设置状态栏文字模式
	 */
	public void updateScreenMode(){
		// Picks the second setScreenMode argument. It is 0 only when the header is not GONE, the
		// title color is not white, and either the stored status-bar color is invalid or the title
		// color is valid; otherwise it is 1. A hidden header, for example, always gives 1 whatever
		// the colors are.
		if (activity instanceof BaseActivity) {
			BaseActivity baseContext = (BaseActivity) activity;
			String bgColor = PreferenceStore.getStatusBarBgColor(baseContext);
			if(getHeaderVisibility() != View.GONE && !WebViewHelper.isWhiteColor(titleColor)
					&& (!WebViewHelper.isValidColor(bgColor) || WebViewHelper.isValidColor(titleColor))){
				baseContext.setScreenMode(2, 0);
			} else {
				baseContext.setScreenMode(2, 1);
			}
		}
	}

	/**
	 * 状态栏头部是否显示
	 */
	public void updateHeaderVisibility(){
		// headerPaddingView is null until initViews runs, so calls made before onCreateView are
		// ignored.
		if (headerPaddingView != null){
			headerPaddingView.setVisibility(headerVisibility);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SQLog.d(TAG, "onActivityCreated");
		// A non-empty "defaultUrl" argument wins; a missing bundle or an empty value falls back to
		// initDefaultUrl, which reads the host intent.
		Bundle bundle = getArguments();
		if(bundle != null){
			String defaultUrl = bundle.getString("defaultUrl");
			// Assigned directly rather than through setCurrentUrl, so a null argument is stored as
			// is until initDefaultUrl replaces it.
			currentUrl = defaultUrl;
			if(StringUtils.isEmptyObject(defaultUrl)){
				initDefaultUrl();
			}
		}else{
			initDefaultUrl();
		}
		// The order matters: the bars read currentUrl and the color fields, and setupWebView
		// starts or defers the first load of currentUrl, so the URL must be settled first; the
		// bridge is registered once the WebView has its clients.
		updateNaviBar();//设置标题栏
		updateStatusBarStyle();
		setupWebView();
		SQLog.d(TAG, "onActivityCreated>>>onAttacheWebiew " + hashCode() + " webview(" + webView.hashCode() + ")");
		JsBridgeManager.getInstance().registerWebView(webView, this);
		// Subscribes to the UI events handled in onEvent; onDestroyView unsubscribes.
		UIHandlerManger.getInstance().subscribeEvent(this);
	}


	/**
	 * Colors the padding header with the navigation color, else the stored status-bar color, else
	 * white, and then sizes it and shows or hides it.
	 */
	private void updateStatusBarStyle(){
		SQLog.i(TAG, "updateSdkStatusBarStyle: ");
		if (activity instanceof BaseActivity) {
			BaseActivity baseContext = (BaseActivity) activity;
			String bgColor = PreferenceStore.getStatusBarBgColor(activity);
			//将导航的背景色设置到头部
			if(WebViewHelper.isValidColor(naviBackgroundColor)){
				headerPaddingView.setBackgroundColor(WebViewHelper.parseColorOrDefault(activity, naviBackgroundColor));
			} else if(WebViewHelper.isValidColor(bgColor)){
				headerPaddingView.setBackgroundColor(WebViewHelper.parseColorOrDefault(baseContext, bgColor));
			} else{
				headerPaddingView.setBackgroundColor(Color.WHITE);
			}
			// The padding header is used only in status-bar mode 2 on devices that support
			// translucency; in every other case it is hidden.
			if (socialBank.getStatusBarMode() == 2
					&& DisplayUtils.isTranslucentSupported()){
				ViewGroup.LayoutParams headerLP = headerPaddingView.getLayoutParams();
				headerLP.height = StatusBarHelper.resolveStatusBarHeight(baseContext, socialBank);
				headerPaddingView.setLayoutParams(headerLP);

				// An index page whose socialBank settings do not ask for the padding header is
				// drawn edge to edge with screen mode (2, 1).
				if (UrlUtils.isIndexUrl(currentUrl) && !socialBank.whetherIndexUrlShowPaddingHeader()){
					SQLog.d(TAG, "will set fullscreen translucent and white status txt color mode");
					setHeaderVisibility(View.GONE);
					updateHeaderVisibility();
					baseContext.setScreenMode(2, 1);
				}else{
					SQLog.i(TAG, getHeaderVisibility() == View.VISIBLE ? "will show padding statusbar header" : "hide padding statusbar header");
					Intent intent = baseContext.getIntent();
					if(intent != null){
						// The fullscreen extra is read once and then removed, so later calls, such
						// as those from handleUrlLoading, keep the visibility set here; true hides
						// the header and false shows it.
						if(intent.hasExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_FULLSCREEN")){
							boolean fullscreen = intent.getBooleanExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_FULLSCREEN", false);
							intent.removeExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_FULLSCREEN");
							setHeaderVisibility(fullscreen ? View.GONE : View.VISIBLE);
						}
					}
					updateHeaderVisibility();
					updateScreenMode();
				}
			} else{
				setHeaderVisibility(View.GONE);
				updateHeaderVisibility();
			}
		} else {
			SQLog.e(TAG, "initFragmentTheme: mContext is not BaseActivity");
		}
	}

	/**
	 * Returns early until initViews has found the views. With fullScreen false both controls are
	 * hidden. With it true, the titled bar appears only when titleText is not blank, is not
	 * "false", and both colors are valid; otherwise the floating button is shown.
	 */
	private void updateNaviBar(){
		if(navigateBtn == null || naviLayout == null){
			return;
		}

		if(!fullScreen ){//如果为假
			navigateBtn.setVisibility(View.GONE);
			naviLayout.setVisibility(View.GONE);
		} else { // 如果为真
			if(StringUtils.isBlank(titleText) || "false".equals(titleText)//如果没有标题文字或者标题文字显示为false或者没有颜色文字颜色，则显示返回页面的小花
					|| !WebViewHelper.isValidColor(titleColor) || !WebViewHelper.isValidColor(naviBackgroundColor)){
				navigateBtn.setVisibility(View.VISIBLE);
				naviLayout.setVisibility(View.GONE);
			} else {//显示文字标题
				naviTitle.setText(titleText);
				naviTitle.setTextColor(WebViewHelper.parseColorOrDefault(activity, titleColor));
				naviLayout.setBackgroundColor(WebViewHelper.parseColorOrDefault(activity, naviBackgroundColor));
				// The back arrow is recolored to the title color so it matches the title text.
				naviBackBtn.setImageBitmap(BitmapUtil2.recolorResource(activity, R.drawable.sq_base_icon_header_back,
						WebViewHelper.parseColorOrDefault(activity, titleColor)));
				navigateBtn.setVisibility(View.GONE);
				naviLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initDefaultUrl() {
		// A jump URL taken from the intent comes before the plain extra. If both are empty, the
		// application's index URL is used and the header visibility is left alone; any explicit
		// URL makes the header visible.
		Intent mIntent = activity.getIntent();
		String urlFromDeep = mIntent.getStringExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL");
		String urlFromIntent = ApkInstallUtils.getJumpUrlFromIntent(mIntent);

        String defaultUrl;
		if (urlFromIntent != null){
			SQLog.d(TAG, "initDefaultLoadUrl>>>intentUrl:" + urlFromIntent);
            defaultUrl = urlFromIntent;
		} else{
            defaultUrl = urlFromDeep;
        }
        SQLog.d(TAG, "initDefaultLoadUrl>>>defaultUrl:" + defaultUrl);
		if (StringUtils.isEmpty(defaultUrl)) {
            setCurrentUrl(SQApplication.getApp().getIndexUrl());
        } else {
            setCurrentUrl(defaultUrl);
			setHeaderVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onAction(int type,int action) {
		if (type == 1) {
			if (action == 2 ) {
				// A retry with no network does nothing, so the error view stays on screen.
				if (NetworkUtil.isNetworkConnected(activity)) {
					startLoading();
				} //no network
			} else if (action == 3) {
				Activity hostActivity = getActivity();
				if(hostActivity != null){
					hostActivity.finish();
				}
		    } else if (action == 4) {
				NotificationUtil.openSettings(activity);
		    }
	   	} else if (type == 0) {
	    	//ssl errro
			if (action == 2 && !sslErrorHandlers.isEmpty()) {
				for(SslErrorHandler sslErrorHandler : sslErrorHandlers){
					sslErrorHandler.proceed();
				}
				sslErrorHandlers.clear();
				errorView.setVisibility(View.GONE);
			} else if (action == 4) {
				NotificationUtil.openSettings(activity);
			}
	    }
	}

	/**
	 * Two seconds after loading starts or the fragment resumes, offers the return link if the wait
	 * screen is still up; the isVisible check skips it once the fragment is hidden or detached.
	 */
	private void scheduleReturnButton() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isVisible()) {
					showReturnButton();
				}
			}
		}, 2000);
    }

	public void showReturnButton() {
		// Shown only while the wait layout is visible and the titled bar is not. With the header
		// hidden, the link is pushed down by the status-bar height so the status bar does not
		// cover it.
		if(this.loadWaitLayout.getVisibility() == View.VISIBLE && naviLayout.getVisibility() != View.VISIBLE){
			TextView loadWaitReturn = (TextView) findView(R.id.load_wait_return);
			int statusBarHeight = StatusBarHelper.resolveStatusBarHeight(this.activity, socialBank);
			if(statusBarHeight != 0 && getHeaderVisibility() == View.GONE && loadWaitReturn.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadWaitReturn.getLayoutParams();
				layoutParams.topMargin = statusBarHeight;
				loadWaitReturn.setLayoutParams(layoutParams);
			}
			loadWaitReturn.setVisibility(View.VISIBLE);
		}
	}

	public void showErrorPage() {
		showLoadErrorView(1, null);
	}

	/**
	 * The error view's second argument is true unless the socialBank app type is 0. For SSL errors
	 * the handler is queued here so onAction can proceed it later.
	 */
	private void showLoadErrorView(int errorType, @Nullable SslErrorHandler sslErrorHandler) {
		boolean isStandalone;
		if (socialBank.getSocialBankAppType() == 0){
			isStandalone  = true;
		}else{
			isStandalone = false;
		}
		SQLog.d(TAG, "showLoadErrorView>>>isStandalone:" + isStandalone);
		if(errorType == 0){
			sslErrorHandlers.add(sslErrorHandler);
		}
		errorView.showWithoutUrl(errorType, !isStandalone);
	}

	/**
	 * Hides the return link again so scheduleReturnButton can bring it back. The loading widget is
	 * shown in a post so it runs after the layout pass.
	 */
	private void showLoadWait() {
		TextView textView = (TextView)findView(R.id.load_wait_return);
		textView.setVisibility(View.GONE);
		loadWaitLayout.setVisibility(View.VISIBLE);
		webLayout.setVisibility(View.GONE);
		if(errorView != null){
			errorView.setVisibility(View.GONE);
		}
		loadWaitLayout.post(new Runnable() {
			@Override
			public void run() {
				if(loadingWidget != null){
					loadingWidget.show(socialBank);
				}
			}
		});
	}

	/**
	 * Called from both onReceivedTitle and onPageFinished, so whichever comes first reveals the
	 * page; each call reports a page start to StatisticsFacade.
	 */
	private void showWebContent() {
		loadWaitLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.VISIBLE);
		loadingWidget.hide();
		StatisticsFacade.getInstance().onPageStart();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		String defUserAgent = webSettings.getUserAgentString();
		// The default agent string is extended from socialBank before any page loads, so the first
		// request already carries it.
		defUserAgent = WebViewHelper.buildUserAgent(defUserAgent, socialBank);
		webSettings.setUserAgentString(defUserAgent);
		SQLog.d(TAG, "ualog:"+defUserAgent);
		WebViewHelper.setupWebView(webView, webSettings, new WebViewDownloadListener(activity));
		// The three openFileChooser overloads are not overrides; they match the method names that
		// pre-Lollipop WebViews look up, while onShowFileChooser serves Lollipop and later. Each
		// one creates a new FileChooser, which onActivityResult later feeds.
		webView.setWebChromeClient(new WebChromeClient() {
			private View customView = null;
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				fileChooser = new FileChooser(SQWebViewFragment.this);
				fileChooser.openFileChooser(filePathCallback);

			}
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
				fileChooser = new FileChooser(SQWebViewFragment.this);
				fileChooser.openFileChooserWithType(filePathCallback, acceptType);
			}
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
				fileChooser = new FileChooser(SQWebViewFragment.this);
				fileChooser.openFileChooserWithCapture(filePathCallback, acceptType, capture);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				fileChooser = new FileChooser(SQWebViewFragment.this);
				return fileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
    	     	SQLog.d("console", "message:"+cm.message() + " lineNumber:"+cm.lineNumber() + " sourceId:"+cm.sourceId() + " messageLevel:"+cm.messageLevel());
    	     	return super.onConsoleMessage(cm);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			    progressBar.setProgress(newProgress);
			    if (newProgress == 100) {
					SQLog.d(TAG, "onProgressChanged : 100");
			        if (progressBar.isShown()) {
			            progressBar.setVisibility(View.GONE);
			        }
			    }
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				SQLog.i(TAG, "onReceivedTitle: " + title);
				WebViewHelper.initWebView(view);
				showWebContent();
			    if (progressBar.getProgress() < 100) {
			        progressBar.setVisibility(View.VISIBLE);
			    }
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				JsBridgeManager bridgeManager = JsBridgeManager.getInstance();
					bridgeManager.resumeWebView(view);
				SQLog.d(TAG,"onJsPrompt>>>message:" + message);
				bridgeManager.handleMessage(view, message);
				result.confirm();
				return true;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				SQLog.d(TAG, "show custom view");
				webParent = (ViewGroup) webView.getParent(); // 这里webview的父容器根据需求
				webParent.removeView(webView);
				fullVideoContainer.addView(view);// 要显示的视频videoview
				fullVideoContainer.setVisibility(View.VISIBLE);
				customView = view;
				super.onShowCustomView(view, callback);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
			}

			@Override
			public void onHideCustomView() {
				SQLog.d(TAG, "hide custom view");
				if (customView != null) {
					webParent.addView(webView);
					fullVideoContainer.removeAllViews();
					fullVideoContainer.setVisibility(View.GONE);
					customView = null;
				}
				super.onHideCustomView();
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		});
	    webView.setWebViewClient(new WebViewClient(){
	           @Override
	           public void onLoadResource(WebView view, String url) {
				SQLog.d(TAG, "onLoadResource:" + url);
	           }

			@Override
			public void onPageFinished(WebView view, String url) {
				SQLog.i(TAG, "onPageFinished>>>url:" + url);
				setCurrentUrl(url);
				progressBar.setVisibility(View.GONE);
				showWebContent();
				JsBridgeManager.getInstance().activateWebView(view);
				if (isAdded()) {
					if (BLANK_URL.equals(view.getUrl())) {
						showErrorPage();
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				SQLog.d(TAG, "onPageStarted:" + url);
				setCurrentUrl(url);
				progressBar.setVisibility(View.VISIBLE);
				JsBridgeManager.getInstance().suspendWebView(view);
				StatisticsFacade.getInstance().onAppExit();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				SQLog.i(TAG, "onReceivedError>>>errorCode:" + errorCode + ">>>description:"+description+">>>failingUrl:" + failingUrl);
				setCurrentUrl(failingUrl);
				showErrorPage();
				loadUrl(ERROR_URL);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				SQLog.e(TAG, "onReceivedSslError error info is " + error);
				showLoadErrorView(0, handler);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				//离线失效的情况下，不拦截请求
				//只拦截首页的请求，避免子页面加载图片等资源也进行判断
				if (!socialBank.isSupportOffline()){
					return null;
				}
				if (socialBank.getSdkEmbedHomeMode() != 0){
					return null;
				}
				if (UrlUtils.isIndexUrl(currentUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					return EmbedWebCacheUtil.shouldIntercept(view, request);
				}else{
					return null;
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				//离线失效的情况下，不拦截请求
				//只拦截首页的请求，避免子页面加载图片等资源也进行判断
				if (!socialBank.isSupportOffline()){
					return null;
				}
				if (socialBank.getSdkEmbedHomeMode() != 0){
					return null;
				}
				if (UrlUtils.isIndexUrl(currentUrl)){
					return EmbedWebCacheUtil.shouldIntercept(view, Uri.parse(url));
				}else{
					return null;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SQLog.d(TAG, "shouldOverrideUrlLoading>>>url:" + url);
				if (URLUtil.isNetworkUrl(url)  || URLUtil.isFileUrl(url)) {
					if (UrlUtils.isApkUrl(url)){
						UiActivityHelper.openExternalUrl(activity, url);
						return true;
					}
					return handleUrlLoading(view, url);
				}
				if (url.startsWith ("smsto:")) {
					IntentHelper.sendSms(activity, url);
					return true;
				}
				if (url.startsWith ("tel:")) {
					WebViewHelper.openPage(activity, url);
					return true;
				}
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return false;
				} catch (Exception e) {
					SQLog.i(TAG, "Webview Error no suport schema:" + e.getMessage());
					ToastUtil.showMessage(activity, R.string.sqsdk_base_no_package_installed);
					return true;
				}
			}
    });

		SQLog.d(TAG, "init loadUrl:" + currentUrl);
		// When the index page would come from the home cache and the cache manager reports status
		// 20, the first load waits; a later type 33 event in onEvent calls loadDefaultUrl.
		if(socialBank.getSdkEmbedHomeMode() == 0 && socialBank.isSupportOffline()
				&& UrlUtils.isIndexUrl(currentUrl)
				&& HomeCacheManager.getInstance().getStatus() == 20){
			SQLog.d(TAG, "wait homecache complete...");
			homeCacheWaiting = true;
		} else{
			loadDefaultUrl();
		}
	}

	/**
	 * Returns false in full-screen mode so the WebView loads the link itself; otherwise it loads
	 * the link here with a Referer header and returns true. Any index URL is announced to the
	 * listener, and moving from a non-index page to an index page records the URL and restyles the
	 * status bar.
	 */
	private boolean handleUrlLoading(WebView view, String url){
		// Read before currentUrl can change below, so the Referer names the page the link came
		// from.
		String lastUrl = currentUrl;
		updateNaviBar();//更新标题栏
		if(fullScreen){
			return false;
		}
		if(UrlUtils.isIndexUrl(url)){
			if(communicationListener != null){
				PageMessage pm = new PageMessage();
				pm.setUrl(url);
				communicationListener.processCommunication(EVENT_H5_SHOWINDEX, pm);
			}
			// Only moving into the index page restyles; moving between index URLs keeps the
			// current style.
			if(!UrlUtils.isIndexUrl(currentUrl)){
				setCurrentUrl(url);
				updateStatusBarStyle();
			}
		}
		HashMap<String, String> mapHeader = new HashMap<String, String>();
		mapHeader.put("Referer", lastUrl);
		view.loadUrl(url, mapHeader);
		return true;
	}

	public void setHeaderVisibility(int visibility) {
		this.headerVisibility = visibility;
	}

	public boolean isBridgeAttached() {
		// False once onDestroyView has released the WebView.
		return webView != null ? JsBridgeManager.getInstance().isWebViewReady(webView) : false;
	}

	@Override
	public void onEvent(int type, Object object) {
		if(webView == null){
			return;
		}
		if(33 == type){
			if(socialBank.getSdkEmbedHomeMode() == 0){
				if(UrlUtils.isIndexUrl(currentUrl)){
					StatusInfo statusInfo = (StatusInfo)object;
					SQLog.e(TAG, "资源更新广播： " + statusInfo.getValue() + " " + statusInfo.getName());
					// Value "0" always reloads; value "1" reloads only if setupWebView deferred
					// the first load. Both apply only on the index page in embed home mode 0.
					if("0".equals(statusInfo.getValue()) || ("1".equals(statusInfo.getValue()) && homeCacheWaiting)){
						loadDefaultUrl();
					}
				}
			}
		} else if(type == 18){
			// A show request that arrives while the widget is already loading is ignored.
			if(!webLoadingWidget.isLoading()){
				int hashCode = (int)object;
				if(hashCode == webView.hashCode()){
					webLoadingWidget.show(socialBank);
				}
			}
		} else if(type == 19){
			int hashCode = (int)object;
			if(hashCode == webView.hashCode()){
				webLoadingWidget.hide();
			}
		}
	}

	// APP根据URL重定向加载不同页面
	public void redirectUrl(String url) {
		setUrlWithMode(url,0);
	}

	/**
	 * Loads only when the URL differs from currentUrl, so passing the same URL again does not
	 * reload. fullscreen 1 shows the header when the translucent status-bar mode applies, 2 hides
	 * it, and any other value leaves it as is; redirectUrl, for example, passes 0.
	 */
	public void setUrlWithMode(String url, int fullscreen){
		if(!url.equals(currentUrl)){
			setCurrentUrl(url);
			loadUrl(currentUrl);
		}
		if(fullscreen == 1){ // 显示状态栏
			if (getSocialBank().getStatusBarMode() == 2 && DisplayUtils.isTranslucentSupported()) {
				setHeaderVisibility(View.VISIBLE);
				updateHeaderVisibility();
			}
		} else if(fullscreen == 2){ // 不显示状态栏
			setHeaderVisibility(View.GONE);	//隐藏状态栏
			updateHeaderVisibility();
		}
	}

	/**
	 * Null and about:blank-prefixed URLs are ignored so placeholder and error pages never replace
	 * the last real page; loading ERROR_URL, for example, leaves currentUrl unchanged.
	 */
	public void setCurrentUrl(String url){
		if(url == null || url.startsWith(BLANK_URL)){
			return;
		}
		this.currentUrl = url;	//记录页面URL
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * Does nothing after onDestroyView has released the WebView.
	 */
	public void loadUrl(final String url){
		SQLog.d(TAG, "loadUrl with url: " + url);
		if(webView != null){
			webView.loadUrl(url);
		}
	}

	/**
	 * Negative steps go back and positive steps go forward; onClick passes -1.
	 */
	public void goBackOrForward(int steps) {
		if(webView != null){
			webView.goBackOrForward(steps);
		}
	}

	public void clearHistory() {
		if(webView != null){
			webView.clearHistory();
		}
	}

	public boolean canGoBack() {
		if(webView != null){
			return webView.canGoBack();
		}
		return false;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public void setNaviBackgroundColor(String color){
		this.naviBackgroundColor = color;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * Applies the user agent together with socialBank through WebViewHelper; ignored once the
	 * WebView is released.
	 */
	public void setWebSettings(String ua){
		if(webView != null){
			WebViewHelper.applyUserAgent(webView.getSettings(), ua, socialBank);
		}
	}

	public int getHeaderVisibility() {
		return headerVisibility;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Posted to the WebView's queue and checked again there, because the WebView may be released
	 * before the post runs; currentUrl is read when the post runs, not when it is queued.
	 */
	public void loadDefaultUrl(){
		SQLog.d(TAG, "loadDefaultUrl: " + currentUrl);
		if(webView != null){
			webView.post(new Runnable() {
				@Override
				public void run() {
					if(webView != null){
						loadUrl(currentUrl);
					}
				}
			});
		}
	}

	public WebView getWebView(){
		return webView;
	}


    /**
     * Retry path from the error view: back to the wait screen, a new return-link timer, and a
     * reload of currentUrl, which still holds the URL that failed.
     */
    private void startLoading() {
		scheduleReturnButton();
		showLoadWait();
        loadUrl(currentUrl);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fileChooser != null && (requestCode == 300 || requestCode == 500)){
			fileChooser.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
		SQLog.d(TAG, "onAttach");
    }

    @Override
    public void onDestroy() {
		SQLog.d(TAG, "onDestroy");
		ModulesManager.getInstance().handleModuleEvent(new GenericModuleEvent());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
		SQLog.d(TAG, "onDestroyView");
		UIHandlerManger.getInstance().unSubscribeEvent(this);
		if(webLoadingWidget != null && webLoadingWidget.isLoading()){
			webLoadingWidget.hide();
		}
		if (webView != null) {
			SQLog.d(TAG, "onDestroyView " + hashCode() + " webview(" + webView.hashCode() + ") webUrl " + webView.getUrl());
			webView.stopLoading();
			webView = null;
		}
		super.onDestroyView();
    }

    @Override
    public void onPause() {
		super.onPause();
		SQLog.d(TAG, "onPause");
		JsBridgeManager.getInstance().disableWebView(webView);
    	webView.onPause();
    }

    @Override
    public void onResume() {
		super.onResume();
		SQLog.d(TAG, "onResume");
    	webView.onResume();
    	scheduleReturnButton();
		JsBridgeManager.getInstance().enableWebView(webView);
    }

    @Override
	public void onStart() {
		super.onStart();
		SQLog.d(TAG, "onStart");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		bondStateReceiver = new BluetoothBondReceiver();
		activity.registerReceiver(bondStateReceiver, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		SQLog.d(TAG, "onStop");
		if (bondStateReceiver != null) {
			activity.unregisterReceiver(bondStateReceiver);
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			SQLog.d(TAG, "onConfigurationChanged orientation ORIENTATION_LANDSCAPE");
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			SQLog.d(TAG, "onConfigurationChanged orientation ORIENTATION_PORTRAIT");
			break;
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	SQLog.d(TAG, "onCreateView");
    	rootView = inflater.inflate(R.layout.sq_base_webview_fragment, container, false);
    	socialBank = getSocialBank();
		initViews();
    	return rootView;
    }

    @Override
	public void dispatch(int type, Object obj) {
		FragmentCommunicationListener listener = communicationListener;
		SQLog.d(TAG, "processContainerEvents>>>eventType:" + type);
	    if (listener != null) {
	    	if (1 == type) {
	    		listener.processCommunication(EVENT_OPEN, obj);
			} else if (0 == type) {
				listener.processCommunication(EVENT_CLOSE, obj);
			} else if (2 == type) {
				listener.processCommunication(EVENT_CLOSE_OTHER, obj);
			} else if (3 == type) {
				listener.processCommunication(EVENT_OPEN_STATIC_VIEW, obj);
			}else if (9 == type) {
				listener.processCommunication(EVENT_H5_LOGOUT, obj);
			}else if (10 == type) {
				listener.processCommunication(EVENT_H5_LOGIN, obj);
			}else if (11 == type && isAdded()){
				OpenMapPopupWindow openMapPopupWindow = new OpenMapPopupWindow(getActivity(), (Map) obj);
				openMapPopupWindow.setOnDismissListener(openMapPopupWindow);
				openMapPopupWindow.showAtBottom(webView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.naviBackBtn || v.getId() == R.id.navigateFloatBtn)
			if(canGoBack()){	//如果可以返回
				goBackOrForward(-1);
			}else{
				if(activity instanceof SqMainMultiContentActivity){
					((SqMainMultiContentActivity)activity).closeCurrentView();
				}
			}
	}
}
