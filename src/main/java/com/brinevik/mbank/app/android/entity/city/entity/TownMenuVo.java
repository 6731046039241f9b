/*
 * A town entry parsed by Gson. It holds TOWN_ID and TOWN_NAME along with the CITY_ID and PROV_ID
 * fields that CityMenuVo and ProvinceMenuVo also carry.
 */
package com.brinevik.mbank.app.android.entity.city.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class TownMenuVo extends YTBaseVo {
    private String CITY_ID;
    private String PROV_ID;
    /**
     * CityMenuVo.getSortMenus passes the string "getSORT" to SortListUtil, so keep this getter's
     * name in step with that string.
     */
    private String SORT;
    private String TOWN_ID;
    private String TOWN_NAME;

    public static TownMenuVo objectFromData(String str) {

        return new Gson().fromJson(str, TownMenuVo.class);
    }

    public String getCITY_ID() {
        return CITY_ID;
    }

    public void setCITY_ID(String CITY_ID) {
        this.CITY_ID = CITY_ID;
    }

    public String getPROV_ID() {
        return PROV_ID;
    }

    public void setPROV_ID(String PROV_ID) {
        this.PROV_ID = PROV_ID;
    }

    public String getSORT() {
        return SORT;
    }

    public void setSORT(String SORT) {
        this.SORT = SORT;
    }

    public String getTOWN_ID() {
        return TOWN_ID;
    }

    public void setTOWN_ID(String TOWN_ID) {
        this.TOWN_ID = TOWN_ID;
    }

    public String getTOWN_NAME() {
        return TOWN_NAME;
    }

    public void setTOWN_NAME(String TOWN_NAME) {
        this.TOWN_NAME = TOWN_NAME;
    }
}
