/*
 * Tells whether a service with a given fully qualified class name is running, by scanning the
 * ActivityManager's list of running services.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.util.ArrayList;

public class ServiceUtils {

    /**
     * 判断服务是否开启
     *
     * @return true：服务正在运行，false：未运行或出错
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        if(TextUtils.isEmpty(className)){
            //传入空值，直接返回false
            return false;
        }
        boolean isRunning = false;
        try {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // At most 1000 running services are requested. Any exception while getting or scanning
            // the list leaves the result false.
            ArrayList<ActivityManager.RunningServiceInfo> serviceList =
                    (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(1000);

            for (int i = 0; i < serviceList.size(); i++) {
                // Logs every scanned service name up to the match.
                SQLog.i("服务运行1：",""+(serviceList.get(i)).service.getClassName());

                // The comparison uses the exact class name; the loop stops at the first match.
                if (serviceList.get(i).service.getClassName().equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        }catch (Exception e){
        }

        return isRunning;
    }
}
