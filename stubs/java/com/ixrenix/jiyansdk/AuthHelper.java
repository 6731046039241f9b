// Stand-in for the JiYan one-click-login SDK's entry. The carriers' authentication gateways are not
// served here, so no credentials can be verified: initialisation ends FAILED with an error naming
// why, and the calls that need an initialised SDK report that they are not initialised. Messages
// go through Snoop, as the app's debug build records them.
package com.ixrenix.jiyansdk;

import android.app.Activity;
import android.content.Context;

import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;
import com.ixrenix.jiyansdk.utils.Snoop;

public class AuthHelper {

    public static final int ERR_INIT = -10001;
    public static final int ERR_NOT_INIT = -10002;

    /** The app's reactions to the login page. */
    public interface LoginActivityCall {
        void aExceptionOccurred(JiYanException e);

        void clickedSwitchAccountButton();

        void clickedCloseButton();

        void oneClickLoginCompletion(String token);
    }

    private static boolean debug;
    private static Context context;
    private static String appId = "";
    private static Activity loginActivity;
    private static LoginActivityCall loginActivityCall;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static Context getContext() {
        return context;
    }

    public static void initJiYanSDK(String appId, String appKey, String appSecret, Context ctx,
                                    CompletionCallback callback) {
        context = ctx.getApplicationContext();
        AuthHelper.appId = appId == null ? "" : appId;
        initJiYanSDK(callback);
    }

    /** Initialises again with the credentials given before. */
    public static void initJiYanSDK(CompletionCallback callback) {
        InitStateObserver.setState(InitState.INITING);
        OperatorType op = NetworkInfo.getOperatorType(context);
        GlobalAuthInfo.initOpType = OperatorType.getString(op);
        String why = op == OperatorType.UNKNOWN ? "no SIM of a supported carrier"
                : appId.isEmpty() ? "no app id for " + GlobalAuthInfo.initOpType
                : "app id " + appId + " cannot be verified: the " + GlobalAuthInfo.initOpType + " gateway is not reachable";
        JiYanException e = new JiYanException(ERR_INIT, "init failed", why);
        if (debug) {
            Snoop.i("AuthHelper", "initJiYanSDK: " + why);
        }
        InitState.FAILED.exp = e;
        InitStateObserver.setState(InitState.FAILED);
        if (callback != null) {
            callback.handler(null, e);
        }
    }

    private static void notInitialised(String call, CompletionCallback callback) {
        JiYanException e = InitStateObserver.getState() == InitState.SUCCESSED ? null
                : new JiYanException(ERR_NOT_INIT, "not initialised", call + " needs a successful initJiYanSDK");
        if (debug && e != null) {
            Snoop.i("AuthHelper", e.getDetail());
        }
        if (callback != null) {
            callback.handler(null, e);
        }
    }

    public static void preLogin(CompletionCallback callback) {
        notInitialised("preLogin", callback);
    }

    public static void oneClickLogin(CompletionCallback callback) {
        notInitialised("oneClickLogin", callback);
    }

    public static void getAccessToken(CompletionCallback callback) {
        notInitialised("getAccessToken", callback);
    }

    public static void setLoginActivity(Activity activity) {
        loginActivity = activity;
    }

    public static void setLoginActivityCall(LoginActivityCall call) {
        loginActivityCall = call;
    }

    public static LoginActivityCall getLoginActivityCall() {
        return loginActivityCall;
    }
}
