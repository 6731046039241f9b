/*
 * Builds and shows the app's modal dialogs: a first-launch privacy dialog, a QR-code-payment
 * notice with a five-second countdown, a plain web notice, an agreement dialog, a scripted web
 * dialog and a face-agreement consent dialog. Every show method reuses the one static
 * splashDialog, cancelling a dialog that is still showing before building a new one, so at most
 * one of these dialogs is on screen at a time. Each one sizes its window from the screen's pixel
 * metrics, is made non-cancelable, and is shown only when the passed Context, cast to Activity, is
 * not finishing. The countdown dialog splits its work: a Timer thread ticks curTime and a static
 * Handler updates the shared tvOk button, then wires the final confirm to dialogConfirmInterfaceOk
 * and mContext.
 */
package com.brinevik.mbank.app.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.plugin.WebDialogListener;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.properties.On_Off;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述: 首次登陆弹窗
 */
public class SplashDialogUtil {
    public static final String TAG = SplashDialogUtil.class.getSimpleName();
    /**
     * Stored by showSplashDialogScanningCode so that the Handler can call confirm() on it once the
     * countdown ends and the user taps the enabled button.
     */
    public static DialogConfirmInterface dialogConfirmInterfaceOk;

    /**
     * Called after the positive button of the first-launch or agreement dialog is tapped, once the
     * dialog has been dismissed.
     */
    public interface OkBtnListener {
        void doAfterOkBtnClick();
    }

    /**
     * Called after the cancel button of the first-launch or QR-code dialog is tapped, once the
     * dialog has been dismissed or released.
     */
    public interface CancelBtnListener {
        void doAfterCancelBtnClick();
    }

    /**
     * Holds the single dialog shared by every show method; some cancel paths set it to null, so
     * code that reads it later must not assume it is still set.
     */
    public static Dialog splashDialog;
    /**
     * Checkbox state for showSplashDialog, reset to false each time that dialog or the agreement
     * dialog is built; it decides whether the OK tap is saved to preferences.
     */
    public static boolean isCheck = false;
    /**
     * Filled by showFaceAgreementDialog; its length, together with startTxt's, marks where each
     * colour span starts and ends.
     */
    private static String agreementName = "";
    private static String startTxt = "";
    /**
     * Checkbox state for the face-agreement dialog; it is true only while the OK button there is
     * enabled.
     */
    private static boolean isCheckForPrivacy = false;
    /**
     * Context for the static Handler and for TextViewURLSpan, which have no Context of their own;
     * it is set by the QR-code and face-agreement dialogs and must be an Activity, because the
     * Handler casts it.
     */
    private static Context mContext;

    /**
     * Builds the first-launch privacy dialog, loads the bank's protectInformation page into its
     * WebView and wires a checkbox plus OK and cancel buttons. The Context must be an Activity:
     * the isFinishing check casts it, and a ClassCastException or any other failure is only
     * printed by the catch.
     */
    public static void showSplashDialog(final Context context, final OkBtnListener okBtnListener, final CancelBtnListener cancelBtnListener) {
        try {
            // Cancels a dialog still showing from an earlier call before splashDialog is
            // overwritten, so the old one is not left orphaned on screen.
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            // The checkbox always starts unticked, so a tick from an earlier dialog is not carried
            // over into this one.
            isCheck = false;
            splashDialog = new Dialog(context, R.style.EasyDialogStyle);
            splashDialog.setContentView(R.layout.dialog_spalsh);
            splashDialog.setCancelable(true);
            splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView title = splashDialog.findViewById(R.id.title);
            TextView tv_cancel = splashDialog.findViewById(R.id.tv_cancel);
            TextView tv_ok = splashDialog.findViewById(R.id.tv_ok);
            ImageView img_splash = splashDialog.findViewById(R.id.img_splash);
            WebView webview = splashDialog.findViewById(R.id.webview);
            // The same bank-number check appears again below to blank the title; the two checks
            // are independent, so for that number the extra tips row is shown and the title is
            // empty.
            if ("2200".equals(Constans.getBankNo(context))) {
                splashDialog.findViewById(R.id.ll_no_tips).setVisibility(View.VISIBLE);
            }
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                // Gives NetUtil's helper the first chance to answer each request; only when it
                // returns null does the default WebViewClient handling run.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    WebResourceResponse req = NetUtil.shouldInterceptRequestHelp(view, request);
                    if (req != null) {
                    } else {
                        req = super.shouldInterceptRequest(view, request);
                    }
                    return req;
                }
            });
            // The two title checks run in order, but since each tests a different bank number, at
            // most one of them changes the title.
            if ("1200".equals(Constans.getBankNo(context))) {
                title.setText("隐私政策");
            }
            if ("2200".equals(Constans.getBankNo(context))) {
                title.setText("");
            }

            String serviceUrl = ServiceUrlManager.getServiceBaseUrl();
            String bankNo = Constans.getBankNo(context);
            // The bank number is inserted as a path segment between the fixed perPrivacy prefix
            // and the page name.
            String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/protectInformation.html";

            webview.loadUrl(resultUrl);
            webview.setVerticalScrollBarEnabled(false);

            //checkbox默认是没有打钩状态
            img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    splashDialog.dismiss();
                    if (cancelBtnListener != null) {
                        cancelBtnListener.doAfterCancelBtnClick();
                    }
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    splashDialog.dismiss();
                    // The "SplashDialog" preference is written only when the box was ticked, while
                    // splashTag below is set on every OK tap; this assumes the application object
                    // is a YTBaseApplication.
                    if (isCheck) {
                        SharedPreferencesUtil.setSharePreference(context, "SplashDialog", "true", "SplashActivity");
                    }
                    ((YTBaseApplication) context.getApplicationContext()).splashTag = true;
                    if (okBtnListener != null) {
                        okBtnListener.doAfterOkBtnClick();
                    }

                }
            });
            img_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the flag and swaps the checkbox image to match, so the image always
                    // shows the value that the OK handler will read.
                    if (isCheck) {
                        isCheck = false;

                        img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
                    } else {
                        isCheck = true;
                        img_splash.setImageResource(R.drawable.img_splash_dilaog_check);
                    }

                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);


            WindowManager.LayoutParams lp = splashDialog.getWindow().getAttributes();
            // On a 1080 by 1920 screen this gives a window of 864 by 1440 pixels; the int cast
            // drops any fraction.
            lp.width = (int) (dm.widthPixels * 0.8); //宽度

            lp.height = (int) (dm.heightPixels * 0.75); //高度
            splashDialog.getWindow().setAttributes(lp);
            // Overrides the earlier setCancelable(true), so the back key cannot close the dialog
            // and only its buttons can.
            splashDialog.setCancelable(false);

            // Showing a dialog for an Activity that is finishing would fail, so in that case the
            // dialog is built but never shown.
            if (!((Activity) context).isFinishing()) {
                splashDialog.show();
            }

        } catch (Exception e) {
            // Every failure in building the dialog ends here and is only printed, so the caller
            // gets no sign that nothing was shown.
            e.printStackTrace();
        }

    }


    /**
     * The countdown timer of the QR-code dialog; the cancel button and the Handler both cancel it,
     * and the cancel button also sets it to null.
     */
    public static Timer mTimer;

    /**
     * Shows the QR-code-pay notice, whose confirm button counts down before it accepts a tap. The
     * Context and the confirm interface are kept in static fields because the Handler that
     * finishes the countdown has no other way to reach them.
     */
    public static void showSplashDialogScanningCode(final Context context, final OkBtnListener okBtnListener, final CancelBtnListener cancelBtnListener, final DialogConfirmInterface dialogConfirmInterface) {
        mContext = context;
        dialogConfirmInterfaceOk = dialogConfirmInterface;
        try {

            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            splashDialog = new Dialog(context, R.style.EasyDialogStyle);
            splashDialog.setContentView(R.layout.dialog_spalsh_scanningcode);
            splashDialog.setCancelable(true);
            splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tv_cancel = splashDialog.findViewById(R.id.tv_cancel);
            // Stored in a static field rather than a local, because the Handler restyles this
            // button and attaches its listener later from outside this method.
            tvOk = splashDialog.findViewById(R.id.tv_ok);
            WebView webview = splashDialog.findViewById(R.id.webview);

            // Starting from curTime 0, the first tick sets it to MAX_TIMER (5), and the ticks
            // after it send 4, 3, 2, 1 and 0, so the Handler gets six messages about a second
            // apart. On receiving 0 the Handler cancels the timer, so the wrap back to MAX_TIMER
            // happens only on the first tick.
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (curTime == 0) {
                        curTime = MAX_TIMER;
                    } else {
                        curTime--;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = curTime;
                    // The tick runs on the Timer's own thread, so the value goes to mHandler,
                    // which touches tvOk on the Handler's thread.
                    mHandler.sendMessage(message);
                }
            };
            mTimer = new Timer();
            // A delay of 0 makes the first tick fire at once, so the button shows its countdown
            // text without waiting a second.
            mTimer.schedule(mTimerTask, 0, 1000);

            String serviceUrl = ServiceUrlManager.getServiceBaseUrl();
            String bankNo = Constans.getBankNo(context);
            String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/QRCodePay.html";

            webview.loadUrl(resultUrl);
            webview.setVerticalScrollBarEnabled(false);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A non-zero curTime means the countdown is still running, so the timer is
                    // stopped and curTime is reset so that a later dialog starts from the top.
                    if (curTime != 0) {
                        curTime = 0;
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // dismiss() and the confirm interface's cancel() run only while the Activity
                    // is alive, but splashDialog is always cleared and the cancel listener is
                    // always called.
                    if (!((Activity) context).isFinishing()) {
                        splashDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    splashDialog = null;
                    if (cancelBtnListener != null) {
                        cancelBtnListener.doAfterCancelBtnClick();
                    }
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);


            WindowManager.LayoutParams lp = splashDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8); //宽度

            lp.height = (int) (dm.heightPixels * 0.75); //高度
            splashDialog.getWindow().setAttributes(lp);
            splashDialog.setCancelable(false);

            if (!((Activity) context).isFinishing()) {
                splashDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by showSplashDialogScanningCode and read by the Handler; it only points to the current
     * dialog's button after that method has run.
     */
    public static TextView tvOk;
    /**
     * Shared countdown value: 0 means idle or finished, and any other value is the number of
     * seconds left shown on the button.
     */
    public static int curTime = 0;
    /**
     * Number of seconds the user must wait before the QR-code notice accepts a tap.
     */
    public static int MAX_TIMER = 5;


    /**
     * Receives countdown ticks (what == 1) and updates tvOk: grey with the seconds appended while
     * time remains, and enabled with a click listener once the value reaches 0.
     */
    static Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    int sRecLen = (int) msg.obj;
                    // Zero is the last tick: the timer is stopped and curTime is reset, so the
                    // cancel button will not try to stop the timer again.
                    if (sRecLen == 0) {
                        mTimer.cancel();
                        curTime = 0;
                        //确定按钮修改颜色为蓝色，文字为"同意"
                        int color = Color.parseColor("#1f7cf0");
                        tvOk.setBackgroundColor(color);
                        tvOk.setText("同意");
                        // This code gives the button its listener only here, so before the
                        // countdown ends tapping it runs no handler from this class.
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!((Activity) mContext).isFinishing()) {
                                    splashDialog.dismiss();
                                    dialogConfirmInterfaceOk.confirm();
                                }
                                splashDialog = null;
                                // Records that the QR-code notice was accepted, even when the
                                // Activity was finishing and the dialog was therefore not
                                // dismissed.
                                SharedPreferencesUtil.setSharePreference(mContext, "ScanningCode", "true", "MenuFragment");

                            }
                        });
                    } else {
                        //确定按钮修改颜色为灰色，文字带剩余秒数
                        int color = Color.parseColor("#949494");
                        tvOk.setBackgroundColor(color);
                        tvOk.setText("同意" + sRecLen);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows a small web notice for the given page path with only a close icon. The path is
     * appended as the query value of the index page on the service base URL, as given with no
     * encoding.
     */
    public static void showPublicDialog(final Context context, final String url) {
        try {

            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            splashDialog = new Dialog(context, R.style.EasyDialogStyle);
            splashDialog.setContentView(R.layout.dialog_public);
            splashDialog.setCancelable(true);
            splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            ImageView img_cancel = splashDialog.findViewById(R.id.canl);
            WebView webview = splashDialog.findViewById(R.id.webview);

            String serviceUrl = ServiceUrlManager.getServiceBaseUrl();
            // For example, a path of "notice" gives the service base URL followed by
            // "/page/index.html?path=notice".
            String resultUrl = serviceUrl + "/page/index.html?path=" + url;


            WebSettings webSettings = webview.getSettings();
            webSettings.setDomStorageEnabled(true);//设置是否支持dom Storage
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setNeedInitialFocus(false);//设置从一个视图转移到另一个焦点时是否应该对这个视图获得焦点。 默认是true
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
            webSettings.setPluginState(WebSettings.PluginState.ON);//设置是否支持android特有的插件
            webSettings.setAllowContentAccess(true);//设置是否允许访问内容URL WebView内容提供
            webSettings.setAllowFileAccess(false);// 设置允许访问文件的磁盘WebView的路线,默认是true
            webSettings.setAllowFileAccessFromFileURLs(false);// 设置是否允许运行在一个URL的环境中从一个URL加载JavaScript可访问依赖访问
            webSettings.setAllowUniversalAccessFromFileURLs(false);// 设置是否允许运行在一个URL的环境中跨域访问依赖访问，就算 setAllowFileAccessFromFileURLs 允许，也是不能访问
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webSettings.setBlockNetworkImage(false);//默认就是false
            webSettings.setSavePassword(false);
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//设置WebView本身的风格，也可以使用滚动条的风格Webview.SCROLLBARS_OUTSIDE_OVERLAY
            webview.requestFocusFromTouch();
            webview.setFocusable(true);
            webview.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            webview.loadUrl(resultUrl);
            webview.setVerticalScrollBarEnabled(false);

            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    splashDialog.dismiss();
                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);


            WindowManager.LayoutParams lp = splashDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8); //宽度

            // This dialog is shorter than the others: 30% of the screen height, or 576 pixels on a
            // 1920-pixel-tall screen.
            lp.height = (int) (dm.heightPixels * 0.3); //高度
            splashDialog.getWindow().setAttributes(lp);
            splashDialog.setCancelable(false);

            if (!((Activity) context).isFinishing()) {
                splashDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the fixed agreement dialog from its layout, with no WebView, and records acceptance
     * when its single button is tapped.
     */
    public static void showxieyiDialog(final Context context, final OkBtnListener okBtnListener) {
        try {


            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            isCheck = false;
            splashDialog = new Dialog(context, R.style.EasyDialogStyle);
            splashDialog.setContentView(R.layout.dialog_xieyi);
            splashDialog.setCancelable(true);
            splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // For these two bank numbers the SMS and location rows of the layout are hidden.
            if ("5200".equals(Constans.getBankNo(context)) || "2200".equals(Constans.getBankNo(context))) {
                LinearLayout llSms = splashDialog.findViewById(R.id.ll_sms);
                LinearLayout llLocation = splashDialog.findViewById(R.id.ll_location);
                llSms.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
            }
            Button btn_login = splashDialog.findViewById(R.id.btn_login);
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    splashDialog.dismiss();
                    // The "xieyiDialog" flag is stored before the listener runs, so the listener
                    // can already read that the agreement was accepted.
                    SharedPreferencesUtil.setSharePreference(context, "xieyiDialog", "true", "qxdiag");
                    if (okBtnListener != null) {
                        okBtnListener.doAfterOkBtnClick();
                    }
                }
            });

            splashDialog.setCancelable(false);
            if (!((Activity) context).isFinishing()) {
                splashDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a caller-given URL in a dialog and talks to the page in both directions: it calls a
     * JavaScript function by name when a page finishes loading, and it watches navigations for a
     * marker string. listener and jStoandroid must be non-null, because they are used inside the
     * WebViewClient callbacks.
     */
    @SuppressLint("JavascriptInterface")
    public static void showWebViewDialog(final Context context, final String url, final String androidtojs, final String json, final String jStoandroid, final WebDialogListener listener) {
        try {


            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            isCheck = false;
            splashDialog = new Dialog(context, R.style.EasyDialogStyle);
            splashDialog.setContentView(R.layout.dialog_webview);
            splashDialog.setCancelable(true);
            splashDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            WebView webview = splashDialog.findViewById(R.id.webview);

            webview.setWebViewClient(new WebViewClient() {
                // Cancelling the handler stops the load of a page whose certificate fails, instead
                // of going on with it.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书校验失败时不继续加载
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished page load and builds a call such as
                    // javascript:fn('{...}'), with the JSON wrapped in single quotes as the
                    // function's one argument.
                    String s = "javascript:" + androidtojs + "('" + json + "')";
                    webview.loadUrl(s);
                    Logs.d(TAG, s);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A navigation whose URL contains the marker is not loaded; it calls
                    // listener.nextStep() instead, and any other URL is loaded into the same
                    // WebView.
                    if (url.contains(jStoandroid)) {
                        listener.nextStep();
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true tells the WebView that the navigation was already handled
                    // here, so it never opens the link itself.
                    return true;
                }


            });
            webview.setVerticalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            WebSettings webSettings = webview.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);// 设置允许访问文件的磁盘WebView的路线,默认是true
            webSettings.setAllowFileAccessFromFileURLs(false);// 设置是否允许运行在一个URL的环境中从一个URL加载JavaScript可访问依赖访问
            webSettings.setAllowUniversalAccessFromFileURLs(false);// 设置是否允许运行在一个URL的环境中跨域访问依赖访问，就算 setAllowFileAccessFromFileURLs 允许，也是不能访问

            // Loaded only after the client and settings above are in place, so the first page load
            // already goes through them.
            webview.loadUrl(url);

            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);


            WindowManager.LayoutParams lp = splashDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8); //宽度

            lp.height = (int) (dm.heightPixels * 0.75); //高度
            splashDialog.getWindow().setAttributes(lp);
            splashDialog.setCancelable(false);
            if (!((Activity) context).isFinishing()) {
                splashDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes whichever dialog splashDialog currently holds; it must be called while that field is
     * non-null, because some cancel paths clear it.
     */
    public static void webViewDialogClose() {
        splashDialog.dismiss();
    }

    /**
     * Shows the face-agreement consent dialog: the OK button stays disabled until the checkbox is
     * ticked, and the agreement name in the text is a link that opens the agreement page.
     */
    public static void showFaceAgreementDialog(final Context context, WebDialogListener listener) {
        try {
            mContext = context;
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            splashDialog = new Dialog(context, R.style.EasyDialogStyle);
            splashDialog.setContentView(R.layout.dialog_face_agreement);
            splashDialog.setCancelable(true);
            splashDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            ImageView img_splash = splashDialog.findViewById(R.id.img_splash);
            TextView tv_agreementName = splashDialog.findViewById(R.id.tv_agreementName);
            TextView tv_cancel = splashDialog.findViewById(R.id.tv_cancel);

            // Unlike OK, cancel clears splashDialog and does not call the listener.
            tv_cancel.setOnClickListener((v) -> {
                if (!((Activity) context).isFinishing()) {
                    splashDialog.dismiss();
                }
                splashDialog = null;
            });

            TextView tv_ok = splashDialog.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    splashDialog.dismiss();

                    listener.nextStep();
                }
            });
            // Starts disabled and grey; only the checkbox handler below enables it.
            tv_ok.setEnabled(false);
            tv_ok.setTextColor(Color.GRAY);

            startTxt = "我已阅读并同意";
            agreementName = mContext.getString(R.string.FACE_AGREEMENT);
            // The agreement name serves as both link text and href, so Html.fromHtml yields
            // startTxt, then the name, then a space, with a URLSpan over the name and the space.
            tv_agreementName.setText(Html.fromHtml(startTxt + "<a style=\"text-decoration:none;\" href='" + agreementName + "'>" + agreementName + " </a>"));
            tv_agreementName.setTextColor(context.getResources().getColor(R.color.button_background_unselected));
            tv_agreementName.setMovementMethod(LinkMovementMethod.getInstance());

            CharSequence text = tv_agreementName.getText();
            int ends = text.length();
            // The cast relies on the TextView holding Spannable text; the movement method is set
            // just before, and the URLSpans made by fromHtml are read back from it.
            Spannable spannable = (Spannable) tv_agreementName.getText();
            URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            // Removes every span copied from the HTML, so the plain URLSpans are gone and only the
            // replacements added below, at the same start and end offsets, are left.
            stylesBuilder.clearSpans();
            for (URLSpan url : urlspan) {
                TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
                stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // startTxt is 7 characters, so with a 10-character agreement name characters 0 to 7
            // are black and characters 7 to 17 take the link colour.
            stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, startTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.button_background_unselected)), startTxt.length(), startTxt.length() + agreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_agreementName.setText(stylesBuilder);

            //checkbox默认是没有打钩状态
            img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
            // Toggles the consent flag and keeps the checkbox image and the OK button's enabled
            // state and text colour in step with it.
            img_splash.setOnClickListener((view) -> {

                if (isCheckForPrivacy) {
                    isCheckForPrivacy = false;
                    img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
                    tv_ok.setEnabled(false);
                    tv_ok.setTextColor(Color.GRAY);
                } else {
                    isCheckForPrivacy = true;
                    img_splash.setImageResource(R.drawable.img_splash_dilaog_check);
                    tv_ok.setEnabled(true);
                    tv_ok.setTextColor(Color.WHITE);
                }

            });

            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams lp = splashDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8); //宽度

            // Only the width is changed here; the height stays as the window's existing attributes
            // give it.
            splashDialog.getWindow().setAttributes(lp);
            splashDialog.setCancelable(false);

            if (!((Activity) context).isFinishing()) {
                splashDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A link span that opens the agreement page in WebViewActivity instead of following the URL
     * that fromHtml gave it, and draws no underline.
     */
    private static class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        /**
         * Builds the page URL from the service base, the bank number and a file name from
         * resources, and uses mContext, so showFaceAgreementDialog must have set it first.
         */
        @Override
        public void onClick(View widget) {
            String serviceUrl = ServiceUrlManager.getServiceBaseUrl();
            String bankNo = Constans.getBankNo(mContext);

            Bundle bundle1 = new Bundle();
            H5RequestBean mH5sBean = new H5RequestBean();

            String fileName = mContext.getString(R.string.FACE_AGREEMENT_FILE_NAME);
            String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/" + fileName;
            mH5sBean.setTitle("协议");
            bundle1.putSerializable("mH5Bean", mH5sBean);
            UrlVersionVo versionVo = new UrlVersionVo(resultUrl, "0.0.1");
            Intent intent1 = new Intent(mContext, WebViewActivity.class);
            intent1.putExtra("bundleSp", bundle1);
            intent1.putExtra("ACTION_URL", versionVo);
            // The "SetActMode" switch chooses the launch flag: SINGLE_TOP when on and NEW_TASK
            // when off.
            if (On_Off.isOn("SetActMode")) {
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent1);
        }

        /**
         * super is not called, so only the underline is turned off here; the link's colour comes
         * from the ForegroundColorSpan that showFaceAgreementDialog set.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去除超链接的下划线
        }
    }

}
