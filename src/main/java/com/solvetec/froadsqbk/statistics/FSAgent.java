/*
 * Static entry point that forwards statistics events to the singleton FSController without
 * processing them itself. initialize must run first: it turns on the enable flag, registers the
 * foreground tracker with the Application, picks the report URL, and creates and initializes the
 * controller. onEvent then wraps a name, id and value into an FSCommonEvent for the controller.
 * onExceptionEvent and onTerminate pass straight through to the same controller instance.
 */
package com.solvetec.froadsqbk.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solvetec.froadsqbk.base.libs.managers.ActivityForegroundTracker;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.statistics.common.FSConstant;
import com.solvetec.froadsqbk.statistics.common.FSUtils;
import com.solvetec.froadsqbk.statistics.controller.FSController;
import com.solvetec.froadsqbk.statistics.model.FSCommonEvent;

/**
 * 埋点转发进行数据处理与上报（该类仅用于接收其他类的埋点，不做任何数据的处理工作）
 */
public class FSAgent {
    /**
     * Stays false until initialize runs, so onEvent silently drops every event sent before that.
     */
    private static boolean STATISTICS_ENABLE = false;

    private static final String LOG_TAG = "FSAgent";

    private static final String DEFAULT_URL = "https://log.statistics.example/report.gif";
    private static final String DEBUG_URL = "https://graylog.statistics.example/report.gif";

    public static void initialize(Context context, boolean isSdkDebugEnv) {
        STATISTICS_ENABLE = true;
        if (context instanceof Application) {
            ActivityForegroundTracker.getInstance((Application) context);
        } else if (context instanceof Activity) {
            ActivityForegroundTracker.getInstance(((Activity) context).getApplication());
        }else if (context.getApplicationContext() instanceof Application) {
            ActivityForegroundTracker.getInstance((Application) context.getApplicationContext());
        }
        // The URL must be set before getInstance(context) creates the controller, because the
        // constructor hands the current URL to its reporter only once.
        FSController.setLogUrl(isSdkDebugEnv ? DEBUG_URL : DEFAULT_URL);
        FSController.getInstance(context).initialize();
    }

    /**
     * 开发者需要统计界面访问统计或者自定义统计事件时,调用此方法
     */
    public static void onEvent(String eventName, String eventId, String value) {
        if (STATISTICS_ENABLE) {
            SQLog.d(LOG_TAG, "FSAgent onEvent " + eventName);
            if (!FSUtils.isStringEmpty(eventName)) {
                // Events using the JS crash key are rejected here, because JS errors go through
                // onExceptionEvent instead.
                if (FSConstant.KEY_JS_CRASH.equals(eventName)) {
                    // js异常统计走另外的上报接口
                    SQLog.d(LOG_TAG, "FSAgent not allow to use:" + eventName);
                    return;
                }
                FSCommonEvent gmCommonEvent = new FSCommonEvent(eventName, eventId, value);

                // The no-argument getInstance returns null until initialize has created the
                // controller.
                FSController controller = FSController.getInstance();
                if (controller == null) {
                    SQLog.d(LOG_TAG, "FSAgent not initialize");
                    return;
                }
                controller.onEvent(gmCommonEvent);
            }
        }
    }

    public static void onExceptionEvent(String errorCode,String url, String msg) {
        FSController controller = FSController.getInstance();
        controller.onExceptionEvent(errorCode, url, msg);
    }

    /**
     * 程序退出时，关闭与页面无关的服务，释放相关资源
     */
    public static void onTerminate() {
        FSController controller = FSController.getInstance();
        controller.destroy();
    }

}
