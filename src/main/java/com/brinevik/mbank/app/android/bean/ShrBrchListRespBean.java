/*
 * Carries a list reply: the outer bean holds LIST, whose entries are inner ShrBrchRespBean
 * objects, each with two public strings, ORG_ID and ORG_NM. getLIST returns the stored list
 * itself, null until setLIST is called.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * 描述：查询共享网点信息列表
 */
public class ShrBrchListRespBean extends YTBaseVo {

    private ArrayList<ShrBrchRespBean> LIST;

    public ArrayList<ShrBrchRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(ArrayList<ShrBrchRespBean> LIST) {
        this.LIST = LIST;
    }

    /**
     * A non-static inner class, so each entry needs an enclosing ShrBrchListRespBean to be
     * constructed. Its fields are public, so they can also be set directly without the setters.
     */
    public class ShrBrchRespBean {

        public String ORG_ID;
        public String ORG_NM;

        public String getORG_ID() {
            return ORG_ID;
        }

        public void setORG_ID(String ORG_ID) {
            this.ORG_ID = ORG_ID;
        }

        public String getORG_NM() {
            return ORG_NM;
        }

        public void setORG_NM(String ORG_NM) {
            this.ORG_NM = ORG_NM;
        }
    }
}
