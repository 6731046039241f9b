/*
 * String constants for push payload keys and operation values; PushModuleManager reads the speech
 * and time keys from the data map and compares the operation string against the operation
 * constants.
 */
package com.solvetec.froadsqbk.base.libs.modules.push;

public class PushMessageKeys {

    /**
     * 推送消息中的消息内容标识
     */
    public static final String operationKey = "operation";
    /**
     * 推送消息中的消息业务数据标识
     */
    public static final String dataKey = "data";
    /**
     * 是否为依赖id推送的标识
     */
    public static final String dependsAccountKey = "dependsaccount";
    /**
     * 是否需要开启语音的标识
     */
    public static final String needSpeakKey = "isNeedSpeak";
    /**
     * 语音内容的Key
     */
    public static final String speakContentKey = "speakContent";
    /**
     * 推送时间
     */
    public static final String pushTimeKey = "pushTime";
    /**
     * Operation value: doAction opens the data as a url when it is valid.
     */
    public static final String openUrlKey = "openurl";
    /**
     * Operation value that makes doMessageReceived post a notification.
     */
    public static final String showMessageKey = "showmessage";
    /**
     * Operation values that each post pay event 10017 without a notification.
     */
    public static final String showPwdBoxKey = "showPwdBox";
    public static final String showPayUiKey = "showPayUI";
    /**
     * 交易结果推送
     */
    public static final String tradeResultKey = "tradeResult";
    /**
     * Operation value that triggers the app-wide logout notification.
     */
    public static final String accountLogoutKey = "accountlogout";

}
