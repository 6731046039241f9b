/*
 * Keeps the app-wide user state in one lazily created instance: the login flag, the last clicked
 * menu, the login method and the authentication type and code. The login result and the login
 * method are stored in SharedPreferences as JSON strings, so they outlive the instance. setLogin
 * is the single switch for login state: it clears or announces state and posts EventBus events for
 * views to refresh. loginOut sends the logout request and then drops the local login state at
 * once, without waiting for the server.
 */
package com.brinevik.mbank.app.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.event.AuthenticationTypeEvent;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户相关信息的管理类
 */
public class UserManager {
    public static final String TAG = UserManager.class.getSimpleName();
    /**
     * Set back to null by destroy, so the next getInstance builds a fresh object with default
     * field values.
     */
    private static UserManager manager = null;
    /**
     * 无会话
     */
    public static final String FLAG_SESSION_TIME_OUT = "005";
    /**
     * 异地登陆错误码
     */
    public static final String FLAG_SESSION_OTHER_LOGIN = "009";
    /**
     * 双证书登录重新签发证书后
     */
    public static final String FLAG_SESSION_CERT_ERROR = "PCA1086";
    /**
     * 抢注册证书须重新签发证书
     */
    public static final String FLAG_SESSION_CERT_ERROR_SINGLE = "PCA1085";
    /**
     * 用户设备不一致需要重新设置登录
     */
    public static final String FLAG_SESSION_DEV_CHANGE_LOGIN = "PCA1111";
    public static final String PIC_FILE_PATH = "PIC_FILE_PATH";
    public static final String USER_INFO = "USER_INFO";
    public static final String PIC_FILE_NET = "PIC_FILE_NET";
    private DynamicMenuVo clickedMenu;
    private boolean isLogin = false;//用户登录标记
    public static final String USER_LOGIN_METHOD = "USER_LOGIN_METHOD";
    private LoginMethodBean loginMethodBean;
    /**
     * Both authentication fields are reset to "" by setLogin(false).
     */
    private String authenticationType = "";
    private String authenticationCode = "";

    private UserManager() {
    }

    /**
     * The synchronized class lock ensures that concurrent first calls create only one instance.
     */
    public synchronized static UserManager getInstance() {

        if (manager == null) {
            manager = new UserManager();
        }
        return manager;
    }

    public void destroy() {
        loginMethodBean = null;
        manager = null;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * On logout, this clears the stored user info and both authentication fields. On login, it
     * posts an AuthenticationTypeEvent instead. In both cases a ViewChangeNotifiEvent("login") is
     * posted last, so its listeners already see the updated state.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        if (!isLogin) {
            setUserInfo(null);
            authenticationType = "";
            authenticationCode = "";
        } else {
            EventBus.getDefault().post(new AuthenticationTypeEvent());
        }
        EventBus.getDefault().post(new ViewChangeNotifiEvent("login"));
    }

    /**
     * 从本地SharedPreferences中获取用户登录返回结果
     *
     * @return 用户登录返回结果
     */
    public LoginResultVo getUserInfo() {
        // Reads the saved login result each time it is called; nothing is cached in memory.
        return LoginResultVo.objectFromData(SharedPreferenceUtil.getInfoFromShared(USER_INFO, ""));
    }

    /**
     * 存期用户登录返回结果至SharedPreferences中
     */
    public void setUserInfo(LoginResultVo userInfo) {
        // Passing null stores an empty string, which is how setLogin(false) removes the saved
        // login result.
        SharedPreferenceUtil.setInfoToShared(USER_INFO, userInfo == null ? "" : userInfo.toJson());
    }

    public DynamicMenuVo getClickedMenu() {
        return clickedMenu;
    }

    public void setClickedMenu(DynamicMenuVo clickedMenu) {
        this.clickedMenu = clickedMenu;
    }

    /**
     * The logout request is asynchronous, so setLogin(false) at the end runs right after the
     * request is queued. Cookies are cleared in onFinish, after either success or failure. The
     * grayscale flag is reset only on success.
     */
    public void loginOut(Activity activity) {
        YTRequestParams requestParams = new YTBaseRequestParams(0);
        // The same random key is given to both the response handler and the post call.
        final String responseKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/logout.do"), requestParams, new APPResponseHandler(responseKey) {
            @Override
            public void onSuccess(Object object) {
                Logs.d(TAG, "退出成功");
                ServiceUrlManager.setGrayscaleUser(false);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logs.d(TAG, "退出失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                APPRestClient.clearCookies();
            }
        }, responseKey);
        setLogin(false);
    }

    /**
     * Loaded once from SharedPreferences and then cached. An empty stored value gives a new
     * default bean. Changes made to the returned bean are saved only when updateLoginMethodBean is
     * called.
     */
    public LoginMethodBean getLoginMethodBean() {
        if (loginMethodBean == null) {
            String loginMethod = SharedPreferenceUtil.getInfoFromShared(USER_LOGIN_METHOD, "");
            if (StringUtil.isNotEmpty(loginMethod)) {
                loginMethodBean = LoginMethodBean.objectFromData(loginMethod);
            } else {
                loginMethodBean = new LoginMethodBean();
            }
        }
        return loginMethodBean;
    }

    public void updateLoginMethodBean() {
        // Serializes the cached bean, so getLoginMethodBean must have run first for there to be a
        // bean to save.
        SharedPreferenceUtil.setInfoToShared(USER_LOGIN_METHOD, new Gson().toJson(loginMethodBean));
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public void setAuthenticationCode(String authenticationCode) {
        this.authenticationCode = authenticationCode;
    }
}
