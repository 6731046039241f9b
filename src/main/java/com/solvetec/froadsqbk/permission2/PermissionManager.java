/*
 * Singleton entry point for permission requests. A PermissionRequest2 built here comes back
 * through handleRequest. That method answers at once when it can (no permissions, API below 23,
 * everything already granted); otherwise it starts PermissionActivity or PermissionSettingActivity
 * with the request in intent extras. A callback waits in pendingCallbacks under a request id until
 * the started activity takes it. Activities register themselves so that finishActivities can close
 * them all. Static helpers check permissions, overlay access and roles, and open the matching
 * settings pages.
 */
package com.solvetec.froadsqbk.permission2;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class PermissionManager {
    /**
     * Extra keys shared with BasePermissionActivity and PermissionActivity, which read them back.
     */
    static final String EXTRA_REQUEST_ID = "requestId";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DESCRIPTION = "description";
    static final String EXTRA_CANCEL_WHEN_BACK_PRESSED = "cancelWhenBackPressed";
    public static final String EXTRA_ALERT_PERMISSION = "REQUEST_ALERT_PERMISSION";


    private static PermissionManager instance;
    /**
     * Next request id; ids start at 1 because 0 in EXTRA_REQUEST_ID means no callback.
     */
    private int nextRequestId = 1;
    private WeakHashMap<Integer, PermissionCallback> pendingCallbacks = new WeakHashMap<>();
    private List<BasePermissionActivity> activities = new ArrayList<>();

    private PermissionManager() {

    }

    /**
     * True for null, empty or whitespace-only text.
     */
    static boolean isBlank(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0;
    }

    public static void openAppSettings(Context context) {
        openSettings(context, false, 0);
    }

    public static void openAppSettingsForResult (Activity context, int requestCode) {
        openSettings(context, true, requestCode);
    }

    static final int MODE_DEFAULT = 0;
    /**
     * The app details page is the default settings target.
     */
    static final int MODE_APP_DETAILS = MODE_DEFAULT;
    static final int MODE_OVERLAY = 1;

    public static void openOverlaySettings (Context context) {
        startSettingsIntent(context, false, 0, MODE_OVERLAY);
    }

    public static void requestOverlayForResult(Activity activity, int requestCode) {
        startSettingsIntent(activity, true, requestCode, MODE_OVERLAY);
    }

    private static void openSettings(Context context, boolean forResult, int requestCode) {
        startSettingsIntent(context, forResult, requestCode, MODE_DEFAULT);
    }

    private static void startSettingsIntent(Context context, boolean forResult, int requestCode, int mode) {
        Intent intent;

        // The overlay page exists from API 23; on earlier versions, or in default mode, the app
        // details page is used.
        if (mode == MODE_OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        } else {

            intent = new Intent()
                    .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(new Uri.Builder().scheme("package").opaquePart(context.getPackageName()).build());

            // If no activity handles the app details page, it falls back to the list of all
            // applications and then to the main settings screen.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setAction(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS).setData(null);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    intent.setAction(Settings.ACTION_SETTINGS).setData(null);
                }
            }
        }

        // A result can only be requested from an Activity; other contexts start the intent
        // plainly.
        if (context instanceof Activity && forResult) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns the permissions still missing, or null when the input is null or empty or nothing is
     * missing. SYSTEM_ALERT_WINDOW is judged by canDrawOverlays, all others by checkPermission.
     * Example: [CAMERA granted, SYSTEM_ALERT_WINDOW not allowed] returns [SYSTEM_ALERT_WINDOW].
     */
    public static String[] filterDeniedPermissions(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++){
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[i])) {
                if (!canDrawOverlays(context)) {
                    list.add(permissions[i]);
                }
            } else if (PackageManager.PERMISSION_DENIED == context.checkPermission(permissions[i], Process.myPid(), Process.myUid())) {
                list.add(permissions[i]);
            }
        }

        if (!list.isEmpty()) {
            String[] result = new String[list.size()];
            list.toArray(result);
            return result;
        }

        return null;
    }

    public static boolean canDrawOverlays(Context context) {
        // SYSTEM_ALERT_WINDOW is an M feature
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context appCtx = context.getApplicationContext();
            try {
                // Runs on the application context; a runtime without the method gives false.
                return Settings.canDrawOverlays(appCtx);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                return false;
            }
        }

        // Before API 23, overlay access is treated as held.
        return true;
    }

    /**
     * 判定是否持有指定角色身份
     * @param context 上下文
     * @param roleName 角色名字符串
     */
    public static boolean hasRole(Context context, String roleName) {
        // RoleManager exists from API 29 (Q); on earlier versions every role is reported as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
            return roleManager.isRoleHeld(roleName);
        }
        //不处理
        return true;
    }

    /**
     * 判定是否持有RoleManager.ROLE_CALL_REDIRECTION(通话重定向)角色
     */
    public static boolean hasCallRedirectionRole(Context context) {
        return hasRole(context, RoleManager.ROLE_CALL_REDIRECTION);
    }

    public static boolean hasCallLogPermissions(Context context) {
        // Both read and write must be granted; below API 23, true is returned without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (context.checkPermission(Manifest.permission.READ_CALL_LOG , Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED)
                    && (context.checkPermission(Manifest.permission.WRITE_CALL_LOG, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    public static boolean hasStoragePermissions(Context context) {
        // Same rule for the two external-storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED)
                    && (context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    static boolean isActivityGone(BasePermissionActivity activity) {
        // Finishing covers an activity about to be destroyed; destroyed covers one already gone.
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Returns the current id and then increments it, resetting to 1 first when the counter has
     * reached Integer.MAX_VALUE or is below 1. Example: at MAX_VALUE - 1 it returns that value,
     * and the next call resets and returns 1, so 0 and MAX_VALUE are never handed out.
     */
    private int nextRequestId() {
        if (nextRequestId >= Integer.MAX_VALUE || nextRequestId < 1) {
            nextRequestId = 1;
        }
        return nextRequestId++;
    }

    private boolean isActivityContext(Context context) {
        return context != null && context instanceof Activity;
    }

    public static PermissionManager getInstance() {
        // Created lazily on first use, with the null check repeated inside the lock.
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands out a stored callback at most once, because a found entry is removed. Id 0 or an
     * unknown id gives null.
     */
    PermissionCallback takeCallback(int requestId) {
        if (requestId == 0) {
            return null;
        }

        PermissionCallback cb = pendingCallbacks.get(requestId);
        if (cb != null) {
            pendingCallbacks.remove(requestId);
        }

        return cb;
    }

    public void finishActivities() {
        // Finishes each registered activity that is still alive and empties the list either way.
        for (Iterator<BasePermissionActivity> it = activities.iterator(); it.hasNext();) {
            BasePermissionActivity activity = it.next();
            if (!isActivityGone(activity)) {
                activity.finish();
            }
            it.remove();
        }
    }

    public PermissionRequest2 request(Context context, String... permissions) {
        return new PermissionRequest2(this, context).setPermissions(permissions);
    }

    public PermissionRequest2 newRequest(Context context) {
        return new PermissionRequest2(this, context);
    }

    private void startRequest(PermissionRequest2 request) {
        PermissionCallback callback = request.getCallback();
        Context context = request.getContext();

        // Without a callback the id stays 0 and nothing is stored.
        int requestId = 0;
        if (callback != null) {
            requestId = nextRequestId();
            pendingCallbacks.put(requestId, callback);
        }

        // Settings mode, set by useSettings or requestOverlay, opens the settings-page screen;
        // otherwise the dialog screen is opened.
        Intent intent = new Intent(context, request.isSettingsMode() ? PermissionSettingActivity.class : PermissionActivity.class);

        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_PERMISSIONS, request.getPermissions());
        intent.putExtra(EXTRA_DESCRIPTION, request.getDescription());
        intent.putExtra(EXTRA_CANCEL_WHEN_BACK_PRESSED, request.isCancelWhenBackPressed());
        intent.putExtra(EXTRA_ALERT_PERMISSION, request.isAlertPermission());

        //非Activity上下文需要新任务栈启动
        if (!isActivityContext(context)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    void handleRequest(PermissionRequest2 request) {
        PermissionCallback callback = request.getCallback();
        String[] permissions = request.getPermissions();

        Context context = request.getContext();

        // Null or empty permissions are answered with false at once.
        if (request.getPermissions() == null || request.getPermissions().length == 0) {
            //校验权限是否为空
            if(callback != null){
                callback.onResult(false);
            }
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //系统<M，跳过权限检查
            if(callback != null){
                callback.onResult(true);
            }
            return;
        }

        // Overlay requests need both the alert flag and SYSTEM_ALERT_WINDOW in the list. If
        // overlays are not yet allowed, the code falls through to startRequest.
        if(request.isAlertPermission() && PermissionUtils.containsOverlayPermission(request.getPermissions())){
            //悬浮窗权限请求
            if (canDrawOverlays(context)) {
                //已授权悬浮窗，返回
                if(callback != null){
                    callback.onResult(true);
                }
                return;
            }else{
                //尚未授权悬浮窗，流转到开启悬浮窗逻辑
            }
        }else {
            //普通权限请求
            int[] results = new int[permissions.length];
            boolean granted = true;
            for(int i = 0; i < permissions.length; i ++) {
                results[i] = context.checkPermission(permissions[i], Process.myPid(), Process.myUid());
                if (PackageManager.PERMISSION_DENIED == results[i]){
                    granted = false;
                }
            }
            if (granted) {
                //所有权限均已有授权，返回
                if(callback != null){
                    callback.onResult(true);
                }
                return;
            }else{
                // This shortcut is taken only from an Activity with no callback, no description,
                // no bypass and no settings mode. The caller's own activity asks with its
                // requestCode and receives the result itself.
                if (isActivityContext(context) && callback == null && isBlank(request.getDescription()) && !request.isBypassRationale() && !request.isSettingsMode()) {
                    ((Activity) context).requestPermissions(permissions, request.getRequestCode());
                    return;
                }
            }
        }

        // Reached for overlay requests not yet allowed and for denied requests that need a screen.
        startRequest(request);
    }

    void registerActivity(BasePermissionActivity activity) {
        // Duplicates are ignored, so each activity appears once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    void unregisterActivity(BasePermissionActivity activity) {
        activities.remove(activity);
    }

}
