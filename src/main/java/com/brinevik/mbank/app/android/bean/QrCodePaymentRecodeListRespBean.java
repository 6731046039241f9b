/*
 * Holds one page of credit card QR spending records: a flag for whether more records remain, the
 * total count, the count in this page and the LIST of entries. The counts are strings that callers
 * must parse, and nothing here ties the size of LIST to curtRecQty or recTotQty. Every member only
 * stores or returns its own field.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/*
 * 飞天鲲鹏
 * 信用卡二维码消费记录查询
 * */

public class QrCodePaymentRecodeListRespBean extends YTBaseVo {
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

    //消费记录
    public class QrCodePaymentRecodeRespBean {
        //类型
        private String type;
        //商户译名
        private String merchNm;
        //二维码标识
        private String data;
        //消费金额
        private String txnAmt;
        //状态
        private String stt;
        //二维码类型描述
        private String strQrCodeType;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * strQrCodeType is set independently of type, and nothing in this class derives one from
         * the other or keeps them consistent.
         */
        public String getStrQrCodeType() {
            return strQrCodeType;
        }

        public void setStrQrCodeType(String strQrCodeType) {
            this.strQrCodeType = strQrCodeType;
        }

        public String getMerchNm() {
            return merchNm;
        }

        public void setMerchNm(String merchNm) {
            this.merchNm = merchNm;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        /**
         * The amount stays the text it arrived as, so formatting or arithmetic requires parsing by
         * the caller.
         */
        public String getTxnAmt() {
            return txnAmt;
        }

        public void setTxnAmt(String txnAmt) {
            this.txnAmt = txnAmt;
        }

        public String getStt() {
            return stt;
        }

        public void setStt(String stt) {
            this.stt = stt;
        }
    }

    /**
     * Entries are non-static inner-class objects tied to an outer response, so outside code
     * creates them with outer.new QrCodePaymentRecodeRespBean(). The list is null rather than
     * empty until set.
     */
    private ArrayList<QrCodePaymentRecodeRespBean> LIST;

    public ArrayList<QrCodePaymentRecodeRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(ArrayList<QrCodePaymentRecodeRespBean> LIST) {
        this.LIST = LIST;
    }
}
