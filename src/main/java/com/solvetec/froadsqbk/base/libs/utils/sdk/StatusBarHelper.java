/*
 * Works out the status bar height a page should reserve: zero unless the bank is null or in status
 * bar mode 2, and zero wherever immersive status bars are unsupported.
 */
package com.solvetec.froadsqbk.base.libs.utils.sdk;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;

public class StatusBarHelper {
    public static int getStatusBarHeight(Context context) {
        if (!DisplayUtils.supportsImmersiveStatusBar()) {
            return 0;
        }
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int adjustStatusBarHeight(Context context, SocialBank socialBank) {
        int statusBarHeight = resolveStatusBarHeight(context, socialBank);
        // The resolved height, including 0, is passed through DisplayUtils.adjustSize before it is
        // returned.
        return DisplayUtils.adjustSize(context, statusBarHeight);
    }

    public static int resolveStatusBarHeight(Context context, SocialBank socialBank) {
        // 状态栏模式为 2 或未配置银行时才计算状态栏高度
        if (socialBank == null || socialBank.getStatusBarMode() == 2) {
            return getStatusBarHeight(context);
        }
        return 0;
    }
}
