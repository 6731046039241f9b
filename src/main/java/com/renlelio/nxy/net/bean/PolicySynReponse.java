/*
 * Holds the policy reply: the common status fields, plus the cipher equipment ID and the app and
 * certificate statuses as text.
 */
package com.renlelio.nxy.net.bean.response;

import com.renlelio.nxy.net.bean.ResponseBody;

/**
 * 安全策略同步应答：由 Gson 按字段名从解密后的应答 JSON 填充
 */
public class PolicySynReponse extends ResponseBody {
    private String resultCode;
    private String resultMsg;
    private int pinErrNum;
    /**
     * These three fields stay null unless the reply carries keys spelled exactly like the field
     * names.
     */
    private String cipherEquipmentId;
    private String appStatus;
    private String certStatus;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public int getPinErrNum() {
        return pinErrNum;
    }

    public String getCipherEquipmentId() {
        return cipherEquipmentId;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public String getCertStatus() {
        return certStatus;
    }
}
