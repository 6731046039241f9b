package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's credit cards (credit/mTnuCra.do).
 */
public class CreditCardRespBean extends EmptyRequestBean {

    private List<CreditCardBean> LIST;

    public List<CreditCardBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<CreditCardBean> LIST) {
        this.LIST = LIST;
    }

}
