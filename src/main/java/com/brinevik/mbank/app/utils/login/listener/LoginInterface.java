package com.brinevik.mbank.app.utils.login.listener;

import android.content.Context;

import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;

/**
 * @Description 登录Interface
 */
public interface LoginInterface {

    /**
     * 登录
     *
     * @param context
     * @param loginMethodBean
     * @param loginCallBack
     */
    public void doLogin(Context context, LoginMethodBean loginMethodBean, LoginManager.LoginCallBack loginCallBack);

    /**
     * 认证
     *
     * @param context
     * @param loginMethodBean
     * @param loginCallBack
     */
    public void certification(Context context, LoginMethodBean loginMethodBean, LoginManager.LoginCallBack loginCallBack);

    /**
     * 登录更新
     */
    public void updateLoginType();


    /**
     * 设置手势密码
     *
     * @param context
     */
    public void setGesturePwd(Context context);

    /**
     * 设置指纹密码
     *
     * @param context
     */
    public void setFingerPwd(Context context);


    /**
     * 手势序列生成前手势密码验证
     *
     * @param context
     * @param loginCallBack
     */
    public void certToOpenGesture(Context context, LoginManager.LoginCallBack loginCallBack);

}
