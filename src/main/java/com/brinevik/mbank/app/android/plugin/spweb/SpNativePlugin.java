/*
 * Plugin extending YTBasePlugin; its constructor accepts an Activity and does nothing with it.
 */
package com.brinevik.mbank.app.android.plugin.spweb;

import android.app.Activity;

import com.brinevik.android.plugin.YTBasePlugin;

public class SpNativePlugin extends YTBasePlugin {

    private Activity activity;
    // 构造函数
    public SpNativePlugin(Activity act) {
    }

}
