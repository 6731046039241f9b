/*
 * Models the JSON that a web page passes to native code for a payment: a current object with fee
 * fields and a callback string. objectFromData parses the whole message with Gson, and
 * CurrentBean.objectFromData parses only the inner object. CurrentBean.toString goes the other way
 * and writes the non-empty fields back out as JSON text. Fields are matched to JSON keys by name,
 * so a renamed field silently stops receiving its key.
 */
package com.brinevik.mbank.app.android.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 交互传参
 * 交易码引用的bean使用这种方式
 * {
 * "current": {
 * "sN":55,
 * "feTyp":"2", //费用类别 2-新增缴费
 * "feCd":"1122","//费种代码 001-广州地铁充值 002-深圳地铁充值
 * "pyrNm":"张三","//缴费人名 001-广州地铁充值
 * "uRmk":"缴费备注",
 * "cityCode":"0571",
 * "provinceCode":"33",
 * "feeNum":"123",
 * "bRmk":"备注"
 * },
 * "callback":"# #"
 * }
 */
public class PaymentListJSDataBean extends YTBaseVo {

    /**
     * current : {"sN":55,"feTyp":"2","feCd":"1122","pyrNm":"张三","uRmk":"缴费备注","cityCode":"0571","provinceCode":"33","feeNum":"123","bRmk":"备注"}
     * callback : ##
     */

    private CurrentBean current;
    /**
     * Kept verbatim from the message, and no method in this class reads it beyond the getter.
     */
    private String callback;

    /**
     * Builds a new Gson on each call and maps keys to fields by name: unknown keys are ignored,
     * and a missing key leaves its field null. Gson returns null for null or empty input and
     * throws JsonSyntaxException on malformed text, so callers must check the result before
     * calling getCurrent.
     */
    public static PaymentListJSDataBean objectFromData(String str) {

        return new Gson().fromJson(str, PaymentListJSDataBean.class);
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
     * Static, so it can be created without an enclosing PaymentListJSDataBean, as its own
     * objectFromData does through Gson.
     */
    public static class CurrentBean {
        /**
         * sN : 55
         * feTyp : 5
         * feCd : 1122
         * pyrNm : 张三
         * uRmk : 缴费备注
         * cityCode : 0571
         * provinceCode : 33
         * feeNum : 123
         * bRmk : 备注
         */

        private String sN;
        private String feTyp;
        private String feCd;
        private String pyrNm;
        private String uRmk;
        private String cityCode;
        private String provinceCode;
        private String feeNum;
        private String bRmk;

        /**
         * Parses only the inner object. Every field is a String, and Gson reads a JSON number into
         * a String field as its text, so "sN":55 gives getsN() the value "55".
         */
        public static CurrentBean objectFromData(String str) {

            return new Gson().fromJson(str, CurrentBean.class);
        }

        public String getsN() {
            return sN;
        }

        public void setsN(String sN) {
            this.sN = sN;
        }

        public String getFeTyp() {
            return feTyp;
        }

        public void setFeTyp(String feTyp) {
            this.feTyp = feTyp;
        }

        public String getFeCd() {
            return feCd;
        }

        public void setFeCd(String feCd) {
            this.feCd = feCd;
        }

        public String getPyrNm() {
            return pyrNm;
        }

        public void setPyrNm(String pyrNm) {
            this.pyrNm = pyrNm;
        }

        public String getuRmk() {
            return uRmk;
        }

        public void setuRmk(String uRmk) {
            this.uRmk = uRmk;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getFeeNum() {
            return feeNum;
        }

        public void setFeeNum(String feeNum) {
            this.feeNum = feeNum;
        }

        public String getbRmk() {
            return bRmk;
        }

        public void setbRmk(String bRmk) {
            this.bRmk = bRmk;
        }

        /**
         * Rebuilds JSON text from the fields rather than describing the object, and writes a key
         * only when StringUtil.isNotEmpty accepts its value. For example, with sN "55", feCd
         * "1122" and the rest null, the result holds only the sN and feCd keys.
         */
        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            // Each put is guarded separately, so a missing field never stops the others from being
            // written.
            try {
                if (StringUtil.isNotEmpty(sN)) {
                    jsonObject.put("sN", sN);
                }
                if (StringUtil.isNotEmpty(feTyp)) {
                    jsonObject.put("feTyp", feTyp);
                }
                if (StringUtil.isNotEmpty(feCd)) {
                    jsonObject.put("feCd", feCd);
                }
                if (StringUtil.isNotEmpty(pyrNm)) {
                    jsonObject.put("pyrNm", pyrNm);
                }
                if (StringUtil.isNotEmpty(uRmk)) {
                    jsonObject.put("uRmk", uRmk);
                }
                if (StringUtil.isNotEmpty(cityCode)) {
                    jsonObject.put("cityCode", cityCode);
                }
                if (StringUtil.isNotEmpty(provinceCode)) {
                    jsonObject.put("provinceCode", provinceCode);
                }
                if (StringUtil.isNotEmpty(feeNum)) {
                    jsonObject.put("feeNum", feeNum);
                }
                if (StringUtil.isNotEmpty(bRmk)) {
                    jsonObject.put("bRmk", bRmk);
                }
            } catch (JSONException e) {
                // If a put fails, the stack trace is printed and the object built so far is still
                // returned, so the output can lack later fields instead of failing.
                e.printStackTrace();
            }
            // When no field was written, this returns "{}", not an empty string.
            return jsonObject.toString();
        }
    }
}
