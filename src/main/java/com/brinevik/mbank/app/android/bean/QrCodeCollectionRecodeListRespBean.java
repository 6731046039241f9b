/*
 * Holds one page of credit card QR collection records: a flag for whether more records remain, the
 * total count, the count in this page and the LIST of entries. The counts arrive as strings, so
 * paging logic must parse them. Nothing here checks that the size of LIST matches curtRecQty or
 * stays within recTotQty.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/*
 * 飞天鲲鹏
 * 信用卡二维码收款记录查询
 * */

public class QrCodeCollectionRecodeListRespBean extends YTBaseVo {
    //是否还有余下记录标志
    private String finFlg;
    //记录总数量
    private String recTotQty;
    //当前获取记录长度
    private String curtRecQty;

    /**
     * Returned exactly as received, and which value means more records remain is not fixed in this
     * class.
     */
    public String getFinFlg() {
        return finFlg;
    }

    public void setFinFlg(String finFlg) {
        this.finFlg = finFlg;
    }

    public String getRecTotQty() {
        return recTotQty;
    }

    public void setRecTotQty(String recTotQty) {
        this.recTotQty = recTotQty;
    }

    public String getCurtRecQty() {
        return curtRecQty;
    }

    public void setCurtRecQty(String curtRecQty) {
        this.curtRecQty = curtRecQty;
    }

    //收款记录
    public class QrCodeCollectionRecodeRespBean {
        //付款方账号
        private String pyeANm;
        //收款时间
        private String creTm;
        //账务日期
        private String tDt;
        //金额
        private String xfeAmt;
        //付款状态
        private String tStat;

        public String getCreTm() {
            return creTm;
        }

        public void setCreTm(String creTm) {
            this.creTm = creTm;
        }

        public String getPyeANm() {
            return pyeANm;
        }

        public void setPyeANm(String pyeANm) {
            this.pyeANm = pyeANm;
        }

        /**
         * Accessor names such as gettDt and settStat keep the lowercase second letter of their
         * fields.
         */
        public String gettDt() {
            return tDt;
        }

        public void settDt(String tDt) {
            this.tDt = tDt;
        }

        public String getXfeAmt() {
            return xfeAmt;
        }

        public void setXfeAmt(String xfeAmt) {
            this.xfeAmt = xfeAmt;
        }

        public String gettStat() {
            return tStat;
        }

        public void settStat(String tStat) {
            this.tStat = tStat;
        }
    }

    /**
     * Entries are non-static inner-class objects, so outside code creates them with outer.new
     * QrCodeCollectionRecodeRespBean(). The list is null rather than empty until set, so iterating
     * over it needs a null check.
     */
    private ArrayList<QrCodeCollectionRecodeRespBean> LIST;

    public ArrayList<QrCodeCollectionRecodeRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(ArrayList<QrCodeCollectionRecodeRespBean> LIST) {
        this.LIST = LIST;
    }
}
