/*
 * Holds the base URLs and relative endpoint paths that EIDService's POST annotations resolve
 * against, plus the result code that HttpMethods treats as success.
 */
package com.solvetec.froadeid.base.libs.http;

/**
 * 接口定义
 */
public class HttpApiConst {

    public static final String baseUrl_product = "https://www.service.example/api/fzy-site-cos/";
    //用户信息
    public static final String login = "site/vCardQrcode/cosUpgradeAppLogin";
    //获取指令
    public static final String getCos = "site/exeTool/getCosInstruction";
    //获取pin
    public static final String getPin = "site/exeTool/getCardPinCode";
    //获取旧指令
    public static final String getOldCos = "site/exeTool/oldCosInstruction";
    //获取介质版本
    public static final String checkCosVersion = "site/exeTool/checkCosVersion";
    //获取参数
    public static final String getEidPara = "site/exeTool/getEidPara";
    public static final String baseUrl_test = "https://apptest.service.example/api/fzy-site-cos/";

    /**
     * ServiceCallBack compares each response's result code against this exact string, and any
     * other code goes to onFailure.
     */
    public static final String SUCCESS = "0000";
}
