/*
 * Lists the cities of one province as LIST, an ArrayList whose entries each hold a province code,
 * an area code and a city name; STATUS and MSG come from EmptyRequestBean.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cities of a province.
 */
public class QryCityListgRespBean extends EmptyRequestBean {

    /**
     * Declared as the concrete ArrayList type rather than List, so the setter and every caller
     * must use ArrayList.
     */
    private ArrayList<IProvinceCodeListBean> LIST;

    public ArrayList<IProvinceCodeListBean> getLIST() {
        return LIST;
    }

    public void setLIST(ArrayList<IProvinceCodeListBean> LIST) {
        this.LIST = LIST;
    }

    /**
     * One city entry: province code, area code and city name, each with a getter and setter.
     */
    public static class IProvinceCodeListBean implements Serializable {

        private String prvcCd;
        private String areaCd;
        private String cityNm;

        public String getPrvcCd() {
            return prvcCd;
        }

        public void setPrvcCd(String prvcCd) {
            this.prvcCd = prvcCd;
        }

        public String getAreaCd() {
            return areaCd;
        }

        public void setAreaCd(String areaCd) {
            this.areaCd = areaCd;
        }

        public String getCityNm() {
            return cityNm;
        }

        public void setCityNm(String cityNm) {
            this.cityNm = cityNm;
        }

    }
}
