/*
 * Union-login handler type. doUnionLogin receives string arguments and may throw; the channel
 * defaults to UNION_LOGIN_CHANNEL_HUBEINX, value 1.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import java.util.Map;

/**
 * 联合登录处理接口
 */
public abstract class ISocialBankUnionLoginHandler extends ISocialBankHandler {
    /**
     * Fixed string keys exposed for union login data.
     */
    public static final String UNION_LOGIN_DATA = "hubei_union_login_data";
    public static final String UNION_LOGIN_KEY = "hubei_union_login_key";
    public static final int UNION_LOGIN_CHANNEL_HUBEINX = 1;

    public int getUnionLoginChannel() {
        return UNION_LOGIN_CHANNEL_HUBEINX;
    }

    public abstract void doUnionLogin(Map<String, String> args) throws Exception;
}
