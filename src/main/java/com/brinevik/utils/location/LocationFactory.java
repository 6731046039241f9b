package com.brinevik.utils.location;

import android.content.Context;

/**
 * 得到对应的地位定位接口
 */

public class LocationFactory {
    /**
     * Returns the LocactionGdUtil location instance for the given context.
     */
    public static ILocation getLocation(Context... mContext) {


        // Always returns LocactionGdUtil's instance, passing the varargs context straight through.
        return LocactionGdUtil.getInstance(mContext);
    }


}
