/*
 * Implements SdkBackend by passing each call to a static Helper method, with separate Helper entry
 * points for the mobile and default variants of the info and request calls.
 */
package cn.com.chinatelecom.account.api.report;

import android.content.Context;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.codec.ByteCodec;

public class DefaultSdkBackend implements SdkBackend {
    @Override
    public String getDefaultInfo() {
        return Helper.cepahsul();
    }

    @Override
    public String getMobileInfo() {
        return Helper.cemppmul();
    }

    @Override
    public String requestDefault(Context context,
                                 String account, String password, String appId, long timeout, String url) {
        return Helper.dnepah(context, account, password, appId, timeout, url);
    }

    @Override
    public String requestMobile(Context context,
                                String account, String password, String appId, long timeout, String url) {
        return Helper.dnepmo(context, account, password, appId, timeout, url);
    }

    /**
     * Decodes data with ByteCodec, then passes the bytes and key to Helper.dnepmret and builds a
     * String with the platform default charset. Any failure returns an empty string.
     */
    @Override
    public String decrypt(String data, String key) {
        String decrypted = "";
        try {
            byte[] res = ByteCodec.decode(data);
            byte[] result = Helper.dnepmret(res, key);
            decrypted = new String(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return decrypted;
    }
}
