/*
 * Answer listing a branch's account managers for self registration: manageFun plus LIST, whose
 * Info entries each pair a teller ID with a teller name, on top of STATUS and MSG.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Account managers of a branch for self registration.
 */
public class ZizhuMangerBean extends EmptyRequestBean {

    private String manageFun;
    /**
     * Null until it is set; entries keep the order the answer gave.
     */
    private List<Info> LIST;

    public String getManageFun() {
        return manageFun;
    }

    public void setManageFun(String manageFun) {
        this.manageFun = manageFun;
    }

    public List<Info> getLIST() {
        return LIST;
    }

    public void setLIST(List<Info> LIST) {
        this.LIST = LIST;
    }

    public static class Info implements Serializable {

        /**
         * Teller ID; tellerName is its readable name.
         */
        private String tellerId;
        private String tellerName;

        public String getTellerId() {
            return tellerId;
        }

        public void setTellerId(String tellerId) {
            this.tellerId = tellerId;
        }

        public String getTellerName() {
            return tellerName;
        }

        public void setTellerName(String tellerName) {
            this.tellerName = tellerName;
        }

    }
}
