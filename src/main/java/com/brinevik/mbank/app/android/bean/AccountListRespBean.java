/*
 * Holds an account string and a flag string for a response, with accessors. The fields carry no
 * modifier, so classes in this package can also read and write them directly.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class AccountListRespBean extends YTBaseVo {
    String strAccount;
    String strFlag;

    public String getStrAccount() {
        return strAccount;
    }

    public void setStrAccount(String strAccount) {
        this.strAccount = strAccount;
    }

    public String getStrFlag() {
        return strFlag;
    }

    public void setStrFlag(String strFlag) {
        this.strFlag = strFlag;
    }

}
