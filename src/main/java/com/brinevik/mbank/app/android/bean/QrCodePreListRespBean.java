/*
 * Response to a credit card QR payment query. It holds only a certCntnt list of certificate method
 * entries, each with a single certMeth string.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/*
 * 飞天鲲鹏
 * 信用卡二维码支付查询
 * */

public class QrCodePreListRespBean extends YTBaseVo {
    //消息认证方式
    public class QrCodePreRespBean {
        private String certMeth;

        public String getCertMeth() {
            return certMeth;
        }

        public void setCertMeth(String certMeth) {
            this.certMeth = certMeth;
        }
    }

    /**
     * Entries are non-static inner-class objects, so outside code builds them with outer.new
     * QrCodePreRespBean(); the list is null until set.
     */
    private ArrayList<QrCodePreRespBean> certCntnt;

    public ArrayList<QrCodePreRespBean> getCertCntnt() {
        return certCntnt;
    }

    public void setCertCntnt(ArrayList<QrCodePreRespBean> certCntnt) {
        this.certCntnt = certCntnt;
    }
}
