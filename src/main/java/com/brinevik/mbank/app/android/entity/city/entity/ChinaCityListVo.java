/*
 * Holds three flat lists of province, city and town entries, parsed from one JSON object by Gson;
 * each list is read from the key spelled exactly like its field.
 */
package com.brinevik.mbank.app.android.entity.city.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class ChinaCityListVo extends YTBaseVo {
    /**
     * This stays null when the JSON lacks the key, because these getters do not create an empty
     * list.
     */
    private List<CityMenuVo> CITYLIST;
    private List<ProvinceMenuVo> PROVINCELIST;
    private List<TownMenuVo> TOWNLIST;

    public static ChinaCityListVo objectFromData(String str) {

        // Malformed JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(str, ChinaCityListVo.class);
    }

    public List<CityMenuVo> getCITYLIST() {
        return CITYLIST;
    }

    public void setCITYLIST(List<CityMenuVo> CITYLIST) {
        this.CITYLIST = CITYLIST;
    }

    public List<ProvinceMenuVo> getPROVINCELIST() {
        return PROVINCELIST;
    }

    public void setPROVINCELIST(List<ProvinceMenuVo> PROVINCELIST) {
        this.PROVINCELIST = PROVINCELIST;
    }

    public List<TownMenuVo> getTOWNLIST() {
        return TOWNLIST;
    }

    public void setTOWNLIST(List<TownMenuVo> TOWNLIST) {
        this.TOWNLIST = TOWNLIST;
    }
}
