/*
 * Holds hosts and paths for the BIP transfer, demo server and COS lookup endpoints. Every composed
 * URL is built from a test host.
 */
package com.solvetec.eid.http.utils;

public class HttpConstants {
    //设置 URL信息
    public static final String URL_BASE_BIP_TRANS_HOST_PRODUCT = "https://testdemo.authsvc.example/";
    public static final String URL_BASE_BIP_TRANS_HOST_TEST = "https://test.authsvc.example/fzy-demo-server/";
    public static final String URL_BASE_BIP_TRANS_PATH = "bip/direct_send_cmd";
    /**
     * Resolves to the test host followed by bip/direct_send_cmd.
     */
    public static final String URL_BASE_BIP_TRANS = URL_BASE_BIP_TRANS_HOST_TEST + URL_BASE_BIP_TRANS_PATH;
    public static final String URL_BASE_FZY_PRODUCT = "http://demo.authsvc.example/fzy-demo-server/";
    public static final String URL_BASE_FZY_TEST = "https://test.authsvc.example/api/server_8301/fzy-demo-server";
    public static final String URL_BASE_FZY = URL_BASE_FZY_TEST;
    /**
     * Built on the test base directly, not on URL_BASE_FZY, so changing that alias does not move
     * this endpoint or queryeIDState.
     */
    public static final String eidCancellation = URL_BASE_FZY_TEST + "pubappDemo/eidRevoke";
    public static final String queryeIDState = URL_BASE_FZY_TEST + "pubappDemo/query/personCarrier";
    public static final String URL_COS_BASE_TEST = "https://app.vendorsite.example/api/fzy-site-cos"; //用于请求【cos服务地址】
    public static final String URL_COS_BASE_PRODUCT = "https://www.vendorsite.example/api/fzy-site-cos";
    /**
     * Starts with a slash because neither COS base ends with one.
     */
    public static final String URL_GETCOSBYCLIENT_PATH = "/site/vCardQrcode/getCosByClient";
    //开发阶段使用
    public static String URL_GETCOSBYCLIENT = URL_COS_BASE_TEST + URL_GETCOSBYCLIENT_PATH;
}
