/*
 * Holds two public strings, chnlCdStr and chnlNo, reachable directly or through accessors that
 * store and return them unchanged.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class UsrChnlQryRespBean extends YTBaseVo {

    public String chnlCdStr;
    public String chnlNo;

    public String getChnlCdStr() {
        return chnlCdStr;
    }

    public void setChnlCdStr(String chnlCdStr) {
        this.chnlCdStr = chnlCdStr;
    }

    public String getChnlNo() {
        return chnlNo;
    }

    public void setChnlNo(String chnlNo) {
        this.chnlNo = chnlNo;
    }
}
