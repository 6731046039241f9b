/*
 * Sends info and request calls to the mobile or default backend method depending on whether the
 * context is on a mobile network. decrypt is passed through unchanged.
 */
package cn.com.chinatelecom.account.api.report;

import android.content.Context;

public class SdkRouter {
    /**
     * All calls share this one backend, and nothing here reassigns it.
     */
    private static SdkBackend backend = new DefaultSdkBackend();

    public static String getInfo(Context context) {
        if (NetworkUtils2.isMobileNetwork(context)) {
            return backend.getMobileInfo();
        } else return backend.getDefaultInfo();
    }

    public static String request(Context context,
                                 String account, String password, String appId, long timeout, String url) {
        if (NetworkUtils2.isMobileNetwork(context)) {
            return backend.requestMobile(context, account, password, appId, timeout, url);
        } else return backend.requestDefault(context, account, password, appId, timeout, url);
    }

    public static String decrypt(String data, String key) {
        return backend.decrypt(data, key);
    }
}
