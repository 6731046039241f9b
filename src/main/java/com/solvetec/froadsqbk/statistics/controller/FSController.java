/*
 * Singleton that sits between FSAgent and storage and upload. Incoming events and encoded JS error
 * strings go to a StatisticEventsProcessor, which is recreated whenever it is missing or
 * terminated. saveStatisticMessage and saveStatisticErrorMessage store data through FSDataManager
 * and then either start an upload at once or reschedule a single delayed alarm. Uploads run in
 * StatisticEventsReporterService through JobIntentService when that is supported and the app is at
 * the top of its task; otherwise they run on a plain StatisticEventReportTask thread. The report
 * URL is static and must be set before the first getInstance(context).
 */
package com.solvetec.froadsqbk.statistics.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;
import android.util.DisplayMetrics;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.SystemUtil;
import com.solvetec.froadsqbk.android.utils.jobscheduler.JobSchedulerUtil;
import com.solvetec.froadsqbk.base.util.job.SQJobIdHelper;
import com.solvetec.froadsqbk.statistics.FSAgent;
import com.solvetec.froadsqbk.statistics.common.FSConstant;
import com.solvetec.froadsqbk.statistics.common.FSPolicy;
import com.solvetec.froadsqbk.statistics.common.FSUtils;
import com.solvetec.froadsqbk.statistics.model.FSCommonEvent;
import com.solvetec.froadsqbk.statistics.model.FSDataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 统计事件的处理与上报控制
 */
public class FSController {

    /**
     * Assigned only by getInstance(context); the no-argument getInstance returns it as is,
     * possibly null.
     */
    private static FSController mInstance;

    private FSDataManager mDataManager;
    private FSDataReporter mDataReporter;

    private static final String LOG_TAG = "FSController";

    private Context mAppContext;

    /**
     * Read once in the constructor, so later setLogUrl calls do not change an existing reporter.
     */
    private static String REPORT_URL = "";

    private StatisticEventsProcessor mEventProcessor;

    /**
     * True until construction finishes and again after destroy; while it is true, onEvent and
     * onExceptionEvent drop their input.
     */
    private boolean mDestroy = true;

    public static FSController getInstance() {
        return mInstance;
    }

    /**
     * Later calls ignore their context argument and return the same instance.
     */
    public static FSController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FSController(context);
        }
        return mInstance;
    }

    private FSController(Context context) {
        mAppContext = context;
        mDataManager = new FSDataManager(mAppContext);
        mDataReporter = new FSDataReporter(REPORT_URL);
        prepareEventsProcessor();
        mDestroy = false;
    }

    public static void setLogUrl(String url){
        REPORT_URL = url;
    }

    public void initialize() {
        // The state is INSTALL_STATE when no version is stored, NORMAL_STATE when the stored
        // version matches, and UPDATE_STATE otherwise; only a fresh install gathers the full basic
        // data.
        int flag = FSUtils.isInstallOrUpdate(mAppContext);	// 获取当前状态
        if (flag == FSPolicy.INSTALL_STATE) {	// 首次安装采集基础数据
            collectBasicData();
        }else {	// 非首次启动，判断系统版本是否改变
            if (FSUtils.isOsChanged(mAppContext)) {
                // On later launches only the OS level is refreshed in basic data, and only when it
                // differs from the stored level.
                mDataManager.getBasicData().put(FSConstant.KEY_DEVICE_OS, String.valueOf(Build.VERSION.SDK_INT));
            }
            if(flag == FSPolicy.UPDATE_STATE){ // 升级启动处理
                handleAppUpdate();
            }
        }

        // 默认统计APP启动次数
        FSAgent.onEvent("launch", "1", null);
    }

    /**
     * 获取应用上下文
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * 采集常规基础数据（除升级信息之外的基础数据）
     */
    private void collectBasicData() {
        Map<String, String> basicDataMap = mDataManager.getBasicData();

        // 操作系统为android
        basicDataMap.put(FSConstant.KEY_PLATFORM, "Android");

        // 手机品牌
        basicDataMap.put(FSConstant.KEY_DEVICE_BRAND, Build.BRAND);

        // 手机cpu abi
        basicDataMap.put(FSConstant.KEY_DEVICE_CPU_ABI, Build.CPU_ABI);

        // 手机制造商
        basicDataMap.put(FSConstant.KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER);

        // 手机型号
        basicDataMap.put(FSConstant.KEY_DEVICE_MODEL, Build.MODEL);

        // 手机串列码
        basicDataMap.put(FSConstant.KEY_DEVICE_SERIAL, Build.SERIAL);

        // 手机系统版本
        basicDataMap.put(FSConstant.KEY_DEVICE_OS, String.valueOf(Build.VERSION.SDK_INT));

        // 屏幕分辨率
        DisplayMetrics displayMetrics = mAppContext.getResources().getDisplayMetrics();
        // For a 1080 by 1920 display this stores "1080*1920".
        basicDataMap.put(FSConstant.KEY_RESOLUTION, displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);

        // 渠道标识
        basicDataMap.put(FSConstant.KEY_CHANNEL, mDataManager.getAppChannel());

        // 安装时间
        basicDataMap.put(FSConstant.KEY_INTSALL_TIME, FSUtils.getAppInstallTime(mAppContext));
    }

    /**
     * 升级启动，处理历史数据
     */
    private void handleAppUpdate() {
        // Any positive count of pending items triggers an immediate upload.
        int fileSize = mDataManager.readyAllReportData();	// 获取待上报数据数量
        if (fileSize > 0) {	// 如果存在未上报的数据, 则进行提交操作
            startSubmit();
        }

    }

    /**
     * Once destroyed, this instance refuses further events, because only the constructor clears
     * mDestroy and getInstance keeps returning this same instance.
     */
    public void destroy() {
        mDestroy = true;

        if (mEventProcessor != null) {
            mEventProcessor.stopThread();
            mEventProcessor = null;
        }
    }

    protected FSDataManager getDataManager(){
        return mDataManager;
    }

    protected FSDataReporter getDataReporter(){
        return mDataReporter;
    }

    public void onEvent(FSCommonEvent gmCommonEvent) {
        if (mDestroy) {
            SQLog.d(LOG_TAG, "FSController has been destroy");
            return;
        }
        // Recreates the worker if it was never started or has terminated, before handing it the
        // event.
        prepareEventsProcessor();
        mEventProcessor.sendStatisticMessageToThread(gmCommonEvent);
    }

    public void onExceptionEvent(String errorCode, String failingUrl, String discription) {
        if (mDestroy) {
            SQLog.d(LOG_TAG, "FSController has been destroy");
            return;
        }
        prepareEventsProcessor();
        StringBuilder sb = new StringBuilder();
        // Builds errorCode:<code>||description:<msg>||failingUrl:<url> and URL-encodes the whole
        // string as UTF-8 before queuing it.
        sb.append(FSConstant.KEY_JS_ERROR_CODE + ":" + errorCode).append("||");
        sb.append(FSConstant.KEY_JS_ERROR_DES + ":" + discription).append("||");
        sb.append(FSConstant.KEY_JS_ERROR_URL + ":" + failingUrl);
        try {
            mEventProcessor.sendStatisticErrorMessageToThread(URLEncoder.encode(sb.toString(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            SQLog.d(LOG_TAG, "onExceptionEvent has exception:" + e.getMessage());
        }
    }


    /**
     * Stores the event, then uploads now if the data manager says upload is required; otherwise it
     * pushes the alarm back by another full interval.
     */
    protected void saveStatisticMessage(FSCommonEvent gmCommonEvent) {
        mDataManager.onEvent(gmCommonEvent);
        // 检测是否需要上报
        if (mDataManager.isRequireReport()) {
            startSubmit();
        }else {
            registerFutureSubmit();
        }
    }

    public void onCrashEvent(String log){
        mDataManager.saveCrashLog(log);
    }

    public void saveStatisticErrorMessage(String error) {
        mDataManager.onMessage(error);
        if (mDataManager.isRequireReport()) {
            startSubmit();
        }else {
            registerFutureSubmit();
        }
    }


    private void prepareEventsProcessor() {
        if (mEventProcessor == null || mEventProcessor.isThreadTerminated()) {
            mEventProcessor = new StatisticEventsProcessor();
            mEventProcessor.start();

            // The handler is created from the processor's looper only after the processor has been
            // started.
            mEventProcessor.setHandler(new StatisticEventsHandler(mEventProcessor.getLooper()));
        }
    }

    protected void startSubmit() {
        if (mAppContext != null) {
            try {
                // The job path needs JobIntentService support and the app at the top of its task;
                // otherwise, or if scheduling throws, the upload runs on a new thread.
                if(JobSchedulerUtil.isSupportJobIntentService() && SystemUtil.appIsAtTaskTop(mAppContext, mAppContext.getPackageName())){
                    Intent intent = new Intent(mAppContext, StatisticEventsReporterService.class);
                    // The job id comes from SQJobIdHelper under a fixed key, so repeated enqueues
                    // reuse the same id.
                    JobIntentService.enqueueWork(mAppContext,StatisticEventsReporterService.class, SQJobIdHelper.getJobId(mAppContext,
                            "sq_sdk_job_service_id_statistic") ,intent);

                }else {
                    new StatisticEventReportTask().start();
                }
            } catch (Exception e) {
                SQLog.e(LOG_TAG, e.getMessage());
                new StatisticEventReportTask().start();
            }
        }
    }

    private void registerFutureSubmit() {
        final AlarmManager manager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
        SQLog.d(LOG_TAG, "registerFutureSubmit start");
        if (manager != null) {
            Intent intent = new Intent();
            intent.setAction(FSAlarmReportReceiver.RECEIVER_ALARM_ACTION);
            intent.addCategory(mAppContext.getPackageName());
            intent.setPackage(mAppContext.getPackageName());
            // Request code 0 and flags 0 return a matching PendingIntent for an equal intent on
            // each call, so cancel removes the earlier alarm before set installs a new one.
            final PendingIntent pi = PendingIntent.getBroadcast(mAppContext, 0, intent, 0);

            // The deadline is now plus 300000 ms on the elapsed-time clock; ELAPSED_REALTIME does
            // not wake the device, so the alarm may fire late.
            final long when = SystemClock.elapsedRealtime() + FSPolicy.TIME_INTERVAL_MILLS_TO_SEND_LOG;
            manager.cancel(pi);	// 定时的，不需要多次提交
            manager.set(AlarmManager.ELAPSED_REALTIME, when, pi);
        }
    }

}
