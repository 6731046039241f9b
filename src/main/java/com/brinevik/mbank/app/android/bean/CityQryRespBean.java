/*
 * Holds two lists, provinces and cities, whose row types are non-static inner classes, so each row
 * is tied to an enclosing CityQryRespBean. Both lists are null until set, and nothing here links a
 * city to its province.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * Provinces and cities for the city picker; the picker makes its rows as inner beans of one instance.
 */
public class CityQryRespBean extends YTBaseVo {

    /**
     * The setters keep the caller's list and the getters return it, so any edit through either
     * side is shared.
     */
    private List<IProvinceCodeListBean> provinceList;
    private List<ICityListBean> cityList;

    public List<IProvinceCodeListBean> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<IProvinceCodeListBean> provinceList) {
        this.provinceList = provinceList;
    }

    public List<ICityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<ICityListBean> cityList) {
        this.cityList = cityList;
    }

    /**
     * Because the class is non-static, a row is created as outer.new IProvinceCodeListBean() and
     * keeps a hidden reference to that outer instance.
     */
    public class IProvinceCodeListBean implements Serializable {

        private String provinceCode;
        private String provinceName;

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }

    /**
     * Java serialization of a row also writes out the enclosing CityQryRespBean it references.
     */
    public class ICityListBean implements Serializable {

        private String cityCode;
        private String cityName;
        private String level;
        /**
         * level and SHFOBZ are free Strings, and this class checks none of their values.
         */
        private String SHFOBZ;

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getSHFOBZ() {
            return SHFOBZ;
        }

        public void setSHFOBZ(String SHFOBZ) {
            this.SHFOBZ = SHFOBZ;
        }
    }
}
