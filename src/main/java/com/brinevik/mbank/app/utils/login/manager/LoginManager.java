/*
 * Routes login, re-authentication and credential setup to the fingerprint, gesture or password
 * screens, chosen from the user's LoginMethodBean. A single lazily created instance stores the
 * most recent LoginCallBack, set by doLogin, certification, certToOpenGesture or setLoginCallBack.
 * updateLoginType fires that stored callback, so it acts on whichever caller registered last.
 * doLogin and certification post a LoginEvent naming the chosen method before starting its screen.
 * requestUserRatings runs a grayscale-user check before the login continues, where a saved flag
 * requires it.
 */
package com.brinevik.mbank.app.utils.login.manager;

import android.content.Context;
import android.content.Intent;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.activity.gesturelock.GestureLoginActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.UserRatingsBean;
import com.brinevik.mbank.app.android.entity.event.LoginEvent;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.login.FingerprintActivity;
import com.brinevik.mbank.app.utils.login.LoginActivity;
import com.brinevik.mbank.app.utils.login.listener.LoginInterface;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 登录管理
 */
public class LoginManager implements LoginInterface {
    public static final String TAG = LoginManager.class.getSimpleName();
    /**
     * Created on first getInstense call and set back to null by destroy; not synchronized, so it
     * is meant for use from one thread.
     */
    private static LoginManager loginManager;
    public static final String NAME_MEMORY_ACC = "name_memory_acc";
    public static final String NAME_MEMORY_PHONE = "name_memory_phone";
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String ACTION_LOGIN = "ACTION_LOGIN";
    public static final String ACTION_SETTING = "ACTION_SETTING";
    public static final String ACTION_CERTIFICATION = "ACTION_CERTIFICATION";
    public static final String GESTURE_LOGIN_OPEN_TYPE = "GESTURE_TYPE";
    public static final String FINGER_LOGIN_OPEN_TYPE = "FINGER_TYPE";
    public static final String CHANGE_LOGIN_USER = "CHANGE_LOGIN_USER";
    public static final String NORMAL_LOGIN = "01";
    public static final String QRCODE_LOGIN = "02";
    public static final String GESTRUE_LOGIN = "03";
    public static final String FINGER_LOGIN = "04";
    public static final String NEED_GRY_CHECK = "NEED_GRY_CHECK";
    public static final String CHANNER_CHECK_CODE = "CHANNER_CHECK_CODE";

    /**
     * Holds one callback at a time: each new registration replaces the previous one without
     * calling it.
     */
    private LoginCallBack loginCallBack;

    public static LoginManager getInstense() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    public void destroy() {
        loginCallBack = null;
        // Dropping the static reference makes the next getInstense build a fresh manager with no
        // callback.
        loginManager = null;
    }

    /**
     * 登录入口，按已开通的指纹、手势或密码方式进入登录
     *
     * @param context
     * @param loginBean
     * @param loginCallBack
     */
    @Override
    public void doLogin(Context context, LoginMethodBean loginBean, LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        Intent intent = new Intent();
        intent.putExtra(ACTION_TYPE, ACTION_LOGIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Fingerprint wins whenever it is present, without checking its open type, unlike
        // certification; gesture needs both presence and the "TYPE_OPEN" open type; anything else
        // falls back to password.
        if (loginBean.getHas_Finger()) {
            intent.setClass(context, FingerprintActivity.class);
            // The event is posted before startActivity, so subscribers learn the chosen login type
            // before the screen opens.
            EventBus.getDefault().post(new LoginEvent("LOGIN_TYPE_FINGER"));
        } else if (loginBean.getHas_Gesture() && "TYPE_OPEN".equals(loginBean.getGestureOpenTyte())) {
            intent.setClass(context, GestureLoginActivity.class);
            EventBus.getDefault().post(new LoginEvent("LOGIN_TYPE_GST"));
        } else {
            intent.setClass(context, LoginActivity.class);
            EventBus.getDefault().post(new LoginEvent("LOGIN_TYPE_PWD"));
        }
        context.startActivity(intent);
    }

    @Override
    public void certification(Context context, LoginMethodBean loginBean, LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        Intent intent = new Intent();
        // CLEAR_TOP makes a chosen screen already in the task come to the front, with the screens
        // above it removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Here fingerprint also needs the "TYPE_OPEN" open type; if only the finger flag is set,
        // gesture or password is used.
        if (loginBean.getHas_Finger() && "TYPE_OPEN".equals(loginBean.getFingerOpenTyte())) {
            intent.setClass(context, FingerprintActivity.class);
            EventBus.getDefault().post(new LoginEvent("LOGIN_TYPE_FINGER"));
            // Only the fingerprint and gesture branches mark the launch as ACTION_CERTIFICATION;
            // the password fallback starts LoginActivity with no ACTION_TYPE extra.
            intent.putExtra(ACTION_TYPE, LoginManager.ACTION_CERTIFICATION);
        } else if (loginBean.getHas_Gesture() && "TYPE_OPEN".equals(loginBean.getGestureOpenTyte())) {
            intent.setClass(context, GestureLoginActivity.class);
            EventBus.getDefault().post(new LoginEvent("LOGIN_TYPE_GST"));
            intent.putExtra(ACTION_TYPE, LoginManager.ACTION_CERTIFICATION);
        } else {
            intent.setClass(context, LoginActivity.class);
            EventBus.getDefault().post(new LoginEvent("LOGIN_TYPE_PWD"));
        }
        context.startActivity(intent);
    }


    @Override
    public void updateLoginType() {
        // Does nothing when no callback was registered or destroy has cleared it.
        if (loginCallBack != null) {
            loginCallBack.onLoginCallBack();
        }
    }

    public void setLoginCallBack(LoginCallBack callBack) {
        this.loginCallBack = callBack;
    }


    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public interface LoginCallBack {
        void onLoginCallBack();
    }

    public interface CertificationCallBack {
        void onLoginCallBack();
    }

    public String getRememberNo() {
        // Returns the saved login account, or an empty string when none was saved.
        return SharedPreferenceUtil.getInfoFromShared(LoginManager.NAME_MEMORY_ACC, "");
    }

    public void setGesturePwd(Context context) {
        Intent intent = new Intent(context, LockSettingActivity.class);
        // Opens the gesture setup screen in its INTENTION_OPEN mode.
        intent.putExtra("INTENTION", "INTENTION_OPEN");
        context.startActivity(intent);
    }

    public void setFingerPwd(Context context) {
        // 跳转指纹解锁设置界面
        Intent fingerIntent = new Intent(context, FingerprintActivity.class);
        fingerIntent.putExtra(LoginManager.ACTION_TYPE, LoginManager.ACTION_SETTING);
        context.startActivity(fingerIntent);
    }

    /**
     * 验证开通手势密码，序列生成前的校验
     *
     * @param context
     * @param loginCallBack
     */
    public void certToOpenGesture(Context context, LoginCallBack loginCallBack) {
        // Always uses the gesture screen in certification mode, whatever the LoginMethodBean
        // holds, and posts no LoginEvent.
        this.loginCallBack = loginCallBack;
        Intent gestureIntent = new Intent();
        gestureIntent.putExtra(LoginManager.ACTION_TYPE, LoginManager.ACTION_CERTIFICATION);
        gestureIntent.setClass(context, GestureLoginActivity.class);
        context.startActivity(gestureIntent);
    }


    /**
     * 检验灰度用户
     */
    public void requestUserRatings(final Context context, final String loginNo, final RequestCallBack requestCallBack) {
        // When NEED_GRY_CHECK is unset it defaults to "0", so the check is skipped and the
        // callback runs at once on the caller's thread; requestCallBack must not be null on this
        // path.
        if ("0".equals(SharedPreferenceUtil.getInfoFromShared(NEED_GRY_CHECK, "0"))) {//不需要灰度用户校验
            requestCallBack.callBack(loginNo);
        } else {
            YTRequestParams requestParams = new YTBaseRequestParams(0);
            requestParams.put("lgnNm", loginNo);
            requestParams.put("chnlCd", "7");
            requestParams.put("verNo", AndroidUtil.getAppVersion(context));
            final String tranSeq = CryptoUtil.genRandomKey();
            APPRestClient.newPost(ServiceCode.USER_RATINGS, requestParams, new APPResponseHandler<UserRatingsBean>(UserRatingsBean.class, tranSeq) {
                @Override
                public void onSuccess(UserRatingsBean responseBean) {
                    // A flag of "1" marks the user as grayscale, any other non-empty flag clears
                    // the mark, and an empty flag keeps the previous setting.
                    if (StringUtil.isNotEmpty(responseBean.getFlag())) {
                        ServiceUrlManager.setGrayscaleUser("1".equals(responseBean.getFlag()));
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Logs.d(TAG, "requestUserRatings++onFailure:" + errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (requestCallBack != null) {
                        requestCallBack.callBack(loginNo);
                    }
                }
            }, tranSeq);
        }
    }

    public interface RequestCallBack {
        void callBack(String loginNo);
    }

}
