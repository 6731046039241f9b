/*
 * Answer of the phone-location query: on top of the inherited STATUS and MSG, it holds the
 * province and the city, each as a code and a display name, all plain strings with getters and
 * setters.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Where the phone is (lifePay/qryAddress.do): province and city codes.
 */
public class QryAddressRespBean extends EmptyRequestBean {

    private String province;
    private String provinceName;
    /**
     * City code, paired with cityName the same way province pairs with provinceName.
     */
    private String citycode;
    private String cityName;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
