/*
 * Gathers numbered device attributes, encrypts and encodes them, sends them from a background
 * task, and reports the outcome through handler messages. startCollect checks parameters and
 * blocks overlapping or too-frequent runs. It then starts a thread, while a caller that had no
 * looper runs one until the loop ends. resetAndCollect fills deviceInfo and starts a DeviceProbe
 * with a 500 ms timeout. sendIfReady sends only once infoCollected and serviceConnected are both
 * true, and dataSent limits each round to one send.
 */
package com.unionpay.mobile.device;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.unionpay.emulatordetect.UPEmulatorDetector;
import com.unionpay.mobile.device.util.CodeUtils;
import com.unionpay.mobile.device.util.ByteEncoder;
import com.unionpay.mobile.device.util.DataReadyListener;
import com.unionpay.mobile.device.util.DeviceInfoUtils;
import com.unionpay.mobile.device.util.DeviceProbe;
import com.unionpay.mobile.device.util.JsonFields;
import com.unionpay.mobile.device.util.Log2;
import com.unionpay.mobile.device.util.PrefsStore;
import com.unionpay.mobile.device.util.SecurityCheck;
import com.unionpay.smartpos.service.system.aidl.TerminalInfo;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息收集控制类
 */
public final class DeviceController {
    UPDeviceInfoCallback callback;
    private String merchantId;
    private String deviceTag;
    private String appKey;
    private int collectMode;
    /**
     * Set only when saveSessionId stores a non-empty id, so the five-second throttle in
     * startCollect counts from the last saved session, not the last attempt.
     */
    private long lastCollectTime = 0;
    JSONObject deviceInfo;
    String sessionId = "";
    //加密用密钥
    private String aesKey = "";
    /**
     * Claimed by compareAndSet in startCollect; while it is true, further calls get "11".
     */
    AtomicBoolean collecting = new AtomicBoolean(false);
    Context context;
    boolean smartPosMode = false;
    TerminalInfo terminalInfo = null;

    /**
     * These flags are written by the collecting thread and by sendData and read inside the
     * synchronized sendIfReady; volatile makes each write visible to the other threads.
     */
    volatile boolean dataSent = false;
    volatile boolean infoCollected = false;
    volatile boolean serviceConnected = false;

    ServiceConnection serviceConnection = new SystemServiceConnection(this);

    DataReadyListener probeListener = new DataReadyHandler(this);
    DeviceProbe probe;
    Handler timeoutHandler;
    private Handler resultHandler;

    public DeviceController() {
    }

    /**
     * Only this constructor binds the system service; BIND_AUTO_CREATE creates the service if it
     * is not already running.
     */
    public DeviceController(Context aContext) {
        if (aContext != null) {
            Intent serviceIntent = new Intent();
            serviceIntent.setPackage("com.unionpay.smartpos.service.system");
            serviceIntent.setAction("com.unionpay.SystemService");
            aContext.bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * resultHandler is created in startCollect, so this method and notifyError need startCollect
     * to have run first. Success uses what 0 with the session id and result code; notifyError uses
     * what 1 with the code only.
     */
    final void notifySuccess(String aSessionID, String aResultCode) {
        Message msg = resultHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("device_session_id", aSessionID);
        bundle.putString("result_code", aResultCode);
        msg.setData(bundle);
        resultHandler.sendMessage(msg);
    }

    /**
     * Reads the id from the response's "data" object. An empty id or unparsable text returns false
     * and keeps the previous sessionId and lastCollectTime.
     */
    final boolean saveSessionId(String aResp) {
        boolean verify_result = false;
        try {
            JSONObject respJson = new JSONObject(aResp);
            JSONObject dataJson = JsonFields.getObject(respJson, "data");
            String sessionId_temp = JsonFields.getString(dataJson, "");
            if (!TextUtils.isEmpty(sessionId_temp)) {
                sessionId = sessionId_temp;
                lastCollectTime = System.currentTimeMillis();
                Log2.debug("updevice", "SessionId Saved" + sessionId);
                verify_result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return verify_result;
    }

    /**
     * Reached from both the collecting thread and sendData; whichever call finds the last
     * condition true performs the send, and synchronized keeps the check and the send together.
     */
    final synchronized void sendIfReady() {
        if (!dataSent && serviceConnected && infoCollected) {
            sendDeviceInfo();
        }
    }

    /**
     * Notify error and break.
     *
     * @param aErrorMessage The error message.
     */
    final void notifyError(String aErrorMessage) {
        Message msg = resultHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("result_code", aErrorMessage);
        msg.setData(bundle);
        resultHandler.sendMessage(msg);
    }

    /**
     * Always returns true; sendData uses it to supply the second send condition.
     */
    static boolean markServiceConnected(DeviceController controller) {
        controller.serviceConnected = true;
        return true;
    }

    // 发送设备信息
    private synchronized void sendDeviceInfo() {
        // dataSent is set before any work, so a repeated call in the same round returns at once
        // even if this one later fails.
        if (dataSent) {
            return;
        } else {
            dataSent = true;
        }

        probe.finish();

        JSONObject msgJson = new JSONObject();
        String message = "";

        // #1 Form information string.
        try {
            deviceInfo.put("1051", probe.getInfo1051());
            deviceInfo.put("1052", probe.getInfo1052());
            deviceInfo.put("1053", probe.getInfo1053());

            // #5 加入注入属性
            String injectAttr = PrefsStore.read(context, "inject_attr");
            // Generated once, as 32 random characters followed by CodeUtils.uniqueId(), then
            // stored, so later rounds on the same installation send the same value.
            if (TextUtils.isEmpty(injectAttr)) {
                injectAttr = CodeUtils.randomString(32) + CodeUtils.uniqueId();
                Log2.debug("updevice", "injectAttr：" + injectAttr);
                PrefsStore.write(context, injectAttr, "inject_attr");
            }
            deviceInfo.put("injectAttr", injectAttr);

            deviceInfo.put("devType", "");

            // 加密
            Log2.verbose("updevice", "AESdata: " + deviceInfo.toString());
            // AES加密
            String data = deviceInfo.toString();
            String enData = null;
            String key = this.aesKey;
            // Encrypts only with a 16-character key, which is the 16 bytes AES-128 needs when
            // every character is one byte in UTF-8. The IV comes from ivString, which falls back
            // to the key when empty. Otherwise enData stays null.
            if (key != null && key.length() == 16) {
                String ivString = "";
                if (ivString.length() == 0) {
                    ivString = key;
                }
                byte[] raw = key.getBytes("UTF-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(ivString
                        .getBytes("UTF-8"));
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                // String.getBytes() uses the platform default charset, which on Android is UTF-8.
                byte[] encrypted = cipher.doFinal(data.getBytes());
                enData = ByteEncoder.encodeCipher(encrypted);
            }

            // 构造最终的报文
            msgJson.put("", merchantId);
            msgJson.put("appKey", appKey);
            msgJson.put("version", "");
            msgJson.put("data", enData);
            Log2.verbose("updevice", "message: " + msgJson.toString());

            byte[] messageBytes = msgJson.toString().getBytes();
            message = ByteEncoder.encodeMessage(messageBytes);
            StringBuilder postDataBuilder = new StringBuilder(message);
            // Eight random characters go in after the first eight of the encoded message. A
            // message shorter than eight makes insert throw, which the catch turns into an empty
            // message and error "10".
            postDataBuilder.insert(8,
                    CodeUtils.randomString(8));
            message = postDataBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            message = "";
        }

        // #2 Send on a background thread.
        try {
            // An empty message means an earlier step failed, so the round ends with notifyError
            // and no task is started.
            if (!TextUtils.isEmpty(message)) {
                new Thread(new InfoCollectTask(this, deviceTag, collectMode,
                        message, merchantId)).start();
            } else {
                notifyError("10: Failed to collect device info.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("10: Failed to collect and send device info.");
        }

    }

    // 重置状态并采集设备信息
    static void resetAndCollect(DeviceController controller) {
        // Clearing all three flags first keeps the previous round from triggering a send. The
        // probe and the 500 ms timeout start before the lookups. An exception stops filling
        // further items, but infoCollected is still set and sendIfReady called, so a partial
        // deviceInfo can be sent.
        controller.dataSent = false;
        controller.infoCollected = false;
        controller.serviceConnected = false;
        controller.deviceInfo = new JSONObject();
        try {
            controller.probe = new DeviceProbe(controller.context);
            controller.probe.setListener(controller.probeListener);
            controller.probe.start();

            // 延时消息交由timeoutHandler处理
            Message timeoutMsg = new Message();
            timeoutMsg.what = -1;
            timeoutMsg.obj = controller.lock;
            controller.timeoutHandler.sendMessageDelayed(timeoutMsg, 500);

            controller.deviceInfo.put("1001", DeviceInfoUtils.getItem1001(controller.context));
            controller.deviceInfo.put("1002", DeviceInfoUtils.getItem1002(controller.context));
            controller.deviceInfo.put("1003", DeviceInfoUtils.getItem1003(controller.context));
            controller.deviceInfo.put("1004", DeviceInfoUtils.getItem1004());
            controller.deviceInfo.put("1005", DeviceInfoUtils.getItem1005(controller.context));
            if (SecurityCheck.isDetected()) {
                controller.deviceInfo.put("1006", "1");
            } else {
                controller.deviceInfo.put("1006", "0");
            }
            // The cast truncates toward zero, so a value of 3.7 is stored as "3".
            controller.deviceInfo.put("1008", "" + (int) DeviceInfoUtils.getItem1008(controller.context));
            // Screen size in pixels as width*height, for example "1080*1920".
            controller.deviceInfo.put("1009",
                    (controller.context.getResources().getDisplayMetrics().widthPixels + "*"
                            + controller.context.getResources().getDisplayMetrics().heightPixels).trim());
            controller.deviceInfo.put("1010", DeviceInfoUtils.getItem1010());
            controller.deviceInfo.put("1011", DeviceInfoUtils.getItem1011());
            controller.deviceInfo.put("1012", "Android");
            controller.deviceInfo.put("1013", Build.VERSION.RELEASE.trim());
            controller.deviceInfo.put("1014", DeviceInfoUtils.getItem1014(controller.context));
            controller.deviceInfo.put("1016", DeviceInfoUtils.getItem1016(controller.context));
            controller.deviceInfo.put("1017", DeviceInfoUtils.getItem1017(controller.context));
            controller.deviceInfo.put("1018", "" + Build.VERSION.SDK_INT);
            controller.deviceInfo.put("1019", DeviceInfoUtils.getItem1019());
            controller.deviceInfo.put("1020", DeviceInfoUtils.getItem1020());
            controller.deviceInfo.put("1021", DeviceInfoUtils.getItem1021(controller.context));
            controller.deviceInfo.put("1022", DeviceInfoUtils.getItem1022());
            controller.deviceInfo.put("1023", Locale.getDefault().getCountry());
            TimeZone zone = TimeZone.getDefault();
            controller.deviceInfo.put("1024", zone == null ? "" : zone.getDisplayName(false, TimeZone.SHORT));
            controller.deviceInfo.put("1025", DeviceInfoUtils.getItem1025());

            TelephonyManager simManager = (TelephonyManager) controller.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            controller.deviceInfo.put("1026", simManager == null ? "" : simManager.getSimOperatorName());

            // 运营商代码前3位
            TelephonyManager countryManager = (TelephonyManager) controller.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String countryOperator;
            String countryCode;
            // The operator string starts with a three-digit country code followed by the network
            // code. "12345" gives "123" here and "45" for 1028, and four characters or fewer give
            // empty strings for both.
            if (countryManager != null && (countryOperator = countryManager.getNetworkOperator()) != null
                    && countryOperator.length() > 4) {
                countryCode = countryOperator.substring(0, 3);
            } else {
                countryCode = "";
            }
            controller.deviceInfo.put("1027", countryCode);

            // 运营商代码第3位之后
            TelephonyManager networkManager = (TelephonyManager) controller.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator;
            String networkCode;
            if (networkManager != null && (networkOperator = networkManager.getNetworkOperator()) != null
                    && networkOperator.length() > 4) {
                networkCode = networkOperator.substring(3);
            } else {
                networkCode = "";
            }
            controller.deviceInfo.put("1028", networkCode);

            controller.deviceInfo.put("1029", DeviceInfoUtils.getItem1029(controller.context));
            controller.deviceInfo.put("1030", DeviceInfoUtils.getItem1030(controller.context));
            if (UPEmulatorDetector.with(controller.context).setDebug(false).isEmulatorV2()) {
                controller.deviceInfo.put("1031", "1");
            } else {
                controller.deviceInfo.put("1031", "0");
            }
            controller.deviceInfo.put("1032", controller.context.getPackageName());
            controller.deviceInfo.put("1033", CodeUtils.digest(
                    CodeUtils.getSignature(controller.context, controller.context.getPackageName())));
            controller.deviceInfo.put("1034", CodeUtils.uniqueId());
            controller.deviceInfo.put("1035", "");

            // Stored as "longitude,latitude" in Double.toString form, or empty when no location is
            // returned.
            Location location = DeviceInfoUtils.getLocation(controller.context);
            String position;
            if (location != null) {
                Double longitude = location.getLongitude();
                Double latitude = location.getLatitude();
                position = longitude.toString() + "," + latitude.toString();
            } else {
                position = "";
            }
            controller.deviceInfo.put("1036", position);

            controller.deviceInfo.put("1037", DeviceInfoUtils.getItem1037(controller.context));
            controller.deviceInfo.put("1039", DeviceInfoUtils.getItem1039(controller.context));
            controller.deviceInfo.put("1040", DeviceInfoUtils.getItem1040(controller.context));
            controller.deviceInfo.put("1041", "");
            controller.deviceInfo.put("1042", DeviceInfoUtils.getItem1042());
            // Items 1045 to 1047 need both smart-POS mode and a bound terminalInfo, while 1049
            // records the mode alone.
            if (controller.smartPosMode && controller.terminalInfo != null) {
                controller.deviceInfo.put("1045", controller.terminalInfo.getVersioncode());
                controller.deviceInfo.put("1046", controller.terminalInfo.getSn());
                controller.deviceInfo.put("1047", controller.terminalInfo.getTusn());
            }
            if (controller.smartPosMode) {
                controller.deviceInfo.put("1049", "1");
            } else {
                controller.deviceInfo.put("1049", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        controller.infoCollected = true;
        Log2.debug("updevice", "others dones here");
        controller.sendIfReady();
    }

    public final String getSessionId() {
        return sessionId;
    }

    final void resetCollecting() {
        resetAndCollect(this);
    }

    /**
     * removeMessages matches obj by identity, so this removes only timeout messages posted with
     * this controller's lock.
     */
    final void cancelTimeout() {
        timeoutHandler.removeMessages(-1, lock);
    }

    // 传感器数据就绪或超时后，待其余信息采集完成即发送
    final void sendData() {
        // Supplies the serviceConnected condition; without this call a round whose info is
        // collected never sends.
        markServiceConnected(this);
        sendIfReady();
    }

    private final int initialValue = -1;

    /**
     * Used as the obj of the timeout message so it can be matched when removed.
     */
    final Object lock = new Object();

    // 启动设备信息收集
    public final String startCollect(int aCollectMode, Context aContext,
                                     String aMerNo, String aAppKey, String aDataType,
                                     UPDeviceInfoCallback aCallback, boolean aSmartMode) {

        // A thread without a looper gets one because the handlers need it, and that caller then
        // blocks in Looper.loop() until the loop ends. A caller that already has a looper returns
        // "00" straight away and receives results through the handlers.
        boolean newLooper = false;
        if (Looper.myLooper() == null) {
            newLooper = true;
            Looper.prepare();
        }
        timeoutHandler = new TimeoutHandler(this);
        resultHandler = new Handler(new ResultHandler(this));

        // Early returns also enter the loop when the looper was created here, so the code reaches
        // such a caller only after the loop ends.
        if (TextUtils.isEmpty(aMerNo) || TextUtils.isEmpty(aAppKey)
                || aContext == null) {
            if (aCallback != null) {
                aCallback.onError("13: Illegal params.");
            }
            if (newLooper) {
                Looper.loop();
            }
            return "13";
        }

        // 防止周期性重复调用
        if (!collecting.compareAndSet(false, true)) {
            if (aCallback != null) {
                aCallback
                        .onError("11: Previous collection hasn't finished.");
            }
            if (newLooper) {
                Looper.loop();
            }
            return "11";
        }

        callback = aCallback;
        smartPosMode = aSmartMode;

        // 加密用密钥赋值
        String enKey = "";
        if (!TextUtils.isEmpty(aMerNo)) {
            if ("".equals(aMerNo)) {
                enKey = "";
            } else if ("".equals(aMerNo)) {
                enKey = "";
            } else if ("".equals(aMerNo)) {
                enKey = "";
            } else {
                enKey = "";
            }
        }
        aesKey = enKey;

        // 防止高频点击
        long timeDiff = System.currentTimeMillis() - lastCollectTime;
        // With lastCollectTime still 0, the difference is the current epoch time, so the first
        // call passes. A call 3000 ms after a saved session gets 3000 < 5000, reports the cached
        // id and returns "01".
        if (timeDiff < 5000) {
            Log2.verbose("updevice", "timeDiff: " + timeDiff + ".return without collect");
            notifySuccess(sessionId, "");
            if (newLooper) {
                Looper.loop();
            }
            return "01";
        }

        // These are stored only after every check passes, so rejected calls keep the previous
        // values. callback, smartPosMode and aesKey are the exceptions, set before the throttle
        // check.
        context = aContext;
        merchantId = aMerNo;
        appKey = aAppKey;
        deviceTag = aDataType;
        collectMode = aCollectMode;

        // 异步启动数据收集线程
        new Thread(new ResetRunnable(this)).start();

        // 执行Handler主循环，由resultHandler回调结束
        if (newLooper) {
            Looper.loop();
        }

        // 返回信息由resultHandler处理
        Log2.info("updevice", "finish!");
        return "00";
    }
}
