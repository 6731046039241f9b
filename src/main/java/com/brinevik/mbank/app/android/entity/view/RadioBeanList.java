/*
 * Answer of the top-up product query for a phone number: adress for where the number is
 * registered, operator for its carrier, and LIST of SelectRadioBean options, plus STATUS and MSG.
 */
package com.brinevik.mbank.app.android.entity.view;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-up products of a phone number, with where the number is and its operator.
 */
public class RadioBeanList extends EmptyRequestBean {

    private String adress;
    private String operator;
    /**
     * Top-up options in the order the answer gave; null until set.
     */
    private List<SelectRadioBean> LIST;

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public List<SelectRadioBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<SelectRadioBean> LIST) {
        this.LIST = LIST;
    }

}
