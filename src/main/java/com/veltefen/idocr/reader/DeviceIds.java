/*
 * Builds the device identifier that starts each request id sent by the card reader.
 * buildDeviceInfo joins a hex manufacturer code, the request time and a device id. The flags in
 * ReaderSettings pick that id: an IMEI or hardware id fitted to 17 characters, a hash of build
 * properties, or a value kept in DeviceIdStore and mirrored into five files on external storage.
 * The id getters record their source in ReaderSettings.state. resolveRequestId reads that state
 * right after buildDeviceInfo returns, to decide how to split the result into ReaderSettings.token
 * and ReaderSettings.message, so these calls share static state and depend on call order.
 */
package com.veltefen.idocr.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.veltefen.jni.EIDReadCardJNI;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

public class DeviceIds {
    /**
     * Returns Build.FINGERPRINT, or an empty string if reading it throws, with the exception
     * passed to EidLogger.
     */
    public static String getFingerprint() {
        String fingerprint = "";
        try {
            fingerprint = Build.FINGERPRINT;
        } catch (Exception e) {
            EidLogger.logException(e);
        }

        return fingerprint;
    }

    /**
     * Reads the "android_id" entry through Settings.System with the context's resolver. It returns
     * an empty string if the lookup throws, and otherwise whatever the resolver gives, which can
     * be null when the entry is absent.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";

        try {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            EidLogger.logException(e);
        }

        return androidId;
    }

    /**
     * Returns the lowercase 32-digit hex MD5 of the text, encoded with the platform default
     * charset, or null if hashing throws, as it does for a null text.
     */
    public static String md5Hex(String text) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        String result;
        try {
            byte[] bytes = text.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            int length = hash.length;
            char[] chars = new char[length * 2];
            int pos = 0;

            for (int i = 0; i < length; ++i) {
                byte b = hash[i];
                // The byte widens to a signed int, so a shift alone would leave high bits set, and
                // masking with 15 keeps only the upper nibble. For 0xAB (-85) these two lines emit
                // 'a' and then 'b'.
                chars[pos++] = hexDigits[b >>> 4 & 15];
                chars[pos++] = hexDigits[b & 15];
            }

            result = new String(chars);
        } catch (Exception e) {
            EidLogger.logException(e);
            result = null;
        }

        return result;
    }

    /** Stores the id and writes it to every backup location except the one it was read from. */
    public static void copyBinFiles(String sourcePath, String deviceId) {
        // The store is updated before any file is written, so a failed write on external storage
        // still leaves the id in DeviceIdStore.
        EidLogger.logMessage(" copyFile  ", EidLogger.logLevel);
        DeviceIdStore.setDeviceId(deviceId);
        ArrayList paths = new ArrayList();
        paths.add("/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin");
        paths.add("/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin");
        paths.add("/sdcard/idocr/data/storage/miRrDtuSed.bin");
        paths.add("/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin");
        paths.add("/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin");
        EidLogger.logMessage("copyFile   list.size =  " + paths.size(), EidLogger.logLevel);
        int i;
        if (!paths.isEmpty()) {
            for (i = 0; i < paths.size(); ++i) {
                // Skipping the source path avoids rewriting the file the id came from. Every other
                // path is written, and a failure on one is logged without stopping the rest.
                if (!((String)paths.get(i)).equals(sourcePath)) {
                    try {
                        FileUtil2.writeText((String)paths.get(i), deviceId);
                    } catch (Exception e) {
                        EidLogger.logException(e);
                    }
                }
            }
        }

    }

    /**
     * Build.TIME is the build timestamp in milliseconds, returned here as decimal text, or empty
     * if reading it throws.
     */
    public static String getBuildTime() {
        String buildTime = "";

        try {
            buildTime = String.valueOf(Build.TIME);
        } catch (Exception e) {
            EidLogger.logException(e);
        }

        return buildTime;
    }

    /**
     * Hashes the model, the Android id, the build time, the fingerprint and a fresh 32-digit
     * random UUID, then keeps 17 hex digits of the MD5. Because of the UUID, two calls on the same
     * device give different ids.
     */
    public static String generateDeviceId(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(getModel());
        builder.append(getAndroidId(context));
        builder.append(getBuildTime());
        builder.append(getFingerprint());
        builder.append(UUID.randomUUID().toString().replace("-", ""));
        String hash = md5Hex(builder.toString());
        EidLogger.logMessage("  MyDeviceID  原串  ：" + builder.toString() + "   MD5  ： " + hash + "   截取     " + hash.substring(8, 25), EidLogger.logLevel);

        // substring(8, 25) takes indices 8 through 24 of the 32-digit hash, which is exactly 17
        // characters, the id width used across this class.
        return hash.substring(8, 25);
    }

    /**
     * Compares the upper-cased Build.MANUFACTURER with each Manufacturer brand in turn and falls
     * back to Manufacturer.Other when none matches.
     */
    public static String getManufacturerCode() {
        String manufacturer;
        manufacturer = Build.MANUFACTURER.toUpperCase();
        // The chosen code is parsed as base 2 and then printed in hex, so a code of "1010" gives
        // 10 and then "a". A brand matches only if it equals the upper-cased manufacturer exactly,
        // and a code that is not binary makes parseInt throw.
        int code = Integer.parseInt(manufacturer.equals(Manufacturer.HZRPOS.getBrand()) ? Manufacturer.HZRPOS.getCode() : (manufacturer.equals(Manufacturer.WANGPOS.getBrand()) ? Manufacturer.WANGPOS.getCode() : (manufacturer.equals(Manufacturer.SHENGTENGPOS.getBrand()) ? Manufacturer.SHENGTENGPOS.getCode() : (manufacturer.equals(Manufacturer.LIANDIPOS.getBrand()) ? Manufacturer.LIANDIPOS.getCode() : (manufacturer.equals(Manufacturer.SUNMI.getBrand()) ? Manufacturer.SUNMI.getCode() : (manufacturer.equals(Manufacturer.SAMSUNG.getBrand()) ? Manufacturer.SAMSUNG.getCode() : (manufacturer.equals(Manufacturer.VIVO.getBrand()) ? Manufacturer.VIVO.getCode() : (manufacturer.equals(Manufacturer.HUAWEI.getBrand()) ? Manufacturer.HUAWEI.getCode() : (manufacturer.equals(Manufacturer.ZTE.getBrand()) ? Manufacturer.ZTE.getCode() : (manufacturer.equals(Manufacturer.OPPO.getBrand()) ? Manufacturer.OPPO.getCode() : (manufacturer.equals(Manufacturer.LG.getBrand()) ? Manufacturer.LG.getCode() : (manufacturer.equals(Manufacturer.HTC.getBrand()) ? Manufacturer.HTC.getCode() : (manufacturer.equals(Manufacturer.Coolpad.getBrand()) ? Manufacturer.Coolpad.getCode() : (manufacturer.equals(Manufacturer.CMCC.getBrand()) ? Manufacturer.CMCC.getCode() : (manufacturer.equals(Manufacturer.HUIYINGPOS.getBrand()) ? Manufacturer.HUIYINGPOS.getCode() : (manufacturer.equals(Manufacturer.XIAOMI.getBrand()) ? Manufacturer.XIAOMI.getCode() : (manufacturer.equals(Manufacturer.MEIZU.getBrand()) ? Manufacturer.MEIZU.getCode() : Manufacturer.Other.getCode())))))))))))))))), 2);
        return Integer.toHexString(code);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        StringBuilder builder = new StringBuilder();
        String imei = "";
        // An errorIndex of 1 takes the hardware id from DeviceInfo2 instead of the telephony
        // service.
        if (ReaderSettings.errorIndex == 1) {
            imei = DeviceInfo2.getHardwareId();
        } else {
            // "phone" is the value of Context.TELEPHONY_SERVICE. getDeviceId can throw when the
            // phone-state permission is missing; that is logged, and the empty string is kept.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (telephonyManager != null) {
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    EidLogger.logException(e);
                }
            }
        }

        // An empty or null value, or one containing unknown in any capitalization, leads to null.
        if (!TextUtils.isEmpty(imei) && !imei.contains("unknown") && !imei.toUpperCase().contains("UNKNOWN")) {
            // Longer values keep their last 17 characters, and shorter ones are extended by
            // ByteUtil.padding, so a 15-digit IMEI gets padding(2).
            if (imei.length() != 17) {
                if (imei.length() > 17) {
                    imei = imei.substring(imei.length() - 17);
                } else {
                    builder.append(imei);
                    builder.append(ByteUtil.padding(17 - imei.length()));
                    imei = builder.toString();
                }
            }

            return imei;
        } else {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getFallbackId() {
        ReaderSettings.state = 1;
        String deviceId = DeviceIdStore.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "FABFABFABFABFABFA";
        }

        return deviceId;
    }

    /**
     * generateDeviceId already yields 17 characters, so the padding here normally has length zero.
     * A random UUID string is used only if that id comes back empty.
     */
    public static String getPaddedDeviceId(Context context) {
        StringBuilder builder = new StringBuilder();
        String deviceId = generateDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }

        builder.append(deviceId);
        builder.append(ByteUtil.padding(17 - deviceId.length()));
        return builder.toString();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Joins the manufacturer code, the request time and a device id. It returns null only when the
     * path without customTimeout finds no id.
     */
    public static String buildDeviceInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(getManufacturerCode());
        builder.append(TimeHelper.getReqTime());
        // These five characters belong to the prefix that resolveRequestId measures as
        // getTimeout() plus 5 when busy is set.
        if (!ReaderSettings.customTimeout && ReaderSettings.busy) {
            builder.append("00000");
        }

        String deviceId;
        // With customTimeout the state is forced to 0, so resolveRequestId keeps the id as it is.
        // autoReconnect prefers the IMEI and falls back to a freshly generated padded id.
        if (ReaderSettings.customTimeout) {
            ReaderSettings.state = 0;
            if (ReaderSettings.autoReconnect) {
                deviceId = getImei(context);
                if (TextUtils.isEmpty(deviceId)) {
                    builder.append(getPaddedDeviceId(context));
                } else {
                    builder.append(deviceId);
                }
            } else {
                builder.append(getPaddedDeviceId(context));
            }
        } else {
            // Otherwise the id comes from the stored fallback when logging is on and errorIndex is
            // -1, or else from readOrCreateDeviceId; both calls also set ReaderSettings.state.
            if (ReaderSettings.logEnabled && ReaderSettings.errorIndex == -1) {
                deviceId = getFallbackId();
            } else {
                deviceId = readOrCreateDeviceId(context);
            }

            // An empty id makes the whole device info null; readOrCreateDeviceId returns "" after
            // an unexpected error.
            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }

            builder.append(deviceId);
        }

        return builder.toString();
    }

    /**
     * Builds the request id and, as side effects, sets ReaderSettings.token and
     * ReaderSettings.message. The prefix length is the timeout setting, plus five when busy is
     * set. The part after the prefix is handled according to the ReaderSettings.state that
     * buildDeviceInfo leaves behind, so state must be read only after that call.
     */
    public static String resolveRequestId() {
        int prefixLength = ReaderSettings.getTimeout();
        if (ReaderSettings.busy) {
            prefixLength += 5;
        }

        // Stays empty if an exception is thrown before a branch assigns it, for example when reqId
        // is shorter than the prefix.
        String result = "";

        String reqId;
        try {
            String tail;
            StringBuilder builder;
            EidLogger.logMessage("splitReqID   mimei  " + ReaderSettings.token, EidLogger.logLevel);
            reqId = buildDeviceInfo(ReaderSettings.appContext);
            EidLogger.logMessage("splitReqID   reqid  " + reqId, EidLogger.logLevel);
            EidLogger.logMessage("splitReqID   mimei  " + ReaderSettings.token, EidLogger.logLevel);
            if (TextUtils.isEmpty(reqId)) {
                return null;
            }

            int padLength;
            // States 0 and 3 mean the id is a plain device number. message becomes the fixed date
            // string, and token becomes the part after the prefix.
            if (ReaderSettings.state == 0 || ReaderSettings.state == 3) {
                ReaderSettings.message = "19700101";
                // In state 3 the id sent is replaced by ReaderSettings.cachedHash, trimmed to its
                // last 17 characters or padded up to 17. A 20-character hash keeps characters 3 to
                // 19.
                if (ReaderSettings.state == 3) {
                    builder = new StringBuilder();
                    if (ReaderSettings.cachedHash.length() > 17) {
                        tail = ReaderSettings.cachedHash.substring(ReaderSettings.cachedHash.length() - 17);
                        result = reqId.substring(0, prefixLength) + builder.append(tail);
                    } else {
                        builder.append(ReaderSettings.cachedHash);
                        padLength = 17 - ReaderSettings.cachedHash.length();
                        result = reqId.substring(0, prefixLength) + builder.append(ByteUtil.padding(padLength));
                    }
                } else {
                    result = reqId;
                }

                // token keeps the device number even when the returned request id carries
                // cachedHash instead.
                tail = reqId.substring(prefixLength);
                ReaderSettings.token = tail;
                EidLogger.logMessage("ParamsManager mimei" + ReaderSettings.token, EidLogger.logLevel);
            } else if (reqId.contains("FABFABFABFABFABFA")) {
                ReaderSettings.message = "19700101";
                ReaderSettings.token = "FABFABFABFABFABFA";
                if (TextUtils.isEmpty(ReaderSettings.cachedHash)) {
                    result = reqId;
                } else {
                    builder = new StringBuilder();
                    if (ReaderSettings.cachedHash.length() > 17) {
                        tail = ReaderSettings.cachedHash.substring(ReaderSettings.cachedHash.length() - 17);
                        result = reqId.substring(0, prefixLength) + builder.append(tail);
                    } else {
                        builder.append(ReaderSettings.cachedHash);
                        padLength = 17 - ReaderSettings.cachedHash.length();
                        result = reqId.substring(0, prefixLength) + builder.append(ByteUtil.padding(padLength));
                    }
                }
            } else {
                // Any other id is a stored value from DeviceIdStore or a backup file. The JNI
                // routine turns it into text whose first 17 characters become token and whose
                // rest, minus its last character, becomes message.
                EidLogger.logMessage("  splitReqID 解密前    " + reqId.substring(prefixLength), EidLogger.logLevel);
                String decrypted = ByteUtil.decode(EIDReadCardJNI.getInstance().SM4DecryptJNI(reqId.substring(prefixLength), 1));
                EidLogger.logMessage("  splitReqID 解密文件数据 1 " + decrypted, EidLogger.logLevel);
                EidLogger.logMessage("  splitReqID 解密文件数据 2 " + decrypted.substring(0, decrypted.length() - 1), EidLogger.logLevel);
                ReaderSettings.token = decrypted.substring(0, 17);
                // For decrypted text of 26 characters, token is characters 0 to 16 and message is
                // characters 17 to 24.
                ReaderSettings.message = decrypted.substring(17, decrypted.length() - 1);
                // cachedHash still takes precedence over the decrypted token in the returned id,
                // fitted to 17 characters the same way as above.
                if (TextUtils.isEmpty(ReaderSettings.cachedHash)) {
                    result = reqId.substring(0, prefixLength) + ReaderSettings.token;
                } else {
                    builder = new StringBuilder();
                    if (ReaderSettings.cachedHash.length() > 17) {
                        tail = ReaderSettings.cachedHash.substring(ReaderSettings.cachedHash.length() - 17);
                        result = reqId.substring(0, prefixLength) + builder.append(tail);
                    } else {
                        builder.append(ReaderSettings.cachedHash);
                        padLength = 17 - ReaderSettings.cachedHash.length();
                        result = reqId.substring(0, prefixLength) + builder.append(ByteUtil.padding(padLength));
                    }
                }
            }
        } catch (Exception e) {
            EidLogger.logException(e);
        }

        return result;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readOrCreateDeviceId(Context context) {
        String deviceId;
        String sourcePath;
        if (TextUtils.isEmpty(ReaderSettings.cachedHash)) {
            StringBuilder builder = new StringBuilder();
            // errorIndex 1 uses the hardware id. It rejects empty ids, ids containing lowercase
            // unknown and ids equal to unknown in any case, then trims or pads to 17 characters
            // like getImei.
            if (ReaderSettings.errorIndex == 1) {
                ReaderSettings.state = 0;
                deviceId = DeviceInfo2.getHardwareId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.contains("unknown") && !deviceId.toUpperCase().equals("UNKNOWN")) {
                    if (deviceId.length() != 17) {
                        if (deviceId.length() > 17) {
                            return deviceId.substring(deviceId.length() - 17);
                        }

                        builder.append(deviceId);
                        builder.append(ByteUtil.padding(17 - deviceId.length()));
                        deviceId = builder.toString();
                    }

                    return deviceId;
                } else {
                    return null;
                }
            }

            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                if (telephonyManager != null) {
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        // without an IMEI the stored id is used below
                        deviceId = "";
                    }
                } else {
                    deviceId = "";
                }

                StringBuilder paddedBuilder;
                String padding;
                // Without an IMEI the id in DeviceIdStore wins. Otherwise the backup files are
                // probed in a fixed order, and the first one that exists is read as UTF-8.
                if (TextUtils.isEmpty(deviceId)) {
                    ReaderSettings.state = 1;
                    deviceId = DeviceIdStore.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        return deviceId;
                    }

                    try {
                        if (FileUtil2.fileExists("/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin")) {
                            byte[] bytes = FileUtil2.readFileBytes("/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin");
                            deviceId = new String(bytes, "UTF-8");
                            sourcePath = "/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin";
                        } else if (FileUtil2.fileExists("/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin")) {
                            byte[] bytes = FileUtil2.readFileBytes("/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin");
                            deviceId = new String(bytes, "UTF-8");
                            sourcePath = "/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin";
                        } else if (FileUtil2.fileExists("/sdcard/idocr/data/storage/miRrDtuSed.bin")) {
                            byte[] bytes = FileUtil2.readFileBytes("/sdcard/idocr/data/storage/miRrDtuSed.bin");
                            deviceId = new String(bytes, "UTF-8");
                            sourcePath = "/sdcard/idocr/data/storage/miRrDtuSed.bin";
                        } else if (FileUtil2.fileExists("/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin")) {
                            byte[] bytes = FileUtil2.readFileBytes("/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin");
                            deviceId = new String(bytes, "UTF-8");
                            sourcePath = "/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin";
                        } else if (FileUtil2.fileExists("/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin")) {
                            byte[] bytes = FileUtil2.readFileBytes("/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin");
                            deviceId = new String(bytes, "UTF-8");
                            sourcePath = "/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin";
                        } else {
                            deviceId = "FABFABFABFABFABFA";
                            sourcePath = "";
                        }
                    } catch (Exception e) {
                        EidLogger.logException(e);
                        deviceId = "FABFABFABFABFABFA";
                        sourcePath = "";
                    }

                    EidLogger.logMessage("getdidReqID" + deviceId.length() + deviceId, EidLogger.logLevel);
                    // A file value is accepted only at exactly 32 characters. Anything else, such
                    // as a truncated file, becomes the placeholder and is not copied.
                    if (!deviceId.equals("FABFABFABFABFABFA") && deviceId.length() != 32) {
                        sourcePath = "";
                        deviceId = "FABFABFABFABFABFA";
                    }

                    // A valid file id is stored and written back to the other four paths, so one
                    // surviving copy restores the rest.
                    if (!TextUtils.isEmpty(sourcePath)) {
                        copyBinFiles(sourcePath, deviceId);
                    }
                } else {
                    // With an IMEI the state is 0, and the IMEI is padded to 17 characters.
                    ReaderSettings.state = 0;
                    paddedBuilder = builder.append(deviceId);
                    padding = ByteUtil.padding(17 - deviceId.length());
                    deviceId = paddedBuilder.append(padding).toString();
                }

                return deviceId;
            } catch (Exception e) {
                EidLogger.logException(e);
                return "";
            }
        } else {
            // When cachedHash is set, the same lookup runs but sets states 3 and 2. Both states
            // make resolveRequestId put cachedHash in place of the id.
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                if (telephonyManager != null) {
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        EidLogger.logException(e);
                        deviceId = "";
                    }
                } else {
                    deviceId = "";
                }

                if (!TextUtils.isEmpty(deviceId)) {
                    ReaderSettings.state = 3;
                    // Pads the IMEI to 17 characters, and state 3 marks it for replacement by
                    // cachedHash.
                    return deviceId + ByteUtil.padding(17 - deviceId.length());
                } else {
                    ReaderSettings.state = 2;
                    deviceId = DeviceIdStore.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        return deviceId;
                    } else {
                        try {
                            if (FileUtil2.fileExists("/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin")) {
                                byte[] bytes = FileUtil2.readFileBytes("/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin");
                                deviceId = new String(bytes, "UTF-8");
                                sourcePath = "/sdcard/system/ZWlkIGRldm/ljZW/miRrDtuSed.bin";
                            } else if (FileUtil2.fileExists("/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin")) {
                                byte[] bytes = FileUtil2.readFileBytes("/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin");
                                deviceId = new String(bytes, "UTF-8");
                                sourcePath = "/sdcard/com/5a6J5Y2T6K65a/device/miRrDtuSed.bin";
                            } else if (FileUtil2.fileExists("/sdcard/idocr/data/storage/miRrDtuSed.bin")) {
                                byte[] bytes = FileUtil2.readFileBytes("/sdcard/idocr/data/storage/miRrDtuSed.bin");
                                deviceId = new String(bytes, "UTF-8");
                                sourcePath = "/sdcard/idocr/data/storage/miRrDtuSed.bin";
                            } else if (FileUtil2.fileExists("/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin")) {
                                byte[] bytes = FileUtil2.readFileBytes("/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin");
                                deviceId = new String(bytes, "UTF-8");
                                sourcePath = "/sdcard/WDBWdtHaul3m/dvdi33/ddosdbw/zidshhj/miRrDtuSed.bin";
                            } else if (FileUtil2.fileExists("/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin")) {
                                byte[] bytes = FileUtil2.readFileBytes("/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin");
                                deviceId = new String(bytes, "UTF-8");
                                sourcePath = "/sdcard/9jis3IxPeI/data/idocr/miRrDtuSed.bin";
                            } else {
                                deviceId = "FABFABFABFABFABFA";
                                sourcePath = "";
                            }
                        } catch (Exception e) {
                            EidLogger.logException(e);
                            deviceId = "FABFABFABFABFABFA";
                            sourcePath = "";
                        }

                        EidLogger.logMessage("getdidReqID" + deviceId.length() + deviceId, EidLogger.logLevel);
                        // Applies the same 32-character rule and restore step as the branch
                        // without cachedHash.
                        if (!deviceId.equals("FABFABFABFABFABFA") && deviceId.length() != 32) {
                            sourcePath = "";
                            deviceId = "FABFABFABFABFABFA";
                        }

                        if (!TextUtils.isEmpty(sourcePath)) {
                            copyBinFiles(sourcePath, deviceId);
                        }

                        return deviceId;
                    }
                }
            } catch (Exception e) {
                EidLogger.logException(e);
                return "";
            }
        }
    }
}
