/*
 * Holds the branches shown on the map, with the inherited STATUS and MSG. Each LIST entry carries
 * a branch's name, address, phone, latitude, longitude and distance, all kept as strings.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Branches for the map.
 */
public class QryMapWebSiteListRespBean extends EmptyRequestBean {

    private List<QryMapWebSiteRespBean> LIST;

    public List<QryMapWebSiteRespBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<QryMapWebSiteRespBean> LIST) {
        this.LIST = LIST;
    }

    public static class QryMapWebSiteRespBean implements Serializable {

        private String ORG_NM;
        private String ADDRESS;
        private String TELL;
        /**
         * Latitude as text; it must be parsed into a number before any numeric use, and LNG
         * likewise.
         */
        private String LAT;
        private String LNG;
        /** 距离(米) */
        private String instance;

        public String getORG_NM() {
            return ORG_NM;
        }

        public void setORG_NM(String ORG_NM) {
            this.ORG_NM = ORG_NM;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getTELL() {
            return TELL;
        }

        public void setTELL(String TELL) {
            this.TELL = TELL;
        }

        public String getLAT() {
            return LAT;
        }

        public void setLAT(String LAT) {
            this.LAT = LAT;
        }

        public String getLNG() {
            return LNG;
        }

        public void setLNG(String LNG) {
            this.LNG = LNG;
        }

        /**
         * Distance in metres per the field note, returned as the raw string rather than a number.
         */
        public String getInstance() {
            return instance;
        }

        public void setInstance(String instance) {
            this.instance = instance;
        }

    }
}
