/*
 * Keeps one device identifier in a static field and in private SharedPreferences under
 * DEVICE_ID_KEY, so it outlives the process once ReaderSettings.appContext is set. getDeviceId
 * prefers the in-memory value and falls back to the stored one.
 */
package com.veltefen.idocr.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceIdStore {
    public static String deviceId;
    public static String DEVICE_ID_KEY = "eid_19234_device_81354_date";

    public static String getDeviceId() {
        // A value read back from preferences is not copied into deviceId, so after a restart each
        // call reads storage until setDeviceId runs.
        if (!TextUtils.isEmpty(deviceId)) {
            EidLogger.logMessage("getDeviceId:" + deviceId, EidLogger.logLevel);
            return deviceId;
        }
        try {
            if (ReaderSettings.appContext != null) {
                SharedPreferences sp = ReaderSettings.appContext.getSharedPreferences("eid_26948_device_13467_date", Context.MODE_PRIVATE);
                EidLogger.logMessage("getDeviceId:" + sp.getString(DEVICE_ID_KEY, ""), EidLogger.logLevel);
                return sp.getString(DEVICE_ID_KEY, "");
            }

        } catch (Exception e) {
            EidLogger.logException(e);
        }
        EidLogger.logMessage("getDeviceId:空", EidLogger.logLevel);

        // Reached when no context is set or reading preferences throws. Callers then get an empty
        // string.
        return "";
    }

    public static void setDeviceId(String deviceId) {
        try {
            // The static field is set before storing, so getDeviceId returns it even when no
            // context exists or the write fails.
            DeviceIdStore.deviceId = deviceId;

            if (ReaderSettings.appContext != null) {
                SharedPreferences sp = ReaderSettings.appContext.getSharedPreferences("eid_26948_device_13467_date", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(DEVICE_ID_KEY, deviceId);
                editor.commit();

            }
            EidLogger.logMessage("setDeviceId:" + deviceId, EidLogger.logLevel);

        } catch (Exception e) {
            EidLogger.logException(e);
        }


    }
}
