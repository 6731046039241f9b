// Stand-in for the UnionPay POS system library (com.ums.AppHelper): the POS system information is
// only present on such terminals; elsewhere there is none.
package com.ums;

import android.content.Context;

public class AppHelper {
    public static String getBaseSysInfo(Context context) {
        throw new IllegalStateException("not a UnionPay POS terminal");
    }
}
