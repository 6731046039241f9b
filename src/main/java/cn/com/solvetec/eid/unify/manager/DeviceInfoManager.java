/*
 * Captures the app display's density and its pixel width and height once, when getInstance first
 * runs, and converts between pixels and density-independent pixels with that density; reset reads
 * the metrics again.
 */
package cn.com.solvetec.eid.unify.manager;

import android.util.DisplayMetrics;

import com.solvetec.froadeid.base.libs.SQApplication;

public class DeviceInfoManager {

    // 显示区域的缩放比例
    private float scale;
    private int widthPixels;
    private int heightPixels;


    private DeviceInfoManager() {
        init();
    }

    private void init() {
        DisplayMetrics dm = SQApplication.getAppContext().getResources().getDisplayMetrics();
        scale = dm.density;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }

    private static class SingletonHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManager.SingletonHolder.INSTANCE;
    }

    public void reset() {
        init();
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public float getScale() {
        return scale;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    /**
     * Divides by density and adds 0.5 before truncating, which rounds non-negative values to the
     * nearest integer: 15 px at density 2.0 gives 7.5 + 0.5 = 8.
     */
    public int px2dip(float pxValue) {
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Same rounding: 10 dp at density 1.5 gives 15 + 0.5, truncated to 15.
     */
    public int dip2px(float dipValue) {
        return (int) (dipValue * scale + 0.5f);
    }
}
