/*
 * Connects a Bluetooth device on request from the web page and reports {result, deviceName}
 * through onData. processRequest installs a ConnectStateHandler on the DeviceManagerImpl
 * singleton, then chooses by "scenes" to open a device picker, reuse an existing connection, or
 * only report the current state. After a device is picked, connectDevice starts and a timer
 * reports failure after timeoutMillis, unless the handler's flag message arrives first and cancels
 * it. The timeoutTimer field is shared by the Timer thread and the handler, and whichever of them
 * runs first sets it back to null.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.widgets.DeviceSelectDialog;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.SettingsCallback;
import com.solvetec.froadsqbk.pos.modules.rongta.DeviceManagerImpl;
import com.solvetec.froadsqbk.sdk.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothConnectService extends JsBridgeServiceBase {
    public final static String TAG = "l";

    /**
     * Result codes sent to the page: "0" failed, "1" connected, "2" cancelled by the user.
     */
    public final static String RESULT_FAILED2="0";
    public final static String RESULT_SUCCESS3="1";
    public final static String RESULT_CANCELLED="2";

    public final static String STATUS_FAILED = "0";
    public final static String STATUS_SUCCESS = "1";
    public final static String STATUS_CANCELLED = "2";

    /**
     * Non-null only while a connection attempt is waiting. The timeout task and
     * ConnectStateHandler each check it for null before acting, so only the first of them reports.
     */
    private Timer timeoutTimer;
    /**
     * 10000 ms, so the page gets a failure 10 s after device selection if no connect-state message
     * has arrived.
     */
    private long timeoutMillis = 10000L;

    public BluetoothConnectService(JsToNativeMessage message) {
        super(message);
    }

    public BluetoothConnectService(JsToNativeMessage message, TransferDataService dataService) {
        super(message, dataService);
    }

    /**
     * Asks for fine and coarse location permission first, then shows DeviceSelectDialog. If
     * permission is denied, it only logs, and the page gets no reply.
     */
    private void connectBluetoothDevice() {
        // May be null: the permission request still receives it, but the dialog is shown only for
        // a non-null activity.
        final BaseActivity baseActivity=UIHandlerManger.getInstance().getCurrentUI();
        PermissionManager.getInstance().newRequest(baseActivity).setCallback(new SettingsCallback() {
            @Override
            public void onResult(boolean granted) {
                if(granted){
                    DeviceSelectDialog dialog = new DeviceSelectDialog();
                    dialog.setListener(new DeviceSelectDialog.DeviceSelectListener() {
                        @Override
                        public void onDeviceSelected(BluetoothDevice device) {
                            // A null device means the picker was left without a choice, which is
                            // reported as cancelled ("2").
                            if(device != null) {
                                SQLog.d(TAG, "device address and name: " + device.getAddress() + " " + device.getName());
                                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance();
                                deviceManager.setDevice(device);
                                deviceManager.connectDevice();
                                // A new Timer is created for each selection. Its single task fires
                                // once after timeoutMillis.
                                timeoutTimer = new Timer();
                                timeoutTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread. If the handler has already
                                        // cancelled the timer and cleared the field, this check
                                        // skips a second report.
                                        if(timeoutTimer != null) {
                                            reportConnectResult(RESULT_FAILED2);
                                            timeoutTimer.cancel();
                                            timeoutTimer = null;
                                        }
                                    }
                                }, timeoutMillis);
                            } else {
                                SQLog.d(TAG, "Connect device cancelled");
                                reportConnectResult(RESULT_CANCELLED);
                            }
                        }
                    });
                    // With no current activity, the dialog never appears and no result is sent.
                    if(baseActivity != null) {
                        dialog.show(baseActivity.getFragmentManager(), null);
                    }
                }else{
                    SQLog.e(TAG, "FFTConnectDeviceService hasn't get permission to do the operation");
                }
            }

            @Override
            public boolean isSettingsRequired() {
                return true;
            }
        }).setPermissions(
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                })
                .setDescriptionResource(R.string.sqsdk_base_permission_rationale_location_message_blt)
                .request();
    }

    /**
     * Maps the result code to a status and builds the reply. For example, "1" gives status 0 and a
     * reply carrying the connected device's name, while "0" and "2" send an empty deviceName. Any
     * other code leaves status at -1, so nothing is sent.
     */
    private void reportConnectResult(String result) {
        JSONObject jsonObject = new JSONObject();
        int status = -1;
        switch (result) {
            case RESULT_SUCCESS3:
                status = 0;
                break;
            case RESULT_FAILED2:
                status = 1;
                break;
            case RESULT_CANCELLED:
                status = 2;
                break;
        }
        switch (status) {
            case 0:
                try {
                    jsonObject.put("result", result);
                    // Reads the name of the device held by DeviceManagerImpl, so this branch
                    // relies on a device having been set there by an earlier selection.
                    jsonObject.put("deviceName", DeviceManagerImpl.getInstance().getmBluetoothDevice().getName());
                    onData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    jsonObject.put("result", RESULT_FAILED2);
                    jsonObject.put("deviceName", "");
                    onData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    jsonObject.put("result", RESULT_CANCELLED);
                    jsonObject.put("deviceName", "");
                    onData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void processRequest(WebView webView) {
        String jsonStr = bridge.getParams();
        SQLog.d(TAG, "processJsRequest ："+jsonStr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh handler replaces the previous one on every request. The no-argument Handler
        // constructor binds it to the Looper of the thread running processRequest.
        BaseActivity baseActivity=UIHandlerManger.getInstance().getCurrentUI();
        if(baseActivity != null) {
            ConnectStateHandler connectStateHandler = new ConnectStateHandler(baseActivity);
            DeviceManagerImpl.getInstance().setConnectStateHandler(connectStateHandler);
        }
        // "1" always opens the picker, even when a device is already connected. "0" reports
        // success for an existing connection and otherwise opens the picker. "2" only reports the
        // connected state and never opens the picker. Any other value sends no reply.
        switch (jsonObject.optString("scenes")){
            case "1":
                connectBluetoothDevice();
                break;
            case "0":
                if (DeviceManagerImpl.getInstance().isDeviceConnected()) {
                    // the device is already connected, result back directly.
                    SQLog.d(TAG, "Connect device success previous!");
                    reportConnectResult(RESULT_SUCCESS3);
                } else {
                    connectBluetoothDevice();
                }
                break;
            case "2":
                if (DeviceManagerImpl.getInstance().isDeviceConnected()) {
                    SQLog.d(TAG, "Connect device success previous!");
                    reportConnectResult(RESULT_SUCCESS3);
                } else {
                    reportConnectResult(RESULT_FAILED2);
                }
                break;
        }
    }

    private class ConnectStateHandler extends Handler {

        /**
         * Weak so that a queued message does not keep the activity alive.
         */
        WeakReference<Activity> activityRef;

        public ConnectStateHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // Bundle.getInt returns 0 when "flag" is absent, which matches neither branch
                // below.
                int flag = bundle.getInt("flag");
                // Any message with a bundle stops the timeout, even one whose flag is neither 34
                // nor 33, and such a message sends no reply.
                if(timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                // 34: connected, 33: connection failed
                if (flag == 34) {
                    SQLog.d(TAG, "Connect device success");
                    reportConnectResult(RESULT_SUCCESS3);
                    // The flag is stored as the device state only after the page has been told the
                    // result.
                    DeviceManagerImpl.getInstance().setDeviceState(flag);
                } else if (flag == 33) {
                    SQLog.d(TAG, "Connect device failed");
                    reportConnectResult(RESULT_FAILED2);
                    DeviceManagerImpl.getInstance().setDeviceState(flag);
                }
            }
        }
    }
}
