/*
 * Opens the web content for a UrlVersionVo in MyWebViewActivity, WebViewActivity or
 * OutWebViewActivity, always passing the URL object as the ACTION_URL extra. Every launcher first
 * checks o.isNull() and shows the str_please_look_forward toast instead of starting anything.
 * Which activity opens, and under which key the bundle travels ("bundle" or "bundleSp"), depends
 * on the method and on the mH5Bean web tag. The singleton is created lazily without locking.
 */
package com.brinevik.mbank.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MyWebViewActivity;
import com.brinevik.mbank.app.android.activity.OutWebViewActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

public class LoadUtils {
    public static final String TAG = "LoadUtils";

    private static LoadUtils loadUtils;

    private LoadUtils() {
    }

    public static LoadUtils getInstance() {
        if (loadUtils == null) {
            loadUtils = new LoadUtils();
        }
        return loadUtils;
    }

    /**
     * Opens MyWebViewActivity with the bundle under "bundle" and no launch flags.
     */
    public void loadUrlWithIntent(Activity activity, UrlVersionVo o, Bundle bundle) {

        if (o.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, MyWebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", o);
            activity.startActivity(intent);
        }
    }


    /**
     * Same as loadUrlWithIntent, but the result comes back to the activity's onActivityResult
     * under requestCode.
     */
    public void loadUrlWithIntent2(Activity activity, UrlVersionVo o, Bundle bundle, int requestCode) {
        if (o.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, MyWebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", o);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens WebViewActivity with no bundle, so the isHtml3 value has no effect.
     */
    public void loadUrl(Activity activity, UrlVersionVo o) {
        Logs.d(TAG, "使用loadUrl启动");
        startWebViewActivity(activity, o, false, null);
    }

    public void loadUrlWithIntentSp(Activity activity, UrlVersionVo o, Bundle bundle) {
        Logs.d(TAG, "使用loadUrlWithIntentSp启动");
        // bundle must be non-null. When an mH5Bean is present, its web tag must be non-null too.
        // Only the tag "wzzx" goes to OutWebViewActivity; any other tag, or no bean, goes to
        // WebViewActivity with the bundle under "bundleSp".
        H5RequestBean mH5Bean = (H5RequestBean) bundle.getSerializable("mH5Bean");
        if (mH5Bean != null && mH5Bean.getWebSpTag().equals("wzzx")) {
            loadOutHtmlWithIntent(activity, o, bundle);
        } else {
            startWebViewActivity(activity, o, true, bundle);
        }
    }

    /**
     * isHtml3 chooses the extra key, "bundleSp" when true and "bundle" when false. It is unboxed
     * only when bundle is non-null, so it must then be non-null itself.
     */
    public void startWebViewActivity(Activity activity, UrlVersionVo o, Boolean isHtml3, Bundle bundle) {
        if (o.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            if (bundle != null) {
                if (isHtml3) {
                    intent.putExtra("bundleSp", bundle);
                } else {
                    intent.putExtra("bundle", bundle);
                }
            }
            // The "SetActMode" switch picks SINGLE_TOP or NEW_TASK, and setFlags replaces any
            // flags already on the intent.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ACTION_URL", o);
            activity.startActivity(intent);
        }
    }

    public void loadOutHtmlWithIntent(Activity activity, UrlVersionVo o, Bundle bundle) {
        if (o.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            // OutWebViewActivity always receives the bundle under "bundleSp" and gets no launch
            // flags.
            Intent intent = new Intent(activity, OutWebViewActivity.class);
            intent.putExtra("bundleSp", bundle);
            intent.putExtra("ACTION_URL", o);
            activity.startActivity(intent);
            Log.d(TAG, "使用loadOutHtmlWithIntent启动");
        }
    }
}
