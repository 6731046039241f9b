/*
 * Parses an H5 page's picker request from JSON with Gson. Through CurrentBean.toString, it turns
 * the chosen city back into JSON for the page's callback. deep is kept as a String, not a number,
 * so any level count must be parsed by its users.
 */
package com.brinevik.mbank.app.android.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an H5 page asks of the province-then-city picker (JSON): the title (module), how many
 * levels (deep), the preselected city (current) and the JS function to call back.
 */
public class CityShenJSDataBean extends YTBaseVo {

    private String module;
    private String deep;
    private CurrentBean current;
    private String callback;

    public static CityShenJSDataBean objectFromData(String str) {
        // A new Gson instance per call maps JSON keys onto the fields by name. Unknown keys are
        // ignored, missing keys leave fields null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, CityShenJSDataBean.class);
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDeep() {
        return deep;
    }

    public void setDeep(String deep) {
        this.deep = deep;
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * Because it is static, it can be created on its own, as objectFromData does, without an
     * enclosing CityShenJSDataBean.
     */
    public static class CurrentBean {
        private String cityCode;
        private String cityName;
        private String provinceCode;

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

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public static CurrentBean objectFromData(String str) {
            return new Gson().fromJson(str, CurrentBean.class);
        }

        /**
         * The chosen city as JSON for the page's callback; empty parts are left out.
         */
        @Override
        public String toString() {
            JSONObject o = new JSONObject();
            try {
                // Each key is paired with its field in a fixed order. For example, codes "A" and
                // "P" with a null cityName yield {"cityCode":"A","provinceCode":"P"}.
                String[][] parts = {{"cityCode", cityCode}, {"cityName", cityName}, {"provinceCode", provinceCode}};
                for (String[] part : parts) {
                    if (StringUtil.isNotEmpty(part[1])) {
                        o.put(part[0], part[1]);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o.toString();
        }
    }
}
