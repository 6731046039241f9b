/*
 * Reads hardware, SIM and system identifiers for the current device and combines them into a
 * device id in three ways. The private IdSource enum holds one reader per source, and its
 * declaration order is the order in which getDeviceId and getHashedDeviceId try the sources.
 * getDeviceId, getUniqueId and getHashedDeviceId each cache their result in a volatile static
 * field behind a double-checked lock on the class. The synchronized single-source getters use that
 * same class monitor. A source that holds the emulator Android ID raises EmulatorIdException, and
 * the allowEmulatorId flag decides whether that ends the call or the source is skipped.
 */
package com.solvetec.froadsqbk.base.libs.audio2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.utils.DigestUtils;
import com.solvetec.froadsqbk.base.libs.utils.Md5Util2;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceIdentifier2 {
    public static final String UNKNOWN = "unknown";
    private static final String TAG = "DeviceIdentifier";
    private static final String SERIAL_PROPERTY = "ro.serialno";
    private static final String EMULATOR_ID_MESSAGE = "The device suffers from the Android ID bug - its ID is the emulator ID : 9774d56d682e549c";
    /**
     * Caches the first non-null id that getDeviceId finds, whichever source supplied it, so it
     * does not necessarily hold the Android ID.
     */
    private static volatile String cachedAndroidId;
    /**
     * Cache for getUniqueId. It is set once under the class lock and read without the lock
     * afterwards; being volatile makes the write visible to other threads.
     */
    private static volatile String cachedUuid;
    /**
     * Cache for getHashedDeviceId, filled the same way as the other two caches.
     */
    private static volatile String cachedHash;

    private DeviceIdentifier2() {
    }

    /**
     * Each single-source getter skips the caches and reads its source again on every call. A
     * missing permission surfaces as an unchecked SecurityException, not as DeviceIdException.
     */
    public static synchronized String getAndroidId(Context context) throws DeviceIdException {
        return IdSource.ANDROID_ID.readId(context);
    }

    public static synchronized String getBluetoothMac(Context context) throws DeviceIdException {
        return IdSource.BLUETOOTH_MAC.readId(context);
    }

    public static synchronized String getImei(Context context) throws DeviceIdException {
        return IdSource.IMEI.readId(context);
    }

    public static synchronized String getImsi(Context context) throws DeviceIdException {
        return IdSource.IMSI.readId(context);
    }

    public static synchronized String getSerialNo(Context context) throws DeviceIdException {
        return IdSource.SERIAL_NO.readId(context);
    }

    public static synchronized String getSimSerialNo(Context context) throws DeviceIdException {
        return IdSource.SIM_SERIAL_NO.readId(context);
    }

    public static synchronized String getWifiMac(Context context) throws DeviceIdException {
        return IdSource.WIFI_MAC.readId(context);
    }

    /**
     * Returns the first non-null id from the sources in enum order: IMEI, IMSI, SIM serial, serial
     * property, Android ID, Wi-Fi MAC, Bluetooth MAC, then pseudo id. For example, on a device
     * with no telephony service the three telephony readers return null, so the serial property is
     * tried next.
     */
    public static String getDeviceId(Context context, boolean allowEmulatorId) throws DeviceIdException {
        // Once the id is cached, later calls return without locking. The second read inside the
        // lock stops two threads from both running the search.
        if (cachedAndroidId == null) {
            synchronized (DeviceIdentifier2.class) {
                String id = cachedAndroidId;
                if (id == null) {
                    // str holds the previous loop value, which is always null when reached because
                    // a non-null id returns at once. It restores id after a skipped emulator ID.
                    String str = id;
                    for (IdSource source : IdSource.values()) {
                        try {
                            String android_id = source.readId(context);
                            // The cache is written before the null check, so a null reading leaves
                            // it null and the search goes on to the next source.
                            cachedAndroidId = android_id;
                            id = android_id;
                        } catch (EmulatorIdException e) {
                            // With allowEmulatorId false, the emulator value ends the whole search
                            // instead of moving on to the Wi-Fi MAC and the later sources.
                            if (!allowEmulatorId) {
                                throw new DeviceIdException(e);
                            }
                            id = str;
                        }
                        if (id != null) {
                            return id;
                        }
                        str = id;
                    }
                    // Reached only when every source returned null or a skipped emulator ID.
                    throw new DeviceIdException();
                }
            }
        }
        return cachedAndroidId;
    }

    /**
     * Passes a fixed prefix, the Build fields and the Android ID through Md5Util2.shortMd5String.
     * It reads no permission-guarded source, so it serves as the last fallback source and as the
     * emulator substitute in getUniqueId.
     */
    public static String getPseudoId() {
        return Md5Util2.shortMd5String("69" + Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER + readAndroidId(SQApplication.getAppContext()));
    }

    /** The pseudo id the statistics report as the device id. */
    public static String getPseudoDeviceId() {
        return getPseudoId();
    }

    @SuppressLint({"HardwareIds"})
    public static String readAndroidId(Context context) {
        // Concatenating onto an empty string means a null setting becomes the text "null" instead
        // of a null return.
        String aId = "";
        try {
            aId = aId + Secure.getString(context.getContentResolver(), "android_id");
            SQLog.d("DeviceIdentifier", "aId " + aId);
            return aId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds "69" followed by the last decimal digit of the length of each of thirteen Build
     * fields, giving a 15-character string. For example, a MODEL of length 12 contributes 2 and a
     * TYPE of length 4 contributes 4.
     */
    public static String getBuildSignature() {
        return "69" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
    }

    /**
     * Packs identifiers into a UUID. The Android ID hash fills the most significant 64 bits, and
     * the IMSI and SIM serial hashes make up the least significant 64 bits.
     */
    public static String getUniqueId(Context context, boolean allowEmulatorId) throws DeviceIdException {
        if (cachedUuid == null) {
            synchronized (DeviceIdentifier2.class) {
                String id = cachedUuid;
                if (id == null) {
                    // The IMSI hash goes into the upper half of tmpId. For example, an IMSI hash
                    // of 1 and a SIM serial hash of 2 give tmpId 0x0000000100000002.
                    long tmpId = ((long) IdSource.IMSI.readId(context).hashCode()) << 32;
                    tmpId |= (long) IdSource.SIM_SERIAL_NO.readId(context).hashCode();
                    UUID uuid;
                    try {
                        uuid = new UUID((long) IdSource.ANDROID_ID.readId(context).hashCode(), tmpId);
                    } catch (EmulatorIdException e) {
                        // With allowEmulatorId true, the pseudo id hash replaces the Android ID
                        // hash and the SIM-derived half stays unchanged.
                        if (allowEmulatorId) {
                            uuid = new UUID((long) getPseudoId().hashCode(), tmpId);
                        } else {
                            throw new DeviceIdException(e);
                        }
                    }
                    // Only the string form is cached, so every later call returns the same text.
                    id = uuid.toString();
                    cachedUuid = id;
                    return id;
                }
            }
        }
        return cachedUuid;
    }

    /**
     * Appends each source's reading to a buffer and hashes the buffer with MD5 after every append,
     * returning the first non-null hex digest. Sources after that point never contribute to the
     * result.
     */
    public static String getHashedDeviceId(Context context, boolean allowEmulatorId) throws DeviceIdException {
        if (cachedHash == null) {
            synchronized (DeviceIdentifier2.class) {
                String id = cachedHash;
                if (id == null) {
                    StringBuilder sb = new StringBuilder();
                    for (IdSource source : IdSource.values()) {
                        try {
                            // StringBuilder.append writes a null reading as the text "null".
                            sb.append(source.readId(context));
                        } catch (EmulatorIdException e) {
                            if (!allowEmulatorId) {
                                throw new DeviceIdException(e);
                            }
                        }
                        try {
                            id = DigestUtils.md5Hex(sb.toString());
                            cachedHash = id;
                        } catch (NoSuchAlgorithmException nsae) {
                            // A missing MD5 algorithm is reported as a DeviceIdException with the
                            // cause attached.
                            throw new DeviceIdException(nsae);
                        }
                        if (id != null) {
                            return id;
                        }
                    }
                    throw new DeviceIdException();
                }
            }
        }
        return cachedHash;
    }

    /**
     * checkPermission returns 0 (PackageManager.PERMISSION_GRANTED) only when the permission is
     * granted. Any other result throws an unchecked SecurityException that none of the id methods
     * catch.
     */
    private static void requirePermission(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
            throw new SecurityException("Permission " + permission + " is required");
        }
    }

    /**
     * One reader per identifier source. readId returns null when the system service it needs is
     * unavailable, and the declaration order sets the priority the lookup loops use.
     */
    private enum IdSource {
        IMEI {
            @Override
            String readId(Context context) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The permission check runs only after the service is found, so a device without
                // telephony returns null even without READ_PHONE_STATE.
                if (telephonyManager != null) {
                    DeviceIdentifier2.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
                    return telephonyManager.getDeviceId();
                }
                logMessage("Telephony Manager not available");
                return null;
            }
        },
        IMSI {
            @Override
            String readId(Context context) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    DeviceIdentifier2.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
                    return telephonyManager.getSubscriberId();
                }
                logMessage("Telephony Manager not available");
                return null;
            }
        },
        SIM_SERIAL_NO {
            @Override
            String readId(Context context) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    DeviceIdentifier2.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
                    return telephonyManager.getSimSerialNumber();
                }
                logMessage("Telephony Manager not available");
                return null;
            }
        },
        SERIAL_NO {
            @Override
            String readId(Context context) {
                // Reads the serial system property, passing "unknown" as the fallback value.
                return SystemPropertyReader.getStringProperty(context, DeviceIdentifier2.SERIAL_PROPERTY, "unknown");
            }
        },
        ANDROID_ID {
            @Override
            String readId(Context context) throws DeviceIdException {
                String androidId = Secure.getString(context.getContentResolver(), "android_id");
                // equals is called on the constant, so a null setting passes through as a null
                // result instead of throwing.
                if (EMULATOR_ID.equals(androidId)) {
                    logDebug(DeviceIdentifier2.EMULATOR_ID_MESSAGE);
                    throw new EmulatorIdException();
                }
                return androidId;
            }
        },
        WIFI_MAC {
            @Override
            String readId(Context context) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    DeviceIdentifier2.requirePermission(context, Manifest.permission.ACCESS_WIFI_STATE);
                    return wifiManager.getConnectionInfo().getMacAddress();
                }
                logMessage("Wifi Manager not available");
                return null;
            }
        },
        BLUETOOTH_MAC {
            @Override
            String readId(Context context) {
                BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                // A device with no Bluetooth adapter returns null before any permission check.
                if (myDevice != null) {
                    DeviceIdentifier2.requirePermission(context, Manifest.permission.BLUETOOTH);
                    return myDevice.getAddress();
                }
                logMessage("Bluetooth Adapter not available");
                return null;
            }
        },
        PSEUDO_ID {
            @Override
            String readId(Context context) {
                // Declares no checked exception, so the last source in the lookup loops never
                // aborts them.
                return DeviceIdentifier2.getPseudoId();
            }
        };
        /**
         * The Android ID value that ANDROID_ID treats as the emulator ID and rejects with
         * EmulatorIdException.
         */
        static final String EMULATOR_ID = "9774d56d682e549c";
        private static final String TAG = IdSource.class.getSimpleName();

        /**
         * Each constant overrides this method. Only ANDROID_ID throws, and only with the
         * EmulatorIdException subtype.
         */
        abstract String readId(Context context) throws DeviceIdException;

        private static void logMessage(String message) {
            SQLog.d(TAG, message);
        }

        private static void logDebug(String message) {
            SQLog.d(TAG, message);
        }
    }

    /**
     * Checked failure of the id lookups. The no-argument and cause-taking constructors share
     * DEFAULT_MESSAGE.
     */
    public static class DeviceIdException extends Exception {
        private static final String DEFAULT_MESSAGE = "Could not retrieve a device ID";
        private static final long SERIAL_VERSION = -8083699995384519417L;

        public DeviceIdException() {
            super(DEFAULT_MESSAGE);
        }

        public DeviceIdException(Throwable throwable) {
            super(DEFAULT_MESSAGE, throwable);
        }

        public DeviceIdException(String message) {
            super(message);
        }
    }

    /**
     * Thrown by ANDROID_ID so callers can catch the emulator case on its own and apply
     * allowEmulatorId.
     */
    public static final class EmulatorIdException extends DeviceIdException {
        private static final long SERIAL_VERSION = -8940090896069484955L;

        public EmulatorIdException() {
            super(DeviceIdentifier2.EMULATOR_ID_MESSAGE);
        }
    }
}
