package com.brinevik.mbank.app.android.entity.event;

/**
 * Posted on the EventBus when a login finishes: which way the user logged in
 * (LOGIN_TYPE_PWD, LOGIN_TYPE_GST, LOGIN_TYPE_FINGER).
 */
public class LoginEvent {

    private final String loginType;

    public LoginEvent(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }
}
