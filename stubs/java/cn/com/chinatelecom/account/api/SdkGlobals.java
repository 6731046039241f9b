// Stand-in for the China Telecom account SDK's globals, set when the SDK is initialised.
package cn.com.chinatelecom.account.api;

import android.content.Context;

public class SdkGlobals {

    public static Context appContext;
    public static String appId = "";
}
