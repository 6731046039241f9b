/*
 * Process-wide mutable configuration and runtime state for the card reader, held in static fields
 * that any code in the process can read and write without synchronization. Besides the fields it
 * derives three values: whether the last result code counts as success, the effective timeout in
 * seconds, and a device identifier, created once through DeviceIds when a Context is set, plus its
 * uppercase MD5.
 */
package com.veltefen.idocr.reader;

import android.content.Context;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

public class ReaderSettings {
    public static String token = "";
    public static boolean logEnabled = true;
    public static boolean debugEnabled;
    public static int mode;
    public static boolean verifyEnabled = true;
    public static boolean ready = true;
    public static boolean customTimeout;
    public static int timeoutSeconds;
    public static long lastTimestamp;
    public static int errorIndex = -1;
    public static int bufferSize = 128;
    public static boolean autoReconnect = true;
    public static int maxRetries = 3;
    public static int keyId = 0xbeaa;
    public static int state = 0;
    public static int step;
    public static boolean busy;
    public static boolean cancelled;
    public static boolean finished;
    public static boolean initialized;
    public static VelteFenReadCardCallBack readCallback;
    public static Context appContext;
    public static String message = "";
    public static long lastElapsed;
    public static String defaultCode = "100000";
    public static int lastResultCode;
    public static int callCount;
    public static String expectedHash;
    public static String lastHash;
    public static String serverUrl;
    public static String sessionId;
    public static String deviceBrand;
    public static String deviceModel;
    public static String deviceId;
    public static String appKey;
    public static int connectTimeout;
    public static String language;
    public static int operationMode;
    public static String cachedHash;
    public static String lastError;
    public static int retryCount;
    public static boolean running;
    public static String serialNumber;
    public static long startTime;

    public static boolean isSuccess() {
        // Zero and positive codes are success; -13010 is the one negative code also treated as
        // success.
        return lastResultCode >= 0 || lastResultCode == -13010;
    }

    public static int getTimeout() {
        // Yields 8 when customTimeout is set or no timeout was given; e.g. timeoutSeconds 20 with
        // customTimeout false yields 20, with it true yields 8.
        int t = (customTimeout || (timeoutSeconds == 0)) ? 8 : timeoutSeconds;
        return t;
    }

    public static String getDeviceId() {

        // The id is read or created lazily and cached in the static field, so later calls skip
        // DeviceIds; without appContext it keeps whatever value it had.
        if (TextUtils.isEmpty(deviceId) && appContext != null) {
            deviceId = DeviceIds.readOrCreateDeviceId(appContext);
        }
        return deviceId;
    }

    public static String getDeviceIdMd5() {

        String deviceId = getDeviceId();
        String code;
        if (TextUtils.isEmpty(deviceId)) {
            // With no device id, or when hashing yields nothing, the fixed run of 32 F characters
            // is returned instead of a digest.
            code = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        } else {
            String md5 = ByteUtil.md5(deviceId);
            EidLogger.logMessage("md5"+md5, EidLogger.logLevel);

            if (TextUtils.isEmpty(md5)) {
                code = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            } else {
                code = md5.toUpperCase();
            }
        }
        return code;
    }

}
