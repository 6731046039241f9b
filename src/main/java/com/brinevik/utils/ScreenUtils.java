package com.brinevik.utils;

import android.content.Context;

/**
 * 屏幕尺寸，与cn.com.elvitro.ScreenUtils相同
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return cn.com.elvitro.ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return cn.com.elvitro.ScreenUtils.getScreenHeight(context);
    }
}
