/*
 * Converts between display units and reads screen metrics from a Context's resources. Each call
 * reads the current DisplayMetrics, so results follow the device's density and orientation at the
 * time of the call.
 */
package cn.com.elvitro;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    public static int dpToPx(float dp, Resources resources) {
        // The cast truncates the float from applyDimension: 10 dp at density 2.75 gives 27.5,
        // which returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, so 30 px at a scaled density of 3.0 gives
        // 10 sp.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // reported as 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 是否使用沉浸式状态栏（Android 4.4起支持）
     */
    public static boolean needImmerse() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
