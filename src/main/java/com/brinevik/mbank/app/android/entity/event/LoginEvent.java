package com.brinevik.mbank.app.android.entity.event;

import com.brinevik.android.entity.YTBaseVo;

/**
 * Posted on the EventBus when a login finishes, with how the user logged in.
 */
public class LoginEvent extends YTBaseVo {

    private String loginType;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

}
