package com.brinevik.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面内的图片资源缓存：同一资源/文件只解码一次，页面销毁时clean统一回收
 */
public class BitmapResourceManage {

    private Activity activity;
    private SparseArray<BitmapDrawable> resImages = new SparseArray<>();
    private Map<String, BitmapDrawable> diskImages = new HashMap<>();

    public BitmapResourceManage(Activity activity) {
        this.activity = activity;
    }

    public BitmapDrawable getImage(int resId) {
        BitmapDrawable drawable = resImages.get(resId);
        if (drawable == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeStream(activity.getResources().openRawResource(resId), null, options);
            if (bitmap != null) {
                drawable = new BitmapDrawable(activity.getResources(), bitmap);
                resImages.put(resId, drawable);
            }
        }
        return drawable;
    }

    public BitmapDrawable getDiskBitmapDrawable(String pathString) {
        BitmapDrawable drawable = diskImages.get(pathString);
        if (drawable == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathString);
            if (bitmap != null) {
                drawable = new BitmapDrawable(activity.getResources(), bitmap);
                diskImages.put(pathString, drawable);
            }
        }
        return drawable;
    }

    public void clean() {
        for (int i = 0; i < resImages.size(); i++) {
            recycle(resImages.valueAt(i));
        }
        for (BitmapDrawable drawable : diskImages.values()) {
            recycle(drawable);
        }
        resImages.clear();
        diskImages.clear();
        activity = null;
    }

    private void recycle(BitmapDrawable drawable) {
        if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
            drawable.getBitmap().recycle();
        }
    }
}
