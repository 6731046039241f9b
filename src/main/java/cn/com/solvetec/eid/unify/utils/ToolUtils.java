/*
 * Reports whether the device has a connected network, through one shared instance that holds no
 * state.
 */
package cn.com.solvetec.eid.unify.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvetec.froadeid.base.libs.SQApplication;

public class ToolUtils {
    private static final ToolUtils INSTANCE = new ToolUtils();

    public static ToolUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        Context context = SQApplication.getAppContext();
        // A missing context, service or active network each ends in false instead of an exception,
        // and a network that is still connecting also counts as unavailable.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
