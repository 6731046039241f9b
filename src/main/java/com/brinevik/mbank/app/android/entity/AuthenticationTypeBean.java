/*
 * Carries five text fields, each starting as an empty string, with no accessors declared here.
 */
package com.brinevik.mbank.app.android.entity;

/**
 * 鉴权类型
 */
public class AuthenticationTypeBean extends EmptyRequestBean {

    private String safeEgpId = "";
    private String eqpNo = "";
    private String mfrNm = "";
    private String eqpTypCd = "";
    private String crdlApplTm = "";

}
