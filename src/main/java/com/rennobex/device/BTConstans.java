/*
 * Holds a settable static manufacturer name and a lazily created shared instance.
 */
package com.rennobex.device;

public class BTConstans {
    public static final String BT_MF_FT = "飞天";
    public static String BT_MANUFACTURER = BT_MF_FT;
    private static BTConstans btConstans = null;
    public static BTConstans getInstense() {
        if (null == btConstans) {
            synchronized (BTConstans.class) {
                // Rechecked under the lock so a waiting thread reuses the instance just created.
                if (null == btConstans) {
                    btConstans = new BTConstans();
                }
            }
        }
        return btConstans;
    }

}
