// Stand-in for the BJCA AnySign SDK's pixel configuration: dip to pixels by the screen's density,
// and sizes fitted to the screen's width (laid out for a 360 dp wide screen).
package cn.org.bjca.anysign.config;

import android.content.Context;
import android.util.DisplayMetrics;

public final class BJCAAnySignConfigManager {
    private static BJCAAnySignConfigManager instance;

    private final DisplayMetrics metrics;

    private BJCAAnySignConfigManager(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static synchronized BJCAAnySignConfigManager getInstance(Context context) {
        if (instance == null || instance.metrics != context.getResources().getDisplayMetrics()) {
            instance = new BJCAAnySignConfigManager(context);
        }
        return instance;
    }

    public int dipToPixel(int dip) {
        return Math.round(dip * metrics.density);
    }

    public float getFitPxSize(float px) {
        return px * metrics.widthPixels / (360f * metrics.density);
    }
}
