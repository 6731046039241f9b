// Stand-in for the JiYan SDK's pre-login result: masked phone, carrier and token expiry. Nothing is
// filled while no carrier service accepts the app's credentials.
package com.ixrenix.jiyansdk;

public class GlobalAuthInfo {

    static String securityPhone = "";
    static String initOpType = "unknown";
    static long expiresTime = 0L;

    public static String getSecurityPhone() {
        return securityPhone;
    }

    public static String getInitOpType() {
        return initOpType;
    }

    public static long getExpiresTime() {
        return expiresTime;
    }
}
