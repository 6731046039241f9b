/*
 * Obtains a one-shot position from the Baidu location SDK and hands it to waiting GpsAction
 * callbacks. Requests arrive through onModuleEvent, as broadcast ModuleEvents of two specific
 * types or as GpsEvents carrying an action; both pass a location permission request, then
 * checkLocationService, which either asks the user to turn on GPS or queues the action and starts
 * the client. On a fix, handleLocation caches it in lastLocation, stops the client and drains the
 * queue, and needsLocationRefresh uses that cache to skip requests for five minutes. onAppStart
 * registers the JS bridge handlers when a Baidu listener class is present.
 */
package com.solvetec.froadsqbk.base.libs.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.ActivityTracker;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.events.GpsEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.permission.PermissionUtil;
import com.solvetec.froadsqbk.base.libs.models.GpsPoint;
import com.solvetec.froadsqbk.base.libs.gps.service.LocationJsRequest;
import com.solvetec.froadsqbk.base.libs.gps.service.ThrottledLocationJsRequest;
import com.solvetec.froadsqbk.base.libs.ocr.permission.BaseDialog;
import com.solvetec.froadsqbk.base.libs.ocr.permission.CommonBaseDialog;
import com.solvetec.froadsqbk.base.libs.ocr.permission.PermissionsUtil;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.widgets.PermissionRequestDialog;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.RationaleCallback;
import com.solvetec.froadsqbk.permission2.RequestListener;
import com.solvetec.froadsqbk.sdk.R;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class GpsModuleManager implements ModuleManager {

    private static final String TAG = "c";

    private static final String COORD_TYPE = "bd09ll";
    private static final String SERVICE_KEY = "FFT_GPS_Service";
    /**
     * Pending actions, at most one per type; its size decides whether a new request must start the
     * client or can wait for the fix already underway.
     */
    private Queue<GpsAction> actionQueue;
    /**
     * Only one of these two listener fields is ever set, depending on which Baidu listener class
     * exists; startBaiduLocation checks them so the client is built once.
     */
    private BDAbstractLocationListener bdAbstractLocationListener;
    private BDLocationListener bDLocationListener;
    private LocationClient locationClient;
    /**
     * Latest fix with its time; null until the first fix and replaced by each later one.
     */
    private LocationCache lastLocation;


    public GpsModuleManager() {
        actionQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Used when BDAbstractLocationListener cannot be loaded; same options as initLocationClient
     * except the kill-process and cache-exception settings, and fixes go to the same
     * handleLocation.
     */
    private void initLegacyLocationClient() {
        SQLog.d(TAG, "initv623GpsLocation");
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType(GpsModuleManager.COORD_TYPE);// 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        this.locationClient = new LocationClient(SQApplication.getAppContext());
        locationClient.setLocOption(option);
        bDLocationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                handleLocation(bdLocation);
            }
        };
        locationClient.registerLocationListener(bDLocationListener);
    }

    /**
     * Builds the client with the newer listener type; both init methods send every fix to
     * handleLocation.
     */
    private void initLocationClient() {
        SQLog.d(TAG, "initv844GpsLocation");
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType(GpsModuleManager.COORD_TYPE);// 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);

        this.locationClient = new LocationClient(SQApplication.getAppContext());
        locationClient.setLocOption(option);
        bdAbstractLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                handleLocation(bdLocation);
            }
        };
        //注册监听函数
        locationClient.registerLocationListener(bdAbstractLocationListener);
    }

    /**
     * GPS未开启时提示用户，否则发起定位
     */
    private void checkLocationService(final GpsAction action, final Activity activity) {
        // The dialog appears only when an activity and an action are both given and the GPS
        // provider is off. A null action always goes to requestDefaultLocation, even with GPS off;
        // a null activity with an action queues it directly.
        final boolean isGpsProviderEnabled = isGpsProviderEnabled();
        SQLog.d(TAG, "checkLocationService-->activity: " + activity + " action:" + action + " isGpsProviderEnabled:" + isGpsProviderEnabled);
        if (activity != null && action != null && !isGpsProviderEnabled) {//提示用户
            // Both dialog styles end by calling onFailed on the action whichever button is
            // pressed, with "02" for the common dialog and "01" for the permission dialog; the
            // action is not queued, so only this action learns of the failure.
            if (SQApplication.getApp().getSocialBank().isFroadloan()) {
                int messageId = R.string.sqsdk_base_permission_rationale_location_message;
                String title = activity.getString(R.string.sqsdk_base_permission_rationale_location_title);
                String message = activity.getString(messageId);

                final CommonBaseDialog commonDialog = new CommonBaseDialog(activity, false, title, message, R.string.sqsdk_base_common_permission_cancel, R.string.sqsdk_base_btn_ok);
                commonDialog.setOnDialogBtnListener(new BaseDialog.DialogListener() {
                    @Override
                    public void onLeftComplete(BaseDialog baseDialog, View v) {
                        commonDialog.dismiss();
                        action.onFailed("02");

                    }

                    @Override
                    public void onRightComplete(BaseDialog baseDialog, View v) {
                        commonDialog.dismiss();
                        // Started from the application context rather than the activity, which is
                        // why FLAG_ACTIVITY_NEW_TASK is set.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SQApplication.getAppContext().startActivity(intent);
                        action.onFailed("02");
                    }
                });
                commonDialog.show();
            } else {
                final PermissionRequestDialog dialog = new PermissionRequestDialog(activity,
                        activity.getString(R.string.sqsdk_base_permission_setting_location_title),
                        activity.getString(R.string.sqsdk_base_permission_setting_location_message),
                        activity.getString(R.string.sqsdk_alert_dialog_cancel),
                        activity.getString(R.string.sqsdk_alert_dialog_comfirm), false);

                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SQApplication.getAppContext().startActivity(intent);
                        action.onFailed("01");
                    }
                });
                dialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onFailed("01");
                    }
                });
                dialog.show();
            }
        } else if (action == null) {
            requestDefaultLocation();
        } else {
            requestLocation(action);
        }
    }

    /**
     * A null location is ignored, leaving the client running and the queue untouched. The
     * timestamp comes from elapsedRealtime, the same clock LocationCache.isExpired reads.
     */
    private void handleLocation(BDLocation bdLocation) {
        SQLog.i(TAG, "baidu gps sdk onReceiveLocation- - - - - -");
        if (null != bdLocation) {
            SQLog.i(TAG, "baidu gps sdk Location: " + bdLocation.getLatitude() + " " + bdLocation.getLongitude() + " " + bdLocation.getAddrStr() + " - - - - - -");
            GpsPoint gpsPoint = new GpsPoint(bdLocation.getLatitude(), bdLocation.getLongitude());
            SQLog.d(TAG, "gpsPoint==" + gpsPoint);
            gpsPoint.setProvince(bdLocation.getProvince());
            gpsPoint.setCity(bdLocation.getCity());
            gpsPoint.setDistrict(bdLocation.getDistrict());
            gpsPoint.setStreet(bdLocation.getStreet());
            gpsPoint.setStreetNumber(bdLocation.getStreetNumber());
            gpsPoint.setCityCode(bdLocation.getCityCode());

            LocationCache cache = new LocationCache();
            cache.setLocation(gpsPoint);
            cache.setTimestamp(SystemClock.elapsedRealtime());
            lastLocation = cache;

            // The client is stopped before the callbacks run, so each start yields a single fix
            // that is shared by every queued action.
            stopLocation();
            notifyLocationResolved(cache.getLocation());
        }
    }

    private void onGpsBroadcast(final ModuleEvent2 event) {
        SQLog.d(TAG, "gps broadcast event");
        // This cast holds because onModuleEvent only sends ModuleEvent instances here.
        ModuleEvent gEvent = (ModuleEvent) event;
        int gEventType = gEvent.getType();
        if (gEventType == 6
                || gEventType == 2) {
            // 缓存的位置已过期时才刷新
            if (needsLocationRefresh()) {
                // The payload of these two event types is taken to be the foreground Activity.
                Activity currentActivity = (Activity) gEvent.getPayload();
                if (currentActivity != null) { // 当前有活动的前台Activity
                    int permission = PermissionUtil.hasPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                    // Goes on for any result other than PERMISSION_DENIED and passes a null
                    // action, so once permission and GPS checks pass, requestDefaultLocation
                    // queues the default action without any GPS dialog.
                    if (permission != PackageManager.PERMISSION_DENIED) {
                        requestLocationPermission(null, currentActivity);
                    }
                }
            }
        }
    }

    /**
     * 入队管理
     */
    private boolean enqueueAction(GpsAction action) {
        // Returns true only when an action of the same type is already waiting; the new one is
        // then not queued and the caller must not start the client. It returns false both after
        // adding the action and when isGpsRequired is false, in which case nothing is queued at
        // all.
        if (action.isGpsRequired()) {
            for (GpsAction a : actionQueue) {
                //同样的type不处理
                if (a.isSameType(action)) {
                    return true;
                }
            }
            actionQueue.add(action);
        }
        return false;
    }

    /**
     * Class.forName probes which Baidu listener class is available; the client is created once,
     * but start is called on every invocation.
     */
    private void startBaiduLocation() {
        //兼容baidusdk v6.2.3版本
        try {
            Class.forName("com.baidu.location.BDAbstractLocationListener");
            if (locationClient == null && null == bdAbstractLocationListener) {
                initLocationClient();
            }
        } catch (ClassNotFoundException e) {
            SQLog.d(TAG, "not found baidusdk v844");
            if (locationClient == null && null == bDLocationListener) {
                initLegacyLocationClient();
            }
        }
        startLocation();
    }

    /**
     * 定位相关请求
     */
    private void requestLocation(GpsAction action) {
        if (!enqueueAction(action)) {
            // A size of one means the action just added is the only waiter, so it starts the
            // client; e.g. with A queued and running, adding B of another type gives size 2 and B
            // gets A's fix.
            if (actionQueue.size() <= 1) {
                startBaiduLocation();
            }
        }
    }

    /**
     * Asks for fine and coarse location together. In the rationale path the request is cancelled
     * and PermissionsUtil's never-ask dialog is shown instead. A grant leads to
     * checkLocationService; a denial calls onFailed("01") only when an action was given.
     */
    private void requestLocationPermission(final GpsAction action, final Activity activity) {
        PermissionManager.getInstance().request(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .setCallback(new RationaleCallback() {
                    @Override
                    public void setListener(RequestListener requestListener) {
                        requestListener.cancel();
                        PermissionsUtil.showNeverAskDialog(2, activity);
                    }

                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            SQLog.d(TAG, "onGranted: GetGPSLocate ");
                            checkLocationService(action, activity);
                        } else {
                            SQLog.d(TAG, "onDenied: failedGetGPSLocate ");
                            if (action != null) {
                                action.onFailed("01");
                            }
                        }
                    }

                    @Override
                    public boolean canRetry() {
                        return true;
                    }
                }).request();
    }

    /**
     * 处理定位请求事件
     */
    private void onGpsLocationEvent(final ModuleEvent2 event) {
        SQLog.d(TAG, "gps location event");
        GpsAction action = (GpsAction) ((GpsEvent) event).getPayload();
        // TYPE_ALTERNATE always goes ahead; other types proceed only when the cache is missing or
        // expired, and with a fresh cache they get no callback at all.
        if (action.getType() == GpsAction.TYPE_ALTERNATE || needsLocationRefresh()) {
            // Prefers the UI tracked by UIHandlerManger and falls back to ActivityTracker; if both
            // are null the request is only logged and the action gets no callback.
            Activity currentActivity = UIHandlerManger.getInstance().getCurrentUI();
            if (currentActivity == null) {
                currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            }
            if (currentActivity == null) {
                SQLog.d(TAG, "Activity为空,定位模块异常");
            } else {
                requestLocationPermission(action, currentActivity);
            }
        }
    }

    /**
     * 默认请求定位
     */
    private void requestDefaultLocation() {
        // Uses the same start rule as requestLocation, with a fresh default action on each call.
        if (!enqueueAction(GpsAction.createLocationAction())) {
            if (actionQueue.size() <= 1) {
                startBaiduLocation();
            }
        }
    }

    /**
     * Below API 21 GPS is assumed on. A missing LocationManager or any exception gives false,
     * which sends callers down the dialog path.
     */
    private boolean isGpsProviderEnabled() {
        boolean stateOfGps = false;
        if (android.os.Build.VERSION.SDK_INT < 21) {
            stateOfGps = true;
        } else {
            try {
                LocationManager locationManager = (LocationManager) SQApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    stateOfGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
                SQLog.i(TAG, "isGpsProviderEnabled stateOfGps:" + stateOfGps);
            } catch (Exception e) {
                SQLog.e(TAG, "isGpsProviderEnabled catch exception: " + e.getMessage());
            }
        }
        return stateOfGps;
    }

    /**
     * A SecurityException is only logged and no failure is sent, so queued actions stay in the
     * queue.
     */
    private void startLocation() {
        SQLog.i(TAG, "baidu gps sdk startLocation - - - - - -");
        try {
            if (locationClient != null) {
                locationClient.start();
            }
        } catch (SecurityException e) {
            SQLog.e(TAG, "startLocation has SecurityException" + e.getMessage());
        }
    }

    private void stopLocation() {
        SQLog.i(TAG, "baidu gps sdk stopLocation - - - - - -");
        try {
            if (locationClient != null) {
                locationClient.stop();
            }
        } catch (SecurityException e) {
            SQLog.e(TAG, "stopLocation has SecurityException" + e.getMessage());
        }
    }

    /**
     * 执行所有等待的外界请求
     */
    protected void notifyLocationResolved(GpsPoint point) {
        // Polls until the queue is empty, so each waiting action receives this point exactly once
        // and the next request starts from an empty queue; onLocated's return value is ignored.
        SQLog.d(TAG, "afterGPSLocate: mActionQueue.size " + actionQueue.size());
        while (!actionQueue.isEmpty()) {
            GpsAction action = actionQueue.poll();
            action.onLocated(point);
        }
    }

    /**
     * Drains the queue the same way, passing the failure code to each waiting action.
     */
    protected void notifyLocationFailed(String failed) {
        SQLog.d(TAG, "failedGetGPSLocate: mActionQueue.size " + actionQueue.size());
        while (!actionQueue.isEmpty()) {
            GpsAction action = actionQueue.poll();
            action.onFailed(failed);
        }
    }

    /**
     * 是否需要更新位置信息
     */
    public boolean needsLocationRefresh() {
        // True when there is no fix yet, when the cache was forced expired, or when the fix is
        // more than five minutes old.
        return lastLocation == null || lastLocation.isExpired();
    }

    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.gps.GpsModuleManager";
    }

    @Override
    public void onModuleEvent(final ModuleEvent2 event) {
        if (event instanceof ModuleEvent) {
            onGpsBroadcast(event);
        } else if (event instanceof GpsEvent) {
            onGpsLocationEvent(event);
        }
    }

    @Override
    public void onModuleUpgrade(final String oldVersion, final String newVersion) {
    }

    @Override
    public void onAppStart() {
        // Checks the newer listener class first, then the older one. If neither loads, a toast is
        // shown and no handler is registered, so the JS side cannot reach this service.
        boolean contains = false;
        try {
            // 兼容BDAbstractLocationListener 与 BDLocationListener
            Class.forName("com.baidu.location.BDAbstractLocationListener");
            contains = true;
        } catch (ClassNotFoundException e) {
            SQLog.d(TAG, "not found baidusdk BDAbstractLocationListener");
            try {
                Class.forName("com.baidu.location.BDLocationListener");
                contains = true;
            } catch (ClassNotFoundException ex) {
                Log.e(TAG, "onAppStart: not found BDAbstractLocationListener or BDLocationListener");
            }
        }
        if (contains) {
            // Both the throttled handler and the native handler are registered under the same
            // service key.
            JsBridgeManager.getInstance().registerHandler(SERVICE_KEY, ThrottledLocationJsRequest.class);
            JsBridgeManager.getInstance().registerNativeHandler(SERVICE_KEY, LocationJsRequest.class);
        } else {
            ToastUtil.showMessage(SQApplication.getAppContext(), "当前应用不支持百度定位");
        }

    }

    @Override
    public void onAppStartAsync() {
    }

}
