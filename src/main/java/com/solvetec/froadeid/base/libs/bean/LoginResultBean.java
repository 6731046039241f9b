package com.solvetec.froadeid.base.libs.bean;

/**
 * Answer of the COS server's login: the token (in the envelope) and the session key for the
 * SM4-protected fields that follow.
 */
public class LoginResultBean extends BaseBean<LoginResultBean> {
    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
