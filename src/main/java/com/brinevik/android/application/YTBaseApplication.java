/*
 * Shared Application base that keeps a static handle to itself, reads the first line of an asset
 * file, and can end the process. A message with what 100 sent to quitHandler checks whether the
 * app's own process is out of the foreground. If it is, the handler posts a QuitEvent, clears the
 * stored web session and the permission state, then calls System.exit. isBackground finds the
 * running process whose name equals the package name and treats any importance other than
 * foreground as background.
 */
package com.brinevik.android.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.elvitro.permission.PermissionRequestManager;

import com.brinevik.android.entity.QuitEvent;
import com.brinevik.logs.Logs;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有app自定义Application的公共基类
 */
public class YTBaseApplication extends Application {
    public static final String TAG = "BaseApplication";
    public boolean splashTag = false;// SplashActivity的启动标记
    /**
     * Set only in onCreate, so getInstance returns null before the application is created.
     */
    protected static YTBaseApplication mApp = null;
    public Context myApplicationContext;

    public static YTBaseApplication getInstance() {
        return mApp;// 方便获得Applicaiton对象
    }


    @Override
    public void onCreate() {
        super.onCreate();
        myApplicationContext = getApplicationContext();
        mApp = this;
    }

    /**
     * Returns just the first line of the asset, or null if the file cannot be opened or read, or
     * is empty.
     */
    public String getFromAssets(String fileName) {
        String result = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getApplicationContext().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            result = bufReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Built with the no-argument Handler constructor while the application is constructed, so it
     * binds to the main thread's looper; other what values are ignored.
     */
    public Handler quitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (isBackground()) {
                        EventBus.getDefault().post(new QuitEvent());
                        exitApp();
                    }
                    break;
            }
        }
    };

    public boolean isDebug() {
        // Looks the flag up by name at run time, so a bool resource called isDebug must exist in
        // the app package.
        return getResources().getBoolean(getResources().getIdentifier("isDebug", "bool", getPackageName()));
    }

    public void exitApp() {
        Logs.d(TAG, "exitApp");
        SharedPreferenceUtil.removeData("WEB_SESSION");
        PermissionRequestManager.getInstense().remove();
        // Ends the process here, so any cleanup has to come before this call.
        System.exit(0);//彻底杀死这个进程

    }

    /**
     * 根据与包名同名的进程的重要性判断应用是否处于后台
     */
    public boolean isBackground() {
        if (null != myApplicationContext) {
            ActivityManager activityManager = (ActivityManager) myApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            List appProcesses = activityManager.getRunningAppProcesses();
            if (null != appProcesses) {
                // Returns on the first process that matches the package name. If the context or
                // the process list is null, or nothing matches, the result is false.
                for (Iterator i = appProcesses.iterator(); i.hasNext(); ) {
                    ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) i.next();
                    if (appProcess.processName.equals(myApplicationContext.getPackageName())) {
                        if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            Logs.d(TAG, appProcess.processName + "处于后台");
                            //此应用程序位于后台  
                            return true;
                        } else {
                            Logs.d(TAG, appProcess.processName + "处于前台");
                            return false;
                        }
                    }
                }
            }

        }
        return false;
    }

}
