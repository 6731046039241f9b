/*
 * Answer of the loan-type list: the inherited STATUS and MSG, plus LIST, whose entries pair a
 * loan-type code with its display name.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Loan types of the user (loanType/loanTypeList.do).
 */
public class QryLoanTypeListRespBean extends EmptyRequestBean {

    /**
     * Has no initial value, so it is null until it is set or filled.
     */
    private List<QryLoanTypeRespBean> LIST;

    public List<QryLoanTypeRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<QryLoanTypeRespBean> LIST) {
        this.LIST = LIST;
    }

    public static class QryLoanTypeRespBean implements Serializable {

        /**
         * Code of the loan type; loanTypeName is its readable text.
         */
        private String loanType;
        private String loanTypeName;

        public String getLoanType() {
            return loanType;
        }

        public void setLoanType(String loanType) {
            this.loanType = loanType;
        }

        public String getLoanTypeName() {
            return loanTypeName;
        }

        public void setLoanTypeName(String loanTypeName) {
            this.loanTypeName = loanTypeName;
        }

    }
}
