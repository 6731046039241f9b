// Stand-in for the cloud-decode ID reader SDK's UnionPay vehicle-terminal helper: the terminal's
// serial is a system property of such terminals; on other devices there is none.
package com.veltefen.idocr.sdk.util;

public class UnionpayUtil {
    public static String getVehicleSn() throws Exception {
        Class<?> sp = Class.forName("android.os.SystemProperties");
        String sn = (String) sp.getMethod("get", String.class, String.class).invoke(null, "ro.serialno", "");
        if (sn == null || sn.isEmpty()) {
            throw new IllegalStateException("not a vehicle terminal");
        }
        return sn;
    }
}
