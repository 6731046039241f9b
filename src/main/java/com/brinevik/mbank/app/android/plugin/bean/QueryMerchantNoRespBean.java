/*
 * Wraps a list of entries, each pairing two public strings. The list is null until it is set or
 * filled by deserialization.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class QueryMerchantNoRespBean extends YTBaseVo {


    List<LsBean> LIST;

    public List<LsBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<LsBean> LIST) {
        this.LIST = LIST;
    }

    public class LsBean {
        public String crdlsNo;
        public String merchantNo;

    }
}
