/*
 * Holds pay-code constants and static accessors that read the per-bank endpoints and app id from
 * the application's SocialBank on every call. Nothing is cached, so each value follows whatever
 * SocialBank the app holds at that moment. PayCodeChecker uses the poll and referer URLs and the
 * app id when it asks for a pay code's status.
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;

public class PayCodeConfig {


    public static final int HTTP_OK = 200;

    public static final String REQUEST_KEY = "request";

    public static final String RESPONSE_KEY = "response";

    public static final String REQUEST_TYPE_KEY = "request_type";

    public static final int CODE_10010 = 10010;
    public static final int CODE_10012 = 10012;
    public static final int CODE_10019 = 10019;
    public static final int CODE_10013 = 10013;
    public static final int CODE_10014 = 10014;
    public static final int CODE_10017 = 10017;
    public static final int CODE_10018= 10018;
    public static final int CODE_ACCOUNT_LOCKED = 1111;
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_PENDING = 1001;
    public static final int CODE_TIMEOUT = 10020;


    /**
     * Compared with the needPwd value of a poll response; only this exact string marks a result as
     * needing a password.
     */
    public static final String STATUS_NEEDS_PASSWORD = "1";
    public static final String STATUS_PAID = "2";
    public static final String STATUS_CANCELLED = "4";

    public static String getAppId2() {
        return getSocialBank2().getAppId();
    }

    public static String getPayCodeCancelPayUrl() {
        return getSocialBank2().getmPayCodeCancelPayUrl();
    }

    public static String getPayCodeCardInfoUrl() {
        return getSocialBank2().getmPayCodeGetCardInfoUrl();
    }

    public static String getPayCodeChangeInfoUrl() {
        return getSocialBank2().getmPayCodeChangeInfoUrl();
    }

    public static String getPayCodePayUrl() {
        return getSocialBank2().getmPayCodePayUrl();
    }

    public static String getPayCodePollUrl() {
        return getSocialBank2().getmPayCodePollUrl();
    }

    public static String getPayCodeReferUrl() {
        return getSocialBank2().getmPayCodereferUrl();
    }

    /**
     * Fetched afresh through SQApplication.getApp() on each call; every public getter depends on
     * it.
     */
    private static SocialBank getSocialBank2() {
        return SQApplication.getApp().getSocialBank();
    }

    public static boolean isPayCodePollSupported() {
        return getSocialBank2().ismSupportPayCodePoll();
    }
}
