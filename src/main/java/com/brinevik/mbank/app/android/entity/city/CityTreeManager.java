/*
 * Builds a province, city and town menu tree from a flat ChinaCityListVo and returns the provinces
 * sorted. getProvinceMenus stores the three flat lists in instance fields. It then links children
 * to parents by id, to a depth chosen by a string, using lookup methods that search those same
 * fields. The instance from getInstense is shared, so each call overwrites the stored lists.
 * Children are appended to the menu objects' child lists rather than replacing them, so building
 * twice from the same objects appends each child again.
 */
package com.brinevik.mbank.app.android.entity.city;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.SortListUtil;

import com.brinevik.mbank.app.android.entity.city.entity.ChinaCityListVo;
import com.brinevik.mbank.app.android.entity.city.entity.CityMenuVo;
import com.brinevik.mbank.app.android.entity.city.entity.ProvinceMenuVo;
import com.brinevik.mbank.app.android.entity.city.entity.TownMenuVo;
import com.brinevik.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市树形目录  管理类
 */

public class CityTreeManager {

    /**
     * Created lazily by getInstense. Because the field is public, it can also be read or replaced
     * directly.
     */
    public static  CityTreeManager cityManager;
    /**
     * These fields are set from the ChinaCityListVo passed to getProvinceMenus, and each lookup
     * method searches the matching one.
     */
    private List<CityMenuVo> cityMenus = new ArrayList<>();
    private List<ProvinceMenuVo> provinceMenus = new ArrayList<>();
    private List<TownMenuVo>townMenus = new ArrayList<>();

    /**
     * The class lock stops two threads from both seeing null and creating separate instances.
     */
    public static  synchronized CityTreeManager getInstense(){
        if(cityManager ==null){
            cityManager = new CityTreeManager();
        }
        return cityManager;
    }


    /**
     * With deep "1" nothing is linked, "2" attaches cities to provinces, and "3" first attaches
     * towns to cities. Any other value links nothing, as with "1", and a null deep throws
     * NullPointerException in the string switch. For example, with deep "3", a town whose CITY_ID
     * is C1 goes into city C1's town list, then C1 goes into the city list of the province
     * matching its PROV_ID.
     */
    public List<ProvinceMenuVo> getProvinceMenus(ChinaCityListVo cityListVo, String deep){
        provinceMenus = cityListVo.getPROVINCELIST();
        cityMenus = cityListVo.getCITYLIST();
        townMenus = cityListVo.getTOWNLIST();
        switch (deep){
            case "1":

                break;
            case "2":
                makeProvinceTrees(provinceMenus,cityMenus);
                break;
            case "3":
                makeCityTrees(cityMenus,townMenus);
                makeProvinceTrees(provinceMenus,cityMenus);
                break;
        }
        // Only the province level is sorted. Cities and towns keep their input order.
        sortProvinceList(provinceMenus,"");
        return provinceMenus;
    }

    /**
     * 生成 省市树
     * @param provinceMenus
     * @param cityMenus
     */
    public void makeProvinceTrees(List<ProvinceMenuVo> provinceMenus,List<CityMenuVo>cityMenus){
        // Nothing is linked when either list is empty.
        if(ListUtil.isEmpty(provinceMenus)||ListUtil.isEmpty(cityMenus)){
            return;
        }
        for(CityMenuVo cityMenu:cityMenus){
            // The lookup searches the stored provinceMenus field, not the parameter. A city whose
            // PROV_ID matches no province, or is empty, is skipped.
            ProvinceMenuVo provinceMenu = getProvinceMenuById(cityMenu.getPROV_ID());
            if(provinceMenu !=null){
                provinceMenu.getCityMenus().add(cityMenu);
            }
        }

    }

    /**
     * 生成 区市树
     * @param cityMenus
     * @param townMenus
     */
    public void makeCityTrees(List<CityMenuVo> cityMenus,List<TownMenuVo> townMenus){
        if(ListUtil.isEmpty(townMenus)||ListUtil.isEmpty(cityMenus)){
            return;
        }
        for(TownMenuVo townMenu:townMenus){
            // The lookup searches the stored cityMenus field. A town with no matching CITY_ID is
            // skipped.
            CityMenuVo cityMenu = getCityMenuById(townMenu.getCITY_ID());
            if(cityMenu !=null){
                cityMenu.getTownMenus().add(townMenu);
            }
        }
    }
    /**
     * 根据id 获取ProvinceMenuVo
     * @param pvId
     * @return
     */
    public ProvinceMenuVo getProvinceMenuById(String pvId){
        // This is a linear scan that returns the first match, so with duplicate ids the earlier
        // entry wins. A null or empty id returns null.
        if(ListUtil.isEmpty(provinceMenus)||StringUtil.isEmpty(pvId)){
            return null;
        }
        for(ProvinceMenuVo provinceMenu:provinceMenus){
            if(provinceMenu.getPROV_ID().equals(pvId)){
                return provinceMenu;
            }
        }
        return null;
    }

    /**
     * 根据id 获取CityMenuVo
     * @param cityId
     * @return
     */
    public CityMenuVo getCityMenuById(String cityId){
        // This uses the same first-match scan over the stored city list.
        if(ListUtil.isEmpty(cityMenus)||StringUtil.isEmpty(cityId)){
            return null;
        }
        for(CityMenuVo cityMenu:cityMenus){
            if(cityMenu.getCITY_ID().equals(cityId)){
                return cityMenu;
            }
        }
        return null;
    }

    /**
     * 根据id 获取TownMenuVO
     * @param townId
     * @return
     */
    public TownMenuVo getTownMenuById(String townId){
        // This uses the same first-match scan over the stored town list.
        if(ListUtil.isEmpty(townMenus)||StringUtil.isEmpty(townId)){
            return null;
        }
        for(TownMenuVo townMenu: townMenus){
            if(townMenu.getTOWN_ID().equals(townId)){
                return townMenu;
            }
        }
        return null;
    }

    /**
     * 排序 省市 菜单
     * @param provinceMenus
     * @param order
     */
    private void sortProvinceList(List<ProvinceMenuVo> provinceMenus,String order){
        if(provinceMenus == null||provinceMenus.size() == 0)
        {
            return;
        }
        SortListUtil<ProvinceMenuVo> sortList = new SortListUtil<ProvinceMenuVo>();
        // The emptiness check uses the parameter, but the sort runs on the provinceMenus field.
        // getProvinceMenus passes that same field, so there they are one list.
        sortList.Sort(this.provinceMenus, "getSORT", order);

    }
    /**
     * 排序 城市 菜单
     * @param cityMenus
     * @param order
     */
    private void sortCityList(List<CityMenuVo> cityMenus,String order){
        if(cityMenus == null || cityMenus.size() == 0)
        {
            return;
        }
        SortListUtil<CityMenuVo> sortListUtil = new SortListUtil<CityMenuVo>();
        // The given list is handed to SortListUtil with the name getSORT and the order string. An
        // empty or null list returns before this point.
        sortListUtil.Sort(cityMenus,"getSORT",order);
    }

    /**
     * 排序 城区 菜单
     * @param townMenus
     * @param order
     */
    private void sortTownList(List<TownMenuVo> townMenus, String order){
        if(townMenus == null || townMenus.size() == 0)
        {
            return;
        }
        SortListUtil<TownMenuVo> sortListUtil = new SortListUtil<TownMenuVo>();
        // Town lists use the same getSORT key and the same empty-list guard as city lists.
        sortListUtil.Sort(townMenus,"getSORT",order);
    }

}
