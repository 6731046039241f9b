package com.brinevik.mbank.app.android.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * H5选择省市的请求数据：回调方法名及当前选中的城市
 */
public class CityShenJSDataBean extends YTBaseVo {

    private String callback;
    private CurrentBean current;

    public static CityShenJSDataBean objectFromData(String str) {
        return new Gson().fromJson(str, CityShenJSDataBean.class);
    }

    public String getCallback() {
        return callback;
    }

    /**
     * 选中的城市，toString为回传给H5的JSON
     */
    public static class CurrentBean extends YTBaseVo {
        private String cityCode;
        private String cityName;
        private String provinceCode;

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
