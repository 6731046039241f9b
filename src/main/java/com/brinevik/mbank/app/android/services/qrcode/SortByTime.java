/*
 * Comparator that orders payment record beans by the integer parsed from getData(), putting the
 * larger value first.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import com.brinevik.mbank.app.android.bean.QrCodePaymentRecodeListRespBean;

import java.util.Comparator;

/**
 * 自定义比较类
 */
public class SortByTime implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Returns 1 only when the first value is smaller. Equal values, or data that fails to
        // parse, leave -1; for example "5" vs "9" gives 1 and "9" vs "5" gives -1.
        int result = -1;
        QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean trsToSort1 = (QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean) o1;
        QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean trsToSort2 = (QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean) o2;
        try {
            int sort1 = Integer.parseInt(trsToSort1.getData());
            int sort2 = Integer.parseInt(trsToSort2.getData());
            if (sort1 < sort2) {
                result = 1;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
