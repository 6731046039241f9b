/*
 * Screen-density and API-level helpers.
 */
package cn.com.solvetec.eid.unify.utils;

import android.content.Context;
import android.os.Build;

public class SystemUtil {
    public static int dip2Px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Immersive full-screen mode needs KitKat. */
    public static int getMinApiImmersiveMode() {
        return Build.VERSION_CODES.KITKAT;
    }
}
