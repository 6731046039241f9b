/*
 * Runs independent probes that each return true when the device looks like an emulator, and
 * combines them. isSystemLayerDetected stores the context in a static field, fills the package
 * list, then ORs fourteen probes in order, so evaluation stops at the first true one and later
 * probes never run. isSystemLayerDetectedV2 fills the same list but consults only the
 * installed-package probe. checkPackageName depends on loadSuspiciousPackages having run first;
 * called alone it searches an empty list and returns false. The telephony, Wi-Fi, GPS and
 * Bluetooth probes catch exceptions and fall back to false, and all probes log through
 * UPUtils.log.
 */
package com.unionpay.emulatordetect;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemLayerDetect {

    /**
     * Shared by every instance; overwritten by the constructor and by both isSystemLayerDetected
     * entry points.
     */
    private static Context appContext;

    public SystemLayerDetect(Context context) {
        appContext = context;
    }

    /**
     * 模拟器常见的电话号码
     */
    private static String[] emulatorPhoneNumbers = {"15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564", "15555215566",
            "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584"};

    /**
     * 模拟器常见的deviceId
     */
    private static String[] knownDeviceIds = {"000000000000000", "e21833235b6eef10", "012345678912345"};

    /**
     * 定义一些用来检测的属性，并非所有
     */
    private static final PropertyRule[] qemuProps = new PropertyRule[]{
            new PropertyRule("init.svc.qemud", null),
            new PropertyRule("init.svc.qemu-props", null),
            new PropertyRule("qemu.hw.mainkeys", null),
            new PropertyRule("qemu.sf.fake_camera", null),
            new PropertyRule("qemu.sf.lcd_density", null),
            new PropertyRule("ro.bootloader", "unknown"),
            new PropertyRule("ro.bootmode", "unknown"),
            new PropertyRule("ro.hardware", "goldfish"),
            new PropertyRule("ro.kernel.android.qemud", null),
            new PropertyRule("ro.kernel.qemu.gles", null),
            new PropertyRule("ro.kernel.qemu", "1"),
            new PropertyRule("ro.product.device", "generic"),
            new PropertyRule("ro.product.model", "sdk"),
            new PropertyRule("ro.product.name", "sdk"),
            new PropertyRule("ro.serialno", null),
    };

    /**
     * 检测到达多少QEMU属性我们认为是模拟器
     */
    private static final int propMatchThreshold = 5;

    // 可疑包名列表
    private static List suspiciousPackages = new ArrayList();


    // 加载可疑包名列表到列表中
    private static void loadSuspiciousPackages() {
        // Each call appends these entries again, because nothing clears the list; List.contains
        // gives the same answer with duplicates present.
        suspiciousPackages.add("com.google.android.launcher.layouts.genymotion");
        suspiciousPackages.add("com.bluestacks");
        suspiciousPackages.add("com.bignox.app");
        suspiciousPackages.add("com.microvirt.market");
        suspiciousPackages.add("com.microvirt.download");
        suspiciousPackages.add("com.microvirt.launcher");
        suspiciousPackages.add("com.microvirt.memuime");
    }

    /**
     * 通过已安装应用的包名是否在常见模拟器包名列表中，来检测虚拟机
     */
    public static boolean checkPackageName(Context context) {
        boolean result;

        // Scans every installed application and returns on the first package name in
        // suspiciousPackages. The match is an exact, case-sensitive equals, so a name with an
        // extra suffix does not count.
        PackageManager packageManager = context.getPackageManager();
        List packageList =
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (Object info : packageList) {
            ApplicationInfo applicationInfo = (ApplicationInfo) info;
            String packageName = applicationInfo.packageName;
            if (suspiciousPackages.contains(packageName)) {
                UPUtils.log("checkPackageName--true");
                result = true;
                return result;
            }
        }
        UPUtils.log("checkPackageName--false");
        result = false;
        return result;
    }

    /**
     * 通过设备的电池状况来检测虚拟机，但具体什么情况下算是虚拟机我认为没绝对标准
     * 不建议使用
     */
    public static boolean checkBattery(Context context) {
        // Set up an intent filter to get battery updates
        IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // A null receiver registers nothing and returns the last sticky ACTION_BATTERY_CHANGED
        // broadcast, so level and status can be read at once.
        Intent batteryStatus = context.registerReceiver(null, batFilter);

        // -1 is the fallback when an extra is absent, and it never matches the 50 or 0 tested
        // below.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // Only a charging status with a level of exactly 50 or 0 returns true. For example, level
        // 50 while charging gives true, while level 50 discharging or level 51 charging gives
        // false.
        if ((level == 50 || level == 0) && status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return true;
        }
        return false;
    }

    /**
     * 判断蓝牙设备流程：获取蓝牙管理器   蓝牙适配器   打开蓝牙   蓝牙扫描   关闭蓝牙
     * checkBluetooth方法中只用到了获取蓝牙适配器的步骤，并没有打开、扫描、关闭流程
     * 本方法不建议使用，因为有些真实设备蓝牙模块部分或完全损坏过
     */
    public static boolean checkBluetooth() {
        boolean result = false;
        try {
            // getDefaultAdapter returns null when the device has no Bluetooth support, which is
            // taken as the emulator sign. An exception leaves result false.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查设备指纹或其他的一些参数(index 和/或 变量)来判断
     */
    public static boolean checkBuildField() {
        boolean result = false;

        // 除了取得设备的Build.PRODUCT和Build.MODEL属性外，还能够取得如下所列的属性。当中一些属性与设备相关。
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String HARDWARE = Build.HARDWARE;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String MANUFACTURER = Build.MANUFACTURER;
        String FINGERPRINT = Build.FINGERPRINT;

        // Only the first matching branch runs, so at most one log line is written and the branch
        // order decides which field gets reported. All comparisons are exact and case-sensitive
        // except FINGERPRINT.
        if (PRODUCT.equals("sdk") || PRODUCT.equals("google_sdk") || PRODUCT.equals("sdk_x86") || PRODUCT.equals("vbox86p")) {
            UPUtils.log("checkBuildField-PRODUCT-true");
            result = true;
        } else if (MODEL.equals("sdk") || MODEL.equals("google_sdk") || MODEL.equals("Android SDK built for x86")) {
            UPUtils.log("checkBuildField-MODEL-true");
            result = true;
        } else if (MANUFACTURER.equals("unknown") || MANUFACTURER.equals("Genymotion")) {
            UPUtils.log("checkBuildField-MANUFACTURER-true");
            result = true;
        } else if (BRAND.equals("generic") || BRAND.equals("generic_x86")) {
            UPUtils.log("checkBuildField-BRAND-true");
            result = true;
        } else if (DEVICE.equals("generic") || DEVICE.equals("generic_x86") || DEVICE.equals("vbox86p")) {
            UPUtils.log("checkBuildField-BRAND-true");
            result = true;
        } else if (HARDWARE.equals("goldfish") || HARDWARE.equals("vbox86")) {
            UPUtils.log("checkBuildField-HARDWARE-true");
            result = true;
        } else if (FINGERPRINT.contains("generic/sdk/generic") ||
                FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86") ||
                FINGERPRINT.contains("generic/google_sdk/generic") ||
                FINGERPRINT.contains("generic/vbox86p/vbox86p")) {
            UPUtils.log("checkBuildField-FINGERPRINT-true");
            result = true;
        } else {
            result = false;
        }
        return result;
    }


    /**
     * 读取Build.prop文件
     * 获取相关的信息，在模拟器中读取这些信息後，与在真实机上读取到的信息是不一样的
     */
    public static boolean checkBuildPropFile() {
        boolean result = false;
        // When the file does not exist, the probe reports false without reading anything.
        File file = new File("/system/build.prop");
        if (file.exists()) {
            // Converts the raw bytes to text and lower-cases them so the search ignores case. Only
            // the bytes readFile returns are searched, which is at most the first 1024.
            String docode = new String(UPUtils.readFile(file)).toLowerCase();

            // Substring match, so a line such as ro.product.name=sdk_x86 also matches.
            if (docode.contains("ro.product.name=sdk".toLowerCase())) {
                UPUtils.log("checkBuildPropFile--true");
                result = true;
            } else {
                UPUtils.log("checkBuildPropFile--false");
            }
        } else {
            UPUtils.log("checkBuildPropFile--false");
        }

        return result;
    }

    /**
     * 从属性文件中匹配模拟器的名字
     * 一台真实设备应该没有这些特殊的属性，如果有这些属性的话，大部分情况下是模拟器
     */
    public static boolean checkQEmuProps(Context context) {
        boolean result = false;

        // 命中的属性数量达到阈值时，我们就认为它是模拟器了
        int found_props = 0;

        // A rule with a null expectedValue scores when getProp returns any non-null value. A rule
        // with an expected value scores when the value contains that string, e.g. an ro.hardware
        // value of goldfish_x86 contains goldfish and adds one.
        for (PropertyRule property : qemuProps) {
            String property_value = UPUtils.getProp(context, property.name);
            if (property.expectedValue == null && property_value != null) {
                found_props++;
            }
            if (property.expectedValue != null && property_value.indexOf(property.expectedValue) != -1) {
                found_props++;
            }
        }

        // There are fifteen rules and five hits are needed. For example, four presence-only hits
        // plus ro.kernel.qemu=1 reach 5 and return true, while four hits return false.
        if (found_props >= propMatchThreshold) {
            UPUtils.log("checkQEmuProps--found_props--" + found_props);
            UPUtils.log("checkQEmuProps--true");
            result = true;
        } else {
            UPUtils.log("checkQEmuProps--found_props--" + found_props);
            UPUtils.log("checkQEmuProps--false");
            result = false;
        }

        return result;
    }

    /**
     * 从属性文件中匹配模拟器的名字
     * 判断字符换为空时需要根据需要使用Android提供的工具去判断
     * 一台真实设备应该没有这些特殊的属性，如果有这些属性的话，大部分情况下是模拟器
     */
    public static boolean checkQEmuPropsV2(Context context) {

        // 命中的属性数量达到阈值时，我们就认为它是模拟器了
        int found_props = 0;

        for (PropertyRule property : qemuProps) {
            String property_value = UPUtils.getProp(context, property.name);

            // TextUtils.isEmpty treats null and "" alike, so here an empty property value never
            // scores, and contains is only reached with a non-empty value.
            if (TextUtils.isEmpty(property.expectedValue) && !TextUtils.isEmpty(property_value)) {
                found_props++;
            } else if (!TextUtils.isEmpty(property.expectedValue) && !TextUtils.isEmpty(property_value)) {
                if (property_value.contains(property.expectedValue)) {
                    found_props++;
                }
            }
        }

        boolean result;
        // Uses the same threshold and log tags as checkQEmuProps, so log lines from the two
        // versions look identical.
        if (found_props >= propMatchThreshold) {
            UPUtils.log("checkQEmuProps--found_props--" + found_props);
            UPUtils.log("checkQEmuProps--true");
            result = true;
        } else {
            UPUtils.log("checkQEmuProps--found_props--" + found_props);
            UPUtils.log("checkQEmuProps--false");
            result = false;
        }

        return result;
    }

    /**
     * 检测GPS状态
     */
    public static boolean checkGPS(Context context) {
        boolean result = false;

        try {
            LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only a missing LocationManager or a null provider list counts as an emulator sign. A
            // list, even an empty one, gives false.
            if (location != null && location.getAllProviders() != null) {
                result = false;
            } else {
                result = true;
            }
            if (result) {
                UPUtils.log("checkGPS--true");
            } else {
                UPUtils.log("checkGPS--false");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught above.
        UPUtils.log("checkGPS--false");
        return result;
    }

    /**
     * 通过判断手机号来判断 检查常见模拟器号码规律
     */
    public static Boolean CheckPhoneNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            // equalsIgnoreCase with a null argument returns false, so a missing line number
            // matches no entry.
            String phoneNumber = telephonyManager.getLine1Number(); // 检查的手机号码

            for (String number : emulatorPhoneNumbers) {
                if (number.equalsIgnoreCase(phoneNumber)) {
                    UPUtils.log("CheckPhoneNumber--true");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UPUtils.log("CheckPhoneNumber--false");
        return false;
    }

    /**
     * 一些模拟器deviceid是一样的，特征比较明显
     */
    public static boolean checkDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                for (String know_imei : knownDeviceIds) {
                    // equals is called on the table entry, so a null device id simply matches
                    // nothing.
                    if (know_imei.equals(deviceId)) {
                        UPUtils.log("checkDeviceId--true");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UPUtils.log("checkDeviceId--fase");
        return false;
    }

    /**
     * 很多模拟器的IMSI都默认相同，一般都为310260000000000
     */
    public static boolean checkIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String imsi = telephonyManager.getSubscriberId();
                // Exact comparison with one fixed IMSI. A null subscriber id throws inside the try
                // and ends in false.
                if (imsi.equals("310260000000000")) {
                    UPUtils.log("checkIMSI--ture");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UPUtils.log("checkIMSI--false");
        return false;
    }

    /**
     * 通过读取模拟器默认的iccid可以判断
     */
    public static boolean checkSimSeriaNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String simserianumber = telephonyManager.getSimSerialNumber();
                // Lower-cases the serial first, so any capitalisation of android matches. A null
                // serial throws, is caught and gives false.
                if (simserianumber.toLowerCase().equals("android")) {
                    UPUtils.log("checkSimSeriaNumber--true");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UPUtils.log("checkSimSeriaNumber--false");
        return false;
    }

    /**
     * 通过判断模拟器的网络制式判断
     * <p>
     * android    代表安卓默认网络制式
     */
    public static boolean checkNetworkOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String networkoperator = telephonyManager.getNetworkOperator();
                // Same case-insensitive comparison as the SIM serial check. A null operator string
                // throws and yields false.
                if (networkoperator.toLowerCase().equals("android")) {
                    UPUtils.log("checkNetworkOperator--ture");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UPUtils.log("checkNetworkOperator--false");
        return false;
    }

    /**
     * 通过获取模拟器vbox的Mac地址判断
     * 一般通过软件虚拟出来的设备，都为null
     */
    public static boolean checkWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            String macaddress = wifiinfo.getMacAddress();
            // A null MAC address is the only emulator sign here. A null manager or connection info
            // throws, is caught and yields false.
            if (macaddress == null) {
                UPUtils.log("checkWifiMac--true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UPUtils.log("checkWifiMac--false");
        return false;
    }

    /**
     * 检测猴子是否运行
     */
    public static boolean checkMonkey() {
        boolean result;
        // isUserAMonkey reports whether the UI is being driven by the monkey test tool, so a test
        // run is flagged the same way as an emulator.
        if (ActivityManager.isUserAMonkey()) {
            UPUtils.log("checkMonkey--true");
            result = true;
        } else {
            UPUtils.log("checkMonkey--false");
            result = false;
        }
        return result;
    }

    public static boolean isSystemLayerDetected(Context appContext) {
        SystemLayerDetect.appContext = appContext;
        // Must run before checkPackageName, which otherwise searches an empty list.
        loadSuspiciousPackages();
        // Short-circuit OR, so order matters: on a device where checkBuildField returns true, the
        // package scan, battery read and telephony reads never run.
        return (checkBuildField()
                || checkBuildPropFile()
                || checkQEmuProps(appContext)
                || checkPackageName(appContext)
                || checkBattery(appContext)
                || checkBluetooth()
                || checkGPS(appContext)
                || checkDeviceId(appContext)
                || CheckPhoneNumber(appContext)
                || checkIMSI(appContext)
                || checkSimSeriaNumber(appContext)
                || checkWifiMac(appContext)
                || checkNetworkOperator(appContext)
                || checkMonkey()
        );
    }

    public static boolean isSystemLayerDetectedV2(Context appContext) {
        SystemLayerDetect.appContext = appContext;
        loadSuspiciousPackages();
        // Only the installed-package probe runs in this variant.
        boolean checkPackageName = checkPackageName(appContext);
        if (checkPackageName) {
            return true;
        }

    return false;
    }

}
