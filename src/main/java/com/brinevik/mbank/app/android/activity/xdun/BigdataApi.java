/*
 * Static facade over the native command dispatcher ApiNative.processCmd, which produces encrypted
 * device-info tokens, fetches a device id from an optional devid server and sends signed requests
 * to a risk-evaluation server. The first initEnv call stores the context, appId and a
 * BigDataConfig in static fields, then runs either the devid exchange or a native command on a
 * HandlerThread. getDeviceInfo asks the native layer for a token using the configured filter, and
 * objToMap turns each native result, whether a HashMap, JSON text or an "@"-delimited string, into
 * a status/token map. The deprecated server calls build an HMAC-SHA256-signed JSON body on a
 * cached thread pool, post it through BigDataHttp and deliver callbacks on the main looper.
 * Methods that read mAppId or the config's URL and secret depend on initEnv having stored them
 * first.
 */
package com.brinevik.mbank.app.android.activity.xdun;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xindun.sdk.ApiNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and a private constructor; all state lives in the static fields below
 * and is shared by every caller in the process.
 */
public final class BigdataApi {

    /**
     * Field read from the JSON text that the devid exchange returns as its token.
     */
    private static final String KEY_DEVID = "devid";
    private static final String KEY_ERR = "error";
    private static final String VERSION = "010808000";

    /**
     * Single-bit masks for the filter code; the configured filter int is handed to the native
     * layer as a decimal string.
     */
    private static final int FILTER_APPLIST = 0x01;    // bit0 = 1
    private static final int FILTER_WEBINFO = 0x02;    // bit1 = 1
    private static final int FILTER_LINKED_FILES = 0x04;    // bit2 = 1
    private static final int FILTER_SENSORS = 0x08;    // bit3 = 1
    private static final int FILTER_SYSPROPS = 0x20;    // bit5 = 1
    private static final int FILTER_SYSFILES = 0x40;    // bit6 = 1
    private static final int FILTER_SYSFILELENS = 0x80;    // bit7 = 1
    private static final int FILTER_FSINFO = 0x400;    // bit10 = 1
    private static final int FILTER_WEBVIEWINFO = 0x1000;    // bit12 = 1
    private static final int FILTER_WEBFPINFO = 0x2000;    // bit13 = 1
    private static final int FILTER_BEHAVIOR = 0x4000;    // bit14 = 1
    private static final int FILTER_PERMISSION_LOCATION = 0x4000000;    // bit26 = 1
    private static final int FILTER_PERMISSION_BLUETOOTH = 0x8000000;    // bit27 = 1
    private static final int FILTER_PERMISSION_WIFI_STATE = 0x10000000;    // bit28 = 1
    private static final int FILTER_PERMISSION_READ_PHONE = 0x20000000;    // bit29 = 1
    /**
     * Union of the four permission bits above: 0x04000000 | 0x08000000 | 0x10000000 | 0x20000000 =
     * 0x3c000000.
     */
    private static final int FILTER_PERMISSION_DANGEROUS = 0x3c000000;    // bit26-29

    /**
     * 0x7000 = 0x1000 | 0x2000 | 0x4000. The field is not final, but FILTER_NO_APPLIST is computed
     * from it once at class initialisation, so reassigning it later does not change
     * FILTER_NO_APPLIST (0x7001).
     */
    public static int FILTER_DEFAULT = 0x7000;    // default filter : bit12-bit14
    /**
     * 0x0F (bits 0-3) + 0xE0 (bits 5-7) + 0x400 + 0x7000 = 0x74EF, decimal 29935. This is the
     * BigDataConfig default and the fixed filter used for the devid request body.
     */
    public static final int FILTER_SMALL = 0x74EF;    // bit0-3, bit5-7, bit10, bit12-14
    public static int FILTER_NO_APPLIST = FILTER_DEFAULT | 1;

    private static final int ERR_BADPARAM = -5001;
    /**
     * Reported when the async device-info call times out or yields an empty token, and when a
     * server post gets no response body.
     */
    private static final int ERR_NO_NETWORK = -5004;

    /**
     * Status that objToMap writes when a native result is null or cannot be parsed; the public
     * getDeviceInfo then returns "-5200", which the async overload reports as onFail(-5200).
     */
    private static final int CANNOT_FIND_STATUS_ERROR = -5200;

    /**
     * Compared with the "status" field inside the server's JSON reply; the HTTP code itself is
     * checked separately against HTTP_OK.
     */
    private static final int SUCESS_CODE = 200;
    private static final int UNKNOWN_ERR = -1;

    private static final String TAG = "xdkj_BigDataApi";
    /**
     * Set only by getRiskInfo to a fresh UUID and sent as op_id in every later request body; it is
     * sent as an empty string until getRiskInfo has run once.
     */
    private static String opId;

    /**
     * The context is stored exactly as passed to initEnv, not converted to the application
     * context.
     */
    private static Context mContext;
    private static String mAppId;
    /**
     * Starts as a default instance so setFilter works before initEnv, but initEnv replaces it with
     * a new config, so a filter set earlier is lost.
     */
    private static BigDataConfig mBigDataConfig = new BigDataConfig();

    /**
     * Runs every post2BigDataServer request off the caller's thread.
     */
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * MyLog prints nothing while both flags are false; the overloads that take an exception print
     * when either flag is true.
     */
    private static boolean IS_DEBUG = false;
    private static boolean IS_DEBUG_THROWABLE = false;

    private static class MyLog {
        public static void d(String tag, String msg) {
            if (IS_DEBUG) {
                Log.d(tag, msg);
            }
        }

        public static void w(String tag, String msg) {
            if (IS_DEBUG) {
                Log.w(tag, msg);
            }
        }

        public static void w(String tag, String msg, Exception tr) {
            if (IS_DEBUG | IS_DEBUG_THROWABLE) {
                Log.w(tag, msg, tr);
            }
        }

        public static void w(String tag, Throwable tr) {
            if (IS_DEBUG | IS_DEBUG_THROWABLE) {
                Log.w(tag, tr);
            }
        }
    }

    /**
     * onFail receives ERR_NO_NETWORK on timeout or an empty token, or else the numeric status that
     * getDeviceInfo returned in place of a token.
     */
    public interface DeviceInfoCallback {
        void onSuccess(String deviceInfo);
        void onFail(int errorCode);
    }

    /**
     * post2BigDataServer invokes these on the main thread, with the server's status and info,
     * ERR_NO_NETWORK, or UNKNOWN_ERR.
     */
    public interface BigDataCallback {
        void onSuccess(String result);
        void onFail(int errorCode, String errorMsg);
    }

    private BigdataApi() {
    }

    /**
     * Set to true at the end of the first initEnv even if the setup inside threw, so every later
     * initEnv call is ignored, including one carrying a different appId or devid server.
     */
    private static boolean isInitEnv = false;

    /**
     * 初始化sdk
     *
     * @param context 上下文环境
     * @param appId   为商户分配的appid
     */
    public static void initEnv(Context context, String appId) {
        // Leaves the devid server empty, so initialisation takes the branch that runs native
        // command 0 instead of the devid exchange.
        initEnv(context, appId, new BigDataConfig(), null);
    }

    /**
     * 设置devid 设备id发送地址
     *
     * @Param devidServer devid 设备id发送地址
     */
    public static void initEnv(Context context, String appId, String devidServer) {
        BigDataConfig bigDataConfig = new BigDataConfig();
        if (bigDataConfig != null) {
            bigDataConfig.setDevidServer(devidServer);
        }
        // Only the devid server is set here; the secret, version and risk URL stay null in this
        // config.
        initEnv(context, appId, bigDataConfig, null);
    }

    /**
     * 初始化sdk
     *
     * @param context   上下文环境
     * @param appId     为商户分配的appid
     * @param algorithm algo 接入方式生成的type=json的算法串
     */
    public static void initEnv(Context context, String appId, String devidServer, String algorithm) {
        BigDataConfig bigDataConfig = new BigDataConfig();
        if (bigDataConfig != null) {
            bigDataConfig.setDevidServer(devidServer);
        }
        // The algorithm string is not applied here; the background thread applies it, before each
        // devid attempt or after command 0.
        initEnv(context, appId, bigDataConfig, algorithm);
    }

    /**
     * 初始化sdk
     *
     * @param context          上下文环境
     * @param appId            为商户分配的appid
     * @param bigdataSecret    为商户分配的secret
     * @param bigdataVersion   接口版本号
     * @param riskEvalSeverURL 接口地址
     * @param devidServer      devid服务器地址
     */
    @Deprecated
    public static void initEnv(Context context, String appId, String bigdataSecret, String bigdataVersion, String riskEvalSeverURL, String devidServer) {
        // This overload is the only one that fills the secret, version and risk-evaluation URL
        // that the deprecated post2BigDataServer-based methods read.
        BigDataConfig bigDataConfig = new BigDataConfig();
        if (bigDataConfig != null) {
            bigDataConfig.setBigdataSecret(bigdataSecret);
            bigDataConfig.setBigdataVersion(bigdataVersion);
            bigDataConfig.setRiskEvalServerUrlBase(riskEvalSeverURL);
            bigDataConfig.setDevidServer(devidServer);
        }
        initEnv(context, appId, bigDataConfig, null);
    }

    private static void initEnv(final Context context, final String appId, BigDataConfig bigDataConfig, final String algorithm) {
        {
            if (!isInitEnv) {
                if (context == null) {
                    throw new IllegalArgumentException("context can not be null");
                }
                mContext = context;
                mBigDataConfig = bigDataConfig;
                mAppId = appId;
                // The native layer must be initialised before any processCmd call; setAlgorithm
                // repeats this when it runs before initEnv.
                ApiNative.nativeInit();
                try {
                    // A dedicated looper thread keeps the network exchange and native work off the
                    // caller's thread.
                    HandlerThread handlerThread = new HandlerThread("initEnvTask");
                    handlerThread.start();
                    final Handler devidHandler = new Handler(handlerThread.getLooper());


                    final String devidServer = mBigDataConfig.getDevidServer();
                    if (!TextUtils.isEmpty(devidServer)) {
                        MyLog.d(TAG, "deviceIdOnline start");

                        devidHandler.removeCallbacksAndMessages(null);
                        // The counter is static and shared, so it is reset before the first
                        // attempt is posted.
                        deviceOnlineCount = 0;
                        devidHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Attempts run with the counter at 1, 2 and 3; after the third,
                                // the "< 3" test fails, so at most three requests are made, 2
                                // seconds apart.
                                deviceOnlineCount++;

                                if (!TextUtils.isEmpty(algorithm)) {
                                    // Placed inside run, so the algorithm is applied again on
                                    // every retry.
                                    setAlgorithm(context, algorithm);
                                }
                                try {
                                    String devid = null;
                                    // The returned token must itself be JSON text holding a
                                    // "devid" field. If it is not valid JSON, the JSONException
                                    // branch only logs: no retry is posted and no devid is stored.
                                    String result = getDeviceIdOnline(context, appId, devidServer);
                                    if (result != null) {
                                        JSONObject resultJson = new JSONObject(result);
                                        devid = resultJson.optString(KEY_DEVID);
                                    }
                                    // 未取到devid时最多重试3次，间隔2秒
                                    if (TextUtils.isEmpty(devid) && deviceOnlineCount < 3) {
                                        devidHandler.postDelayed(this, 2 * 1000);
                                    } else {
                                        devidHandler.removeCallbacks(this);
                                        // Stops the looper once this run returns, ending the init
                                        // thread on the success or final-failure path.
                                        handlerThread.quit();

                                        // After three failed attempts this stores an empty or null
                                        // devid.
                                        mBigDataConfig.setDevid(devid);
                                        deviceOnlineCount = 0;
                                    }


                                } catch (JSONException e) {
                                    MyLog.w(TAG, e);
                                }

                            }
                        });
                    } else {
                        devidHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With no devid server configured, native command 0 runs with two
                                // null inputs before the optional algorithm is applied.
                                processCmd(0, context, new String[]{null, null});

                                if (!TextUtils.isEmpty(algorithm)) {
                                    setAlgorithm(context, algorithm);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    MyLog.w(TAG, "initEnv exception:" + e.toString());
                }
                isInitEnv = true;
            }
        }
    }

    private static int deviceOnlineCount = 0;

    /**
     * Blocks the calling thread on native work. It returns the token when the status is "0" and
     * otherwise the status itself, for example "-5200"; callers tell the two apart with isNumeric.
     * It uses mAppId, which stays null until initEnv has run.
     */
    public static synchronized String getDeviceInfo(Context context) {
        MyLog.d(TAG, "getDeviceInfo start");
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // Uses the configured filter, which is FILTER_SMALL unless setFilter changed it after
        // initEnv.
        Map<String, String> map = getDeviceInfo(context, mAppId, null, null, mBigDataConfig.getFilter());
        MyLog.d(TAG, "getDeviceInfo end");
        return "0".equals(map.get("status")) ? map.get("token") : map.get("status");
    }


    /**
     * Runs the blocking getDeviceInfo on a new HandlerThread and races it against a timer on the
     * main looper.
     */
    public static synchronized void getDeviceInfo(final Context context, final long timeOutMillisecond, final DeviceInfoCallback deviceInfoCallback) {
        MyLog.d(TAG, "getDeviceInfo start");
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (deviceInfoCallback == null) {
            throw new IllegalArgumentException("DeviceInfoCallback can not be null");
        }

        HandlerThread handlerThread = new HandlerThread("deviceInfoTask");
        handlerThread.start();
        final Handler deviceInfoHandler = new Handler(handlerThread.getLooper());
        final Handler timeoutHandler = new Handler(Looper.getMainLooper());
        // 超时结束线程
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                handlerThread.quit();
                deviceInfoHandler.removeCallbacks(this);
                handlerThread.interrupt();
                deviceInfoCallback.onFail(ERR_NO_NETWORK);
                MyLog.d(TAG, "run progress timeout");
            }
        };
        final Runnable deviceInfoRunnable = new Runnable() {
            @Override
            public void run() {
                MyLog.d(TAG, "run start");
                // The timer starts when the worker begins, not when the task is posted; a zero or
                // negative timeout disables it.
                if (timeOutMillisecond > 0) {
                    timeoutHandler.postDelayed(timeoutRunnable, timeOutMillisecond);
                }
                MyLog.d(TAG, "run progress 1");
                if (!handlerThread.isInterrupted()) {
                    MyLog.d(TAG, "run progress 2");
                    String encDeviceInfo = getDeviceInfo(context);
                    MyLog.d(TAG, "run progress 3:" + encDeviceInfo.length() + "," + handlerThread.isInterrupted());
                    // Reached only if the timer has not fired. Quitting the looper and cancelling
                    // the timer here keeps the timeout's onFail from also running.
                    if (!handlerThread.isInterrupted()) {
                        handlerThread.quit();
                        deviceInfoHandler.removeCallbacks(this);
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                        // These callbacks run on the worker HandlerThread, unlike the timeout's
                        // onFail. For example, "-5200" passes isNumeric and becomes onFail(-5200),
                        // while a non-numeric token goes to onSuccess.
                        if (TextUtils.isEmpty(encDeviceInfo)) {
                            deviceInfoCallback.onFail(ERR_NO_NETWORK);
                        } else {
                            if (isNumeric(encDeviceInfo)) {
                                deviceInfoCallback.onFail(Integer.parseInt(encDeviceInfo));
                            } else {
                                deviceInfoCallback.onSuccess(encDeviceInfo);
                            }
                        }
                    }
                }
            }
        };

        deviceInfoHandler.post(deviceInfoRunnable);
    }

    /**
     * 设置信息过滤码
     *
     * @param filter 信息过滤码
     * @see #FILTER_DEFAULT
     * @see #FILTER_SMALL
     * @see #FILTER_NO_APPLIST
     */
    public static void setFilter(int filter) {

        // Changes the filter that the public getDeviceInfo uses; it has no effect on the devid
        // request, which always uses FILTER_SMALL.
        if (mBigDataConfig != null) {
            mBigDataConfig.setFilter(filter);
        }
    }

    /**
     * 设置委派算法串
     *
     * @param context   上下文环境
     * @param algorithm algo 接入方式生成的type=json的算法串
     */
    public static void setAlgorithm(Context context, String algorithm) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // Lets the algorithm be set before initEnv by initialising the native layer here.
        if (!isInitEnv) {
            ApiNative.nativeInit();
        }
        // Native command 8 always runs; command 9 also runs, with the same input, only when a
        // devid server is configured.
        processCmd(8, context.getApplicationContext(), new String[]{algorithm});

        if (mBigDataConfig != null && !TextUtils.isEmpty(mBigDataConfig.getDevidServer())) {
            processCmd(9, context.getApplicationContext(), new String[]{algorithm});
        }
    }

    /**
     * sdk获取设备ID接口
     *
     * @param ctx
     * @param appId
     * @return
     */
    private static String getDeviceIdOnline(Context ctx, String appId, String url) {
        // Builds the encrypted request body, posts it, and accepts the reply only when its JSON
        // "status" is 1000. It then passes "response_body" through native command 32790 and
        // returns the token when that result's status is "0". Every failure, including a thrown
        // exception, yields null.
        String result = null;
        String devIdResult = null;

        try {
            String requestBody = genDeviceIdRequestBody(ctx, appId);
            String response = BigDataHttp.postBody2Server(url, requestBody);
            // Covers a null reply, which postBody2Server returns for a non-200 code, a bad URL or
            // an empty body.
            if (TextUtils.isEmpty(response)) return result;

            JSONObject resposeObject = new JSONObject(response);
            int status = resposeObject.optInt("status");
            // 服务端成功状态码
            if (1000 != status) {
                return result;
            }
            // getString throws when the field is absent; the catch below then makes the method
            // return null.
            String contents = resposeObject.getString("response_body");

            // 获取带状态码的数据
            Object res1 = processCmd(32790, ctx, new String[]{contents});

            final String KEY = "token";
            Map<String, String> m = objToMap(res1, KEY);
            if (!"0".equals(m.get("status")))
                return result;
            devIdResult = m.get("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devIdResult;
    }

    /**
     * 生成获取设备ID的请求体
     *
     * @param context
     * @return
     */
    private static String genDeviceIdRequestBody(Context context, String appId) {
        // Always encrypts with FILTER_SMALL, whatever setFilter chose. It returns {"params":
        // token} on success, or null; postBody2Server turns a null body into a null reply without
        // connecting.
        String body = null;
        try {
            // 用户信息加密数据
            Object encData = processCmd(32789, context,
                    new String[]{appId, null, null, Integer.toString(FILTER_SMALL)});


            // 获取带状态码的数据
            Map<String, String> m = objToMap(encData, "token");
            if (!"0".equals(m.get("status")))
                return body;

            JSONObject paramsJsonObject = new JSONObject();
            paramsJsonObject.put("params", m.get("token"));
            body = paramsJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /***
     * 获取设备风险信息接口
     *
     * @param context
     * @param params  上送的附加内容
     */
    @Deprecated
    public static void getRiskInfo(Context context, Map<String, String> params, BigDataCallback bigDataCallback) {
        //用uuid来标识每次的opid
        opId = UUID.randomUUID().toString();

        // The base URL is null unless the six-argument initEnv set it, in which case the request
        // goes to "null/risk"; getConnection rejects that because it lacks an http or https
        // prefix, and the callback gets ERR_NO_NETWORK.
        String validServerUrl = mBigDataConfig.getRiskEvalServerUrlBase() + "/risk";
        post2BigDataServer(context, mAppId, mBigDataConfig.getBigdataSecret(), mBigDataConfig.getBigdataVersion(), validServerUrl, params, bigDataCallback);
    }

    /***
     *  设备基本信息反馈登录结果接口
     *
     * @param context
     * @param params  上送的附加内容
     */
    @Deprecated
    public static void logreportBasic(Context context, Map<String, String> params, BigDataCallback bigDataCallback) {
        // Does not create a new opId, so this report carries the op_id of the most recent
        // getRiskInfo call.
        String validServerUrl = mBigDataConfig.getRiskEvalServerUrlBase() + "/logreport/basiclog";
        post2BigDataServer(context, mAppId, mBigDataConfig.getBigdataSecret(), mBigDataConfig.getBigdataVersion(), validServerUrl, params, bigDataCallback);
    }

    /***
     * 提交交易反馈结果接口
     *
     * @param context
     * @param params  上送的附加内容
     */
    @Deprecated
    public static void logreportBusiness(Context context, Map<String, String> params, BigDataCallback bigDataCallback) {
        String validServerUrl = mBigDataConfig.getRiskEvalServerUrlBase() + "/logreport/businesslog";
        post2BigDataServer(context, mAppId, mBigDataConfig.getBigdataSecret(), mBigDataConfig.getBigdataVersion(), validServerUrl, params, bigDataCallback);
    }

    /***
     * 设备写入白名单接口
     *
     * @param context
     * @param params  上送的附加内容
     */
    @Deprecated
    public static void setWhiteList(Context context, Map<String, String> params, BigDataCallback bigDataCallback) {
        String validServerUrl = mBigDataConfig.getRiskEvalServerUrlBase() + "/whitelist";
        post2BigDataServer(context, mAppId, mBigDataConfig.getBigdataSecret(), mBigDataConfig.getBigdataVersion(), validServerUrl, params, bigDataCallback);
    }

    /**
     * True exactly when Integer.parseInt accepts the string: "-5200" gives true, while "abc",
     * "3000000000" (beyond int range) and null give false, since parseInt throws
     * NumberFormatException for all three.
     */
    public static boolean isNumeric(String str) {
        boolean flag;
        try {
            @SuppressWarnings("unused")
            int result = Integer.parseInt(str);
            flag = true;
        } catch (NumberFormatException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 打日志
     *
     * @param context
     * @param logPath
     * @param xindunLogFileName
     */
    public static void enableLog(Context context, String logPath, String xindunLogFileName, String appLogFileName) {
        if (TextUtils.isEmpty(xindunLogFileName)) {
            xindunLogFileName = "xindun.log";
        }
        if (TextUtils.isEmpty(logPath)) {
            logPath = context.getExternalFilesDir("log").getPath();
        }
        // The log level "1" and the joined file path go to native command 5 through setLogPath.
        setLogPath(context, logPath + File.separator + xindunLogFileName, "1");
        setLog(true);
        exportLogForDebug(context, logPath, appLogFileName);
    }


    /**
     * Looks up the class and method by reflection; any failure, such as a missing class, is
     * printed and ignored.
     */
    private static void setLog(boolean z) {
        try {
            Class<?> deviceInfoUtils = Class.forName("com.xindun.sdk.core.DeviceInfoUtils");
            Method setLog = deviceInfoUtils.getMethod("setLog", boolean.class);
            setLog.invoke(null, z);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a thread that drops to priority 10, the Android background level, and launches
     * "logcat -v time"; nothing here reads the process output.
     */
    private static void exportLogForDebug(final Context context, String parentPath, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
        }
        if (TextUtils.isEmpty(parentPath)) {
            context.getExternalFilesDir("log").getPath();
        }
        Thread thread = new Thread(new Runnable() {

            @Override

            public void run() {
                android.os.Process.setThreadPriority(10);
                try {
                    Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        thread.start();
    }


    /**
     * 设备检测是否为模拟器
     *
     * @param context
     */
    @Deprecated
    public static void isEmulator(Context context, BigDataCallback callback) {
        String validServerUrl = mBigDataConfig.getRiskEvalServerUrlBase() + "/emulator";
        // Passes no extra params, so the signed body holds only the default fields.
        post2BigDataServer(context, mAppId, mBigDataConfig.getBigdataSecret(), mBigDataConfig.getBigdataVersion(), validServerUrl, null, callback);
    }

    @Deprecated
    public static String isAppMult(Context context, String APPID, String devidServer) {

        // Performs the network exchange on the caller's thread and returns the devid token or
        // null.
        return getDeviceIdOnline(context, APPID, devidServer);
    }


    /**
     * 把请求转到BigData后台(post) 方式向服务器发送数据
     *
     * @param context                           通用api
     * @param appId                             api
     * @param bigdataSecret                     大数据平台 secret
     * @param bigdataVersion                    大数据平台 version
     * @param bigdataUrl                        大数据平台 server  url
     * @param params                            上送的附加内容
     */
    private static void post2BigDataServer(final Context context, final String appId, final String bigdataSecret, final String bigdataVersion, final String bigdataUrl, final Map<String, String> params, final BigDataCallback callback) {
        // Everything, including the blocking getDeviceInfo inside the body builder, runs on the
        // pool thread; only the callbacks are posted to the main looper.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = genBigdataRequestBody(context, appId, bigdataSecret, bigdataVersion, params);

                    String response = BigDataHttp.postBody2Server(bigdataUrl, body);
                    if (!TextUtils.isEmpty(response)) {
                        final JSONObject obj = new JSONObject(response);
                        // A reply without "status" gives optInt's 0, which is not 200, so the
                        // callback gets onFail(0, info).
                        final int status = obj.optInt("status");
                        final String result = obj.optString("result");
                        final String info = obj.optString("info");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (SUCESS_CODE == status) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFail(status, info);
                                }
                            }
                        });
                    } else {
                        // A null body also ends here: with no secret configured, HMAC key creation
                        // throws, genBigdataRequestBody returns null, and postBody2Server returns
                        // null. That case is reported as "network error".
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(ERR_NO_NETWORK, "network error");
                            }
                        });
                    }
                } catch (final Exception e) {
                    MyLog.w(TAG, e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(UNKNOWN_ERR, "sdk error:" + e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Entries from params are added after the defaults, so a key such as "version" in params
     * replaces the default. Keys are sorted in natural String order, so uppercase sorts before
     * lowercase. Values are joined without separators to form the HMAC input, and the JSON is
     * assembled by hand with no escaping. A null value appends as "null".
     */
    private static String genBigdataRequestBody(Context context, String appId, String secret, String version, Map<String, String> params) {
        String body = null;
        try {
            Map<String, String> bigdataMap = new HashMap<String, String>();
            bigdataMap.put("app_id", appId);
            // Unix time in seconds, e.g. 1700000000123 ms becomes "1700000000".
            bigdataMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            String deviceInfo = getDeviceInfo(context);
            bigdataMap.put("device_info", deviceInfo);
            bigdataMap.put("op_id", opId == null ? "" : opId);
            bigdataMap.put("version", version);
            if (params != null) {
                bigdataMap.putAll(params);
            }
            ArrayList<String> sortedKeys = new ArrayList<String>(bigdataMap.keySet());
            Collections.sort(sortedKeys);
            StringBuilder sbv = new StringBuilder(256);
            StringBuilder sbd = new StringBuilder(256 * 256);
            sbd.append("{");
            for (String k : sortedKeys) {
                // A caller-supplied "signature" is left out of both the signed string and the
                // body; the computed signature is appended last, which also follows the trailing
                // comma of the previous pair.
                if (!"signature".equals(k)) {
                    String v = bigdataMap.get(k);
                    sbv.append(v);
                    sbd.append("\"").append(k).append("\":\"").append(v).append("\",");
                }
            }

            // sign
            String sign = HMACEncryptUtil.encrypt(sbv.toString(), secret);
            sbd.append("\"signature\":\"").append(sign).append("\"").append("}");
            body = sbd.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Instance method writing the static connect timeout that every later postBody2Server call
     * reads.
     */
    public void setConnTime(int time) {
        BigDataHttp.CONN_TIME = time;
    }

    private static class HMACEncryptUtil {
        private static final String HMAC_SHA256 = "HmacSHA256";     // 定义加密方式
        private static final char[] DIGIT = // 用来将字节转换成 16 进制表示的字符
                {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};

        /**
         * 通过SHA256算法生成哈希
         *
         * @param src 需要进行加密的字符串
         * @param key 密钥
         * @return 加密结果
         * @throws
         */
        public static String encrypt(String src, String key) throws Exception {
            // Both strings are turned into bytes with the platform default charset, UTF-8 on
            // Android, so the server must hash the same byte form.
            byte[] keyBytes = key.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA256);
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(signingKey);
            // HmacSHA256 yields 32 bytes, so the returned hex string is 64 lowercase characters.
            byte[] rawHmac = mac.doFinal(src.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : rawHmac) {
                sb.append(byteToHexString(b));
            }
            return sb.toString();
        }

        /**
         * 字节转换成 16 进制表示的字符
         *
         * @param b 转换的字节
         * @return 16 进制表示的字符
         */
        private static String byteToHexString(byte b) {
            // ">>>" binds tighter than "&", and the mask removes the sign extension of a negative
            // byte: (byte)0xAB is -85, widened to 0xFFFFFFAB; ">>> 4" then "& 0xF" gives 0xA, and
            // the low nibble gives 0xB, so the result is "ab".
            char[] ob = {DIGIT[b >>> 4 & 0xF], DIGIT[b & 0xF],};
            return new String(ob);
        }
    }

    private static class BigDataHttp {
        /**
         * Timeouts in milliseconds, applied to each new connection in postBody2Server.
         */
        public static int CONN_TIME = 8000;
        public static int READ_TIME = 20000;

        private static HttpURLConnection getConnection(String url) {
            HttpURLConnection connection = null;
            // Any URL without an http or https prefix, including null, yields no connection, and
            // postBody2Server then returns null.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                try {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return connection;
        }

        public static String postBody2Server(String url, String body) {
            String response = null;
            // Returns null without opening a connection when either the URL or the body is empty.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) return null;
            HttpURLConnection httpURLConnection = null;
            OutputStream writer = null;
            try {
                httpURLConnection = getConnection(url);
                if (httpURLConnection != null) {
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/json");

                    // 发送POST请求必须设置如下两行
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setConnectTimeout(CONN_TIME);
                    httpURLConnection.setReadTimeout(READ_TIME);
                    // 传送请求内容
                    httpURLConnection.setRequestMethod("POST");
                    writer = httpURLConnection.getOutputStream();
                    writer.write(body.getBytes());
                    // getResponseCode completes the request; only a 200 reply is read, and any
                    // other code leaves the response null.
                    final int responseCode = httpURLConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuffer sb = new StringBuffer();
                        String tmp = in.readLine();
                        // Lines are concatenated without their line breaks, which JSON parsing of
                        // the reply does not depend on.
                        while (tmp != null) {
                            sb.append(tmp);
                            tmp = in.readLine();
                        }
                        response = sb.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return response;
        }
    }

    /**
     * Sends the four inputs to native command 32788, with the filter as a decimal string, e.g.
     * FILTER_SMALL becomes "29935". If the call throws, the empty map is returned, so both
     * "status" and "token" are absent and the public getDeviceInfo returns null.
     */
    private static Map<String, String> getDeviceInfo(Context ctx, String appId, String avoid, String result4avoid, int filterArg) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            Object obj = processCmd(32788, ctx, new String[]{appId, avoid, result4avoid, Integer.toString(filterArg)});
            return objToMap(obj, "token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Normalises the native result into a map with a "status" entry and a token entry named by
     * keyArg, defaulting to "token" in the string case. A HashMap is used as is, JSON text is
     * flattened key by key, and other values are parsed as a delimited string.
     */
    private static HashMap<String, String> objToMap(Object res, String keyArg){
        HashMap<String, String>map = new HashMap<>();

        if (res == null) {
            map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
        } else if (res instanceof HashMap) {
            // 原生层直接返回HashMap
            map=(HashMap<String, String>) res;
        } else if(checkFormatJson(res.toString())) {
            String json = res.toString();
            if(json != null && !json.isEmpty()){
                try{
                    JSONObject jsonObj = new JSONObject(json);
                    if(jsonObj==null){
                        map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
                    }
                    else {
                        Iterator<String> sIterator = jsonObj.keys();
                        while (sIterator.hasNext()) {
                            String key = sIterator.next();
                            // optString turns numbers into their text and nested objects into JSON
                            // text.
                            String value = jsonObj.optString(key);
                            map.put(key, value);
                        }
                    }
                }catch (Exception e){
                    map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
                }
            }
            else{
                map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            }
        } else {
            // 带@分隔状态码的String
            final String KEY ;
            if(keyArg==null || keyArg.trim().isEmpty()) {
                KEY = "token";
            }else{
                KEY = keyArg;
            }

            String tmp = res.toString();
            if(tmp != null && !tmp.isEmpty()) {
                try {
                    int lentmp = tmp.length();
                    // Only the first 16 characters are searched for '@'. For "0@abc@TOKEN",
                    // index01 is 1 and index02 is 5, giving status "0" and token "TOKEN". For
                    // "-5001@x", status is "-5001" and token "x". When no '@' appears, or one
                    // appears at position 0, the whole string becomes the token with status "0".
                    if (lentmp > 16) {
                        lentmp = 16;
                    }
                    String strTmp = tmp.substring(0, lentmp);
                    int index01 = strTmp.indexOf('@');
                    if (index01 <= 0) {
                        //如果查找不到状态码则赋值为0，表示正常
                        map.put("status", "0");
                        map.put(KEY, tmp);
                    } else {
                        int index02 = strTmp.indexOf('@', index01 + 1);
                        if (index01 > 0 && index02 > 0) {
                            map.put("status", tmp.substring(0, index01));
                            map.put(KEY, tmp.substring(index02 + 1));
                        }else{
                            map.put("status", tmp.substring(0, index01));
                            map.put(KEY, tmp.substring(index01 + 1));
                        }
                    }
                }catch (Exception e){
                    map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
                }
            }
            else{
                map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            }
        }

        return map;
    }

    /**
     * 判断是否为有效的JSON串
     */
    private static boolean checkFormatJson(String json)
    {
        // Tries to parse the text as a JSON object, then as an array; a plain string that happens
        // to be valid JSON is therefore parsed as JSON, not as a delimited status string.
        JSONObject jsonObject;
        JSONArray jsonArray;
        if (json==null)
            return false;
        try
        {
            jsonObject = new JSONObject(json);
            return true;
        } catch (JSONException e)
        {
        }
        try
        {
            jsonArray = new JSONArray(json);
            return true;
        } catch (JSONException e)
        {
        }
        return false;
    }

    /**
     * 设置日志保存本地路径
     *
     * @param ctx   上下文实例
     * @param value 值串
     * @return
     */
    public static String setLogPath(Context ctx, String value, String level) {
        // A null context is passed through unchanged; a null native result becomes an empty
        // string.
        Object obj = processCmd(5, ctx != null ? ctx.getApplicationContext() : ctx, new String[]{value, level});
        return obj == null ? "" : obj.toString();
    }

    /**
     * Single gateway to the native layer; every command number and input array in this class goes
     * through it, and objToMap handles the shapes it returns.
     */
    private static final Object processCmd(final int cmd, final Context ctx, final Object[] inputs) {
        return ApiNative.processCmd(cmd, ctx, inputs);
    }


    /**
     * Mutable settings holder replaced as a whole by initEnv; only the filter has a default
     * (FILTER_SMALL), and devid is written from initEnv's background thread.
     */
    private static class BigDataConfig {
        //设备风险系统域名
        private String riskEvalServerUrlBase;
        //大数据版本号
        private String bigdataVersion;
        //大数据Secret
        private String bigdataSecret;
        //devid接入url
        private String devidServer;
        //过滤码
        private int filter = FILTER_SMALL;
        //devid
        private String devid;

        public String getRiskEvalServerUrlBase() {
            return riskEvalServerUrlBase;
        }

        public void setRiskEvalServerUrlBase(String riskEvalServerUrlBase) {
            this.riskEvalServerUrlBase = riskEvalServerUrlBase;
        }

        public String getBigdataVersion() {
            return bigdataVersion;
        }

        public void setBigdataVersion(String bigdataVersion) {
            this.bigdataVersion = bigdataVersion;
        }

        public String getBigdataSecret() {
            return bigdataSecret;
        }

        public void setBigdataSecret(String bigdataSecret) {
            this.bigdataSecret = bigdataSecret;
        }

        public String getDevidServer() {
            return devidServer;
        }

        public void setDevidServer(String devidServer) {
            this.devidServer = devidServer;
        }

        public String getDevid() {
            return devid;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }

        public int getFilter() {
            return filter;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }

    }
}
