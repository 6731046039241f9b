/*
 * Wraps a list of QR payment limit entries. Each entry is an inner QryQrCodeLimRespBean carrying
 * aNo plus a single-payment limit, a daily total limit, a password-free limit and today's spent
 * amount, all as strings. The list is stored and returned by reference.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * @description    : 获取二维码支付额度
 */
public class QryQrCodeLimListRespBean extends YTBaseVo {

	private ArrayList<QryQrCodeLimRespBean> LIST;

    public ArrayList<QryQrCodeLimRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(ArrayList<QryQrCodeLimRespBean> LIST) {
        this.LIST = LIST;
    }

    public QryQrCodeLimListRespBean() {
	}

	public class QryQrCodeLimRespBean {


        private String aNo;

        private String sglMaxLim; // 单笔限额
        
        private String dayAcumLim; // 当日累计限额
        
        private String noPwdLim; // 免密额度

        /**
         * All amounts are text, so any remaining-room figure is a caller-side calculation. For
         * example, with BigDecimal, dayAcumLim "5000.00" minus daySumAtm "1200.00" gives 3800.00.
         * A null on either side throws before the subtraction runs.
         */
        private String daySumAtm; // 当天累计已消费金额

        public String getaNo() {
            return aNo;
        }

        public void setaNo(String aNo) {
            this.aNo = aNo;
        }

        public String getSglMaxLim() {
            return sglMaxLim;
        }

        public void setSglMaxLim(String sglMaxLim) {
            this.sglMaxLim = sglMaxLim;
        }

        public String getDayAcumLim() {
            return dayAcumLim;
        }

        public void setDayAcumLim(String dayAcumLim) {
            this.dayAcumLim = dayAcumLim;
        }

        public String getNoPwdLim() {
            return noPwdLim;
        }

        public void setNoPwdLim(String noPwdLim) {
            this.noPwdLim = noPwdLim;
        }

        public String getDaySumAtm() {
            return daySumAtm;
        }

        public void setDaySumAtm(String daySumAtm) {
            this.daySumAtm = daySumAtm;
        }
    }
}
