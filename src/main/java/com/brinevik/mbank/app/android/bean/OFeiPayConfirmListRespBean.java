/*
 * Response to a pre-request for reserving a number for signing. It holds an idCd string, which is
 * a public field that also has accessors, and a certCntnt list of certificate method entries.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/*
 * 飞天鲲鹏
 * 线上V2号码预留签约交易预请求
 * */

public class OFeiPayConfirmListRespBean extends YTBaseVo {
    public String idCd;

    public String getIdCd() {
        return idCd;
    }

    public void setIdCd(String idCd) {
        this.idCd = idCd;
    }

    //消息认证方式
    public class OFeiPayConfirmRespBean {
        private String certMeth;

        public String getCertMeth() {
            return certMeth;
        }

        public void setCertMeth(String certMeth) {
            this.certMeth = certMeth;
        }
    }

    /**
     * Entries are non-static inner-class objects, so code outside this class builds one with
     * outer.new OFeiPayConfirmRespBean(); the list is null until set.
     */
    private ArrayList<OFeiPayConfirmRespBean> certCntnt;

    public ArrayList<OFeiPayConfirmRespBean> getCertCntnt() {
        return certCntnt;
    }

    public void setCertCntnt(ArrayList<OFeiPayConfirmRespBean> certCntnt) {
        this.certCntnt = certCntnt;
    }
}
