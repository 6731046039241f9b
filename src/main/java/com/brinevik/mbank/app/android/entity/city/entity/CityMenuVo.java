/*
 * A city entry parsed by Gson from uppercase JSON keys. It holds its province id and a town list,
 * which it returns either as stored or ordered through SortListUtil by each town's SORT.
 */
package com.brinevik.mbank.app.android.entity.city.entity;

import cn.com.elvitro.SortListUtil;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;
import java.util.List;

public class CityMenuVo extends YTBaseVo {
    private String CITY_ID;
    private String CITY_NAME;
    private String PROV_ID;
    private String SORT;
    /**
     * This stays null unless the JSON has a townMenus key or the setter runs.
     */
    private List<TownMenuVo> townMenus;

    public static CityMenuVo objectFromData(String str) {

        return new Gson().fromJson(str, CityMenuVo.class);
    }

    public String getCITY_ID() {
        return CITY_ID;
    }

    public void setCITY_ID(String CITY_ID) {
        this.CITY_ID = CITY_ID;
    }

    public String getCITY_NAME() {
        return CITY_NAME;
    }

    public void setCITY_NAME(String CITY_NAME) {
        this.CITY_NAME = CITY_NAME;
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

    public List<TownMenuVo> getTownMenus() {
        // The new empty list is stored, so towns added through the returned list stay attached to
        // this city.
        if (townMenus == null) {
            townMenus = new ArrayList<>();
        }
        return townMenus;
    }

    public List<TownMenuVo> getSortMenus(String order) {
        if (townMenus == null) {
            // Unlike getTownMenus, this empty list is not stored in townMenus.
            return new ArrayList<TownMenuVo>();
        }
        SortListUtil<TownMenuVo> sortListUtil = new SortListUtil<>();
        // The getter name and the order string go to SortListUtil. The stored list itself, not a
        // copy, is then returned.
        sortListUtil.Sort(townMenus, "getSORT", order);
        return townMenus;
    }

    public void setTownMenus(List<TownMenuVo> townMenus) {
        this.townMenus = townMenus;
    }
}
