/*
 * Starts the main multi-content activity as the root of a fresh task, optionally passing a URL for
 * its web view to load first.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.content.Intent;

import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;

public class MainActivityLauncher {

    public static void startMainActivity(Context context) {
        startMainActivity(context, null);
    }

    public static void startMainActivity(Context context, String defaultUrl) {
        Intent openMain = new Intent(context, SqMainMultiContentActivity.class);
        // The extra is always put, even when defaultUrl is null, as it is for the overload without
        // a URL.
        openMain.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL",
                defaultUrl);
        // NEW_TASK lets a non-Activity context start it. Combined with CLEAR_TASK, it removes the
        // existing activities of that task, so back cannot return to them.
        openMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(openMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
