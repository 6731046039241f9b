/*
 * A province entry parsed by Gson from uppercase JSON keys. It holds a list of CityMenuVo entries,
 * returned either as stored or ordered through SortListUtil by each city's SORT.
 */
package com.brinevik.mbank.app.android.entity.city.entity;

import cn.com.elvitro.SortListUtil;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;
import java.util.List;

public class ProvinceMenuVo extends YTBaseVo {
    private String PROV_ID;
    private String PROV_NAME;
    private String SORT;
    private List<CityMenuVo> cityMenus;

    public static ProvinceMenuVo objectFromData(String str) {

        return new Gson().fromJson(str, ProvinceMenuVo.class);
    }

    public String getPROV_ID() {
        return PROV_ID;
    }

    public void setPROV_ID(String PROV_ID) {
        this.PROV_ID = PROV_ID;
    }

    public String getPROV_NAME() {
        return PROV_NAME;
    }

    public void setPROV_NAME(String PROV_NAME) {
        this.PROV_NAME = PROV_NAME;
    }

    public String getSORT() {
        return SORT;
    }

    public void setSORT(String SORT) {
        this.SORT = SORT;
    }

    public List<CityMenuVo> getCityMenus() {
        // The new empty list is stored, so cities added through the returned list stay attached to
        // this province.
        if (cityMenus == null) {
            cityMenus = new ArrayList<>();
        }
        return cityMenus;
    }

    public List<CityMenuVo> getSortMenus(String order) {
        if (cityMenus == null) {
            // Unlike getCityMenus, this empty list is not stored in cityMenus.
            return new ArrayList<CityMenuVo>();
        }
        SortListUtil<CityMenuVo> sortListUtil = new SortListUtil<>();
        // Sorting goes by each city's SORT string through its getSORT getter, and the stored list,
        // not a copy, is returned.
        sortListUtil.Sort(cityMenus, "getSORT", order);
        return cityMenus;
    }

    public void setCityMenus(List<CityMenuVo> cityMenus) {
        this.cityMenus = cityMenus;
    }
}
