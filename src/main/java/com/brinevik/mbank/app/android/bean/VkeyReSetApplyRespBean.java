/*
 * Holds three independent strings, VkeyID, cusrFlow and encryptedDate, behind plain accessors with
 * no checks, so unset values read back as null.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class VkeyReSetApplyRespBean extends YTBaseVo{

    private String VkeyID;

    private String cusrFlow;

    private String encryptedDate;

    public String getEncryptedDate() {
        return encryptedDate;
    }

    public void setEncryptedDate(String encryptedDate) {
        this.encryptedDate = encryptedDate;
    }

    public String getCusrFlow() {
        return cusrFlow;
    }

    public void setCusrFlow(String cusrFlow) {
        this.cusrFlow = cusrFlow;
    }

    public String getVkeyID() {
        return VkeyID;
    }

    /**
     * Assigns without this. because the parameter vkeyID differs in case from the field VkeyID, so
     * the field is not shadowed.
     */
    public void setVkeyID(String vkeyID) {
        VkeyID = vkeyID;
    }
}
