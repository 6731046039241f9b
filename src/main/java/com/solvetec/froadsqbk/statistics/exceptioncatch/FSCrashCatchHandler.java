/*
 * Becomes the process-wide default uncaught-exception handler through register, and chains to
 * whatever handler was installed before it. On a crash it can write the stack trace to a text file
 * and can report the crash through FSController.onCrashEvent as a form-encoded string. It then
 * passes the crash to the earlier handler. The file goes to an external directory when the
 * permission check, the emulated-storage check and directory creation all pass, and otherwise to a
 * subdirectory of the app cache. After a successful write the process is killed inside
 * saveExceptionToLogfile. So the report and the chained handler only run when saving is off or the
 * write fails.
 */
package com.solvetec.froadsqbk.statistics.exceptioncatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.solvetec.froadsqbk.statistics.common.FSUtils;
import com.solvetec.froadsqbk.statistics.controller.FSController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 捕获应用奔溃异常
 * 保存到本地指定目录
 */
public class FSCrashCatchHandler implements Thread.UncaughtExceptionHandler {
    public static final String TOLERANT_EXCEPTION_TYPE_EXCEPTION = "clientNormalException";
    private static final String TAG = FSCrashCatchHandler.class.getSimpleName();
    /**
     * Package-private so FSPrivateLogDirActivity can find the same cache subdirectory.
     */
    static final String SOLVETEC_SQBK_ANDROID_EXCEPTION_LOG = "solvetec_sqbk_android_exception_log";
    private static final String TOLERANT_EXCEPTION_TYPE_ERROR = "clientCrashException";
    public static final int NATIVE_CRASH_TYPE = 0;
    public static final int JS_CRASH_TYPE = 1;
    /**
     * Keys of the form fields that formatCrashData joins into the crash report.
     */
    private String REQUEST_PARAM_OPTION = "option";
    private String REQUEST_PARAM_VERSION = "appVersion";
    private String REQUEST_PARAM_APPID = "appId";
    private String REQUEST_PARAM_MESSAGE = "message";
    private Context applicationContext;
    private boolean showToastWhenCatch = false;
    /**
     * Stays -1 when the main looper has no thread.
     */
    private int mainThreadHash = -1;
    private int targetSdkVersion;
    private String packageName;
    private String appName;
    private Handler uiHandler;
    /**
     * The default handler that was in place before this one was registered; it may be null.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private File storageSafeDir;
    //崩溃日志输出目录
    private File storageDir;
    private boolean submitCrash = false;
    private boolean saveException = false;

    /**
     * Private, so register is the only way an instance is created and installed.
     */
    private FSCrashCatchHandler(Context applicationContext, Thread.UncaughtExceptionHandler exceptionHandler) {
        this.applicationContext = applicationContext;
        this.exceptionHandler = exceptionHandler;
        //初始化私有目录下，异常捕获日志保存目录。外部存储不可用时，直接保存到私有目录
        this.storageSafeDir = new File(applicationContext.getCacheDir(), SOLVETEC_SQBK_ANDROID_EXCEPTION_LOG);
        this.packageName = applicationContext.getPackageName();
        this.appName = getApplicationName(applicationContext);
        uiHandler = new Handler(Looper.getMainLooper());
        targetSdkVersion = applicationContext.getApplicationInfo().targetSdkVersion;
        Thread mainThread = Looper.getMainLooper().getThread();
        if (mainThread != null) {
            mainThreadHash = mainThread.hashCode();
        }
        // The mkdirs result is ignored here because saveExceptionToLogfile checks the directory
        // again and retries.
        storageSafeDir.mkdirs();
    }

    /**
     * Returns true only when the external log directory exists or could be created. Callers then
     * write there instead of to storageSafeDir.
     */
    private boolean createStorageDir() {
        //没有外部存储写权限时不使用外部存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (applicationContext.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
            Log.e(TAG, "no readwrite external storage permission");
            return false;
        }
        // Non-emulated external storage is refused even when the permission is granted.
        if (!Environment.isExternalStorageEmulated()) {
            Log.e(TAG, "external storage is not emulated");
            return false;
        }
        //切换外界存储
        if (storageDir == null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            // Android Q 版本沙盒限制
            // 建议放到 context.getExternalFilesDir() 下，或者SD卡下使用其他文件夹
            if (targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                externalStorageDirectory = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
            storageDir = new File(externalStorageDirectory, SOLVETEC_SQBK_ANDROID_EXCEPTION_LOG);
        }
        //创建目标目录
        if (!storageDir.exists()) {
            //无法创建目录，使用私有目录
            if (!storageDir.mkdirs()) {
                Log.e(TAG, "create log directory fail at external storage");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a body such as
     * "option=clientCrashException&appVersion=<version>&appId=<package>&message=<trace>". Only the
     * trace is URL-encoded, and the version and package are appended as they are. The app context
     * comes from FSController rather than this handler's own context.
     */
    private String formatCrashData(Throwable ex) throws UnsupportedEncodingException {
        Context context = FSController.getInstance().getAppContext();

        String crashMsg = getExceptionContent(ex);
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_PARAM_OPTION).append("=").append(TOLERANT_EXCEPTION_TYPE_ERROR).append("&");
        sb.append(REQUEST_PARAM_VERSION).append("=").append(FSUtils.getAppVersionName(context)).append("&");
        sb.append(REQUEST_PARAM_APPID).append("=").append(context.getPackageName()).append("&");
        sb.append(REQUEST_PARAM_MESSAGE).append("=").append(URLEncoder.encode(crashMsg, "UTF-8"));
        return sb.toString();
    }

    private String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int stringId;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // If the label is not a resource, labelRes is 0 and getString throws, which ends in
            // the fallback name below.
            stringId = packageInfo.applicationInfo.labelRes;
            Resources res = context.getResources();
            if (res != null) {
                return res.getString(stringId);
            }
        } catch (Exception e) {
        }
        return "unknownAppName";
    }

    private String getExceptionContent(Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace also writes each "Caused by" section, so the report carries the whole
        // chain of causes.
        ex.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    /**
     * 打开私有日志目录下日志列表
     *
     * @param context
     */
    public static void openPrivateLogDirList(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as the
        // application.
        context.startActivity(new Intent(context, FSPrivateLogDirActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 注册异常捕获
     *
     * @param context
     */
    public static void register(Context context, boolean submitCrash, boolean saveException) {
        register(context, false, submitCrash, saveException);
    }

    /**
     * When both submitCrash and saveException are false, the method returns and leaves the current
     * default handler in place.
     */
    private static void register(Context context, boolean showToastWhenCatch, boolean submitCrash, boolean saveException) {
        if (!submitCrash && !saveException) {
            Log.i(TAG, "no need register UncaughtExceptionHandler,because submitCrash and saveException both false");
            return;
        }

        //获取系统默认的UncaughtException处理器
        Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Compares class names rather than instances, so calling register again does not wrap this
        // handler in a second copy. If it is already installed, the new flags are not applied.
        if (exceptionHandler == null || !FSCrashCatchHandler.class.getName().equals(exceptionHandler.getClass().getName())) {
            //设置为程序的默认处理器
            FSCrashCatchHandler solvetecCrashHandler = new FSCrashCatchHandler(context.getApplicationContext(), exceptionHandler);
            solvetecCrashHandler.setShowToastWhenCatch(showToastWhenCatch);
            solvetecCrashHandler.setSubmitCrash(submitCrash);
            solvetecCrashHandler.setSaveException(saveException);
            Thread.setDefaultUncaughtExceptionHandler(solvetecCrashHandler);
        }
    }

    public static void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
            // Only opens the request screen on API 23 or higher while the permission is still
            // missing.
            context.startActivity(new Intent(context, FSLogStoragePermissionRequestActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 保存日志到文件
     *
     * @param error
     */
    private void saveExceptionToLogfile(final Throwable error) {
        boolean useProvider = false;
        //没读写外部存储权限，使用私有目录
        File writeDir = storageSafeDir;
        if (createStorageDir()) {
            writeDir = storageDir;
            useProvider = true;
        }
        //创建目录失败
        if (!useProvider && !storageSafeDir.exists() && !storageSafeDir.mkdirs()) {
            Log.e(TAG, "use external storage fail, safe log directory not exist and create fail");
            return;
        }
        final boolean finalUseProvider = useProvider;
        final File finalWriteDir = writeDir;
        String crashLog = Log.getStackTraceString(error);
        final String finalStorageLog = crashLog;
        //将异常信息写入同一个log文件
        File logFile = new File(finalWriteDir, "solvetec_" + appName + "_" + packageName + "_" + System.currentTimeMillis() + ".txt");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile);
            //写入异常信息
            fos.write(finalStorageLog.getBytes());
            // Closed here before logging and killing the process; the second close in finally has
            // no further effect.
            fos.close();
            Log.i(TAG, appName + " catch log save to " + (finalUseProvider ? "external storage" : "private directory") + "\n" + finalStorageLog);
            //结束进程
            Process.killProcess(Process.myPid());
        } catch (IOException e) {
            // After a failed write, execution goes on to the report and the chained handler.
            Log.e(TAG, "uncaughtException: write exception log fail", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    public boolean isShowToastWhenCatch() {
        return showToastWhenCatch;
    }

    public void setSaveException(boolean saveException) {
        this.saveException = saveException;
    }

    public FSCrashCatchHandler setShowToastWhenCatch(boolean showToastWhenCatch) {
        this.showToastWhenCatch = showToastWhenCatch;
        return this;
    }

    public void setSubmitCrash(boolean submitCrash) {
        this.submitCrash = submitCrash;
    }

    @Override
    public void uncaughtException(Thread t, Throwable error) {
        Log.d(TAG, "uncaughtException: ");

        //保存日志
        if (saveException) {
            saveExceptionToLogfile(error);
        }

        try {
            if (submitCrash) {
                FSController solvetecSQController = FSController.getInstance();
                if (solvetecSQController != null) {
                    solvetecSQController.onCrashEvent(formatCrashData(error));
                }
            }
        } catch (Exception e) {
        }

        //转交其他自定义的“未处理异常捕捉器”处理
        if (exceptionHandler != null && (exceptionHandler != Thread.getDefaultUncaughtExceptionHandler())) {
            exceptionHandler.uncaughtException(t, error);
        }
    }
}
