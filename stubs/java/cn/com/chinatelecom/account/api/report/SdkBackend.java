// Stand-in for the China Telecom account SDK's backend interface.
package cn.com.chinatelecom.account.api.report;

import android.content.Context;

public interface SdkBackend {

    String getDefaultInfo();

    String getMobileInfo();

    String requestDefault(Context context, String account, String password, String appId, long timeout, String url);

    String requestMobile(Context context, String account, String password, String appId, long timeout, String url);

    String decrypt(String data, String key);
}
