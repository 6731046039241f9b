/*
 * Shows a short toast from any thread. On the thread named "main" it shows at once; elsewhere it
 * posts to the activity's UI thread. If either step throws, it falls back to a looper on the
 * calling thread. A private variant builds a custom-layout toast held in a static field that each
 * call cancels and replaces.
 */
package com.unionpay.mobile.android.hce.service.util;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.mobile.android.hce.service.R;

/**
 * 安全挑出Toast
 *
 */

public class ToastUtils {

    private static Toast toast;

    public static void showSafeToast(final Activity activity, final String msg) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            typeToast(activity,msg);
        } else {
            typeToast(activity, msg);
        }
    }


    private static void typeToast(final Activity activity, final String msg) {
        try {
            if ("main".equals(Thread.currentThread().getName())){
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }else {
                // runOnUiThread queues the Runnable when called off the UI thread, so this method
                // returns before the toast appears.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // Looper.loop() does not return until the looper quits, so after this fallback the
            // calling thread stays inside the message loop.
            Looper.prepare();
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    /**
     * Inflates toast_style, sets the message on its text view and gives the view window layout
     * parameters whose type depends on the SDK level.
     */
    private static void typePhone(Activity activity, String msg) {
        // 获取LayoutInflater对象
        LayoutInflater inflater = activity.getLayoutInflater();
        // 由layout文件toast_style.xml定义View
        View view = inflater.inflate(R.layout.toast_style, null);
        TextView textview = (TextView) view.findViewById(R.id.tosat_textview);
        WindowManager.LayoutParams wmParamsDu = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            wmParamsDu.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParamsDu.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        view.setLayoutParams(wmParamsDu);

        if (toast != null) {
            //如果不为空,分2种情况:① 已经显示 ② 设置了text,但还没有显示
            toast.cancel();
            toast = null;
        }
        // The static field is shared by every caller, so only the most recent custom toast is
        // kept.
        toast = new Toast(activity);
        textview.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        try {
            if (toast != null) {
                //对toast的非空判断
                toast.setText(msg);
            } else {
                toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Looper.prepare();
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }

    }

}
