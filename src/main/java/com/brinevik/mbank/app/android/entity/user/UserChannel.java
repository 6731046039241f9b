/*
 * Holds two URL settings and two button flags that objectFromData parses from JSON with Gson,
 * whose keys must match these field names. The button flags default to "1" and "0" and keep those
 * values when the JSON omits them, while the URLs stay null in that case.
 */
package com.brinevik.mbank.app.android.entity.user;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class UserChannel extends YTBaseVo {

    private String switchUrl;
    private String gryUrl;
    private String switchBtn = "1";
    private String gryBtn = "0";

    public static UserChannel objectFromData(String str) {

        return new Gson().fromJson(str, UserChannel.class);
    }

    public String getSwitchBtn() {
        return switchBtn;
    }

    public void setSwitchBtn(String switchBtn) {
        this.switchBtn = switchBtn;
    }

    public String getSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }

    public String getGryBtn() {
        return gryBtn;
    }

    public void setGryBtn(String gryBtn) {
        this.gryBtn = gryBtn;
    }

    public String getGryUrl() {
        return gryUrl;
    }

    public void setGryUrl(String gryUrl) {
        this.gryUrl = gryUrl;
    }
}
