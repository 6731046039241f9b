/*
 * Response to a pre-request for enabling credit card QR payment. It carries a ranFac verification
 * factor string and a LIST of certificate method entries.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/*
 * 飞天鲲鹏
 *开通信用卡二维码支付预请求
 * */

public class OpenLImitPreListRespBean extends YTBaseVo {
    //验证因子
    private String ranFac;

    public String getRanFac() {
        return ranFac;
    }

    public void setRanFac(String ranFac) {
        this.ranFac = ranFac;
    }

    //消息认证方式
    public class OpenLImitPreRespBean {
        private String certMeth;

        public String getCertMeth() {
            return certMeth;
        }

        public void setCertMeth(String certMeth) {
            this.certMeth = certMeth;
        }
    }

    /**
     * Entries are non-static inner-class objects tied to an outer response instance, so outside
     * code creates them with outer.new OpenLImitPreRespBean().
     */
    private ArrayList<OpenLImitPreRespBean> LIST;

    public ArrayList<OpenLImitPreRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(ArrayList<OpenLImitPreRespBean> LIST) {
        this.LIST = LIST;
    }
}
