/*
 * Wraps QR payment history as a LIST field on top of the STATUS and MSG inherited from
 * EmptyRequestBean.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * QR payment history.
 */
public class QrcodeHistoryRecordListRespBean extends EmptyRequestBean {

    private List<QrcodeHistoryRecordRespBean> LIST;

    public List<QrcodeHistoryRecordRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<QrcodeHistoryRecordRespBean> LIST) {
        this.LIST = LIST;
    }

    /**
     * Has no fields of its own, so each list entry carries no data beyond its presence.
     */
    public static class QrcodeHistoryRecordRespBean implements Serializable {

    }
}
