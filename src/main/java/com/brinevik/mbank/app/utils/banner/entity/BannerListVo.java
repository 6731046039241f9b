/*
 * Holds a banner response that Gson parses from JSON: ten lists of BannerVo, each under its own
 * upper-case key, plus a message and a status string. objectFromData builds the whole tree in one
 * pass, so Gson fills every nested BannerVo during the same call. The getters and setters only
 * read and replace the stored references.
 */
package com.brinevik.mbank.app.utils.banner.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class BannerListVo extends YTBaseVo {

    /**
     * Gson matches these fields to JSON keys by their exact names, so a list whose key is absent
     * from the input stays null rather than empty, and callers must check it before iterating.
     */
    private List<BannerVo> LIST0101;
    private List<BannerVo> LIST0102;
    private List<BannerVo> LIST03;
    private List<BannerVo> LIST04;
    private List<BannerVo> LIST05;
    private List<BannerVo> LIST06;
    private List<BannerVo> LIST08;
    private List<BannerVo> LIST09;
    private List<BannerVo> LIST10;
    private List<BannerVo> LIST11;
    private String MSG;
    private String STATUS;

    /**
     * Returns null when str is null or empty and throws Gson's JsonSyntaxException on malformed
     * JSON; a new Gson instance is built on each call.
     */
    public static BannerListVo objectFromData(String str) {

        return new Gson().fromJson(str, BannerListVo.class);
    }



    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public List<BannerVo> getLIST0101() {
        return LIST0101;
    }

    public void setLIST0101(List<BannerVo> LIST0101) {
        this.LIST0101 = LIST0101;
    }

    public List<BannerVo> getLIST0102() {
        return LIST0102;
    }

    public void setLIST0102(List<BannerVo> LIST0102) {
        this.LIST0102 = LIST0102;
    }

    public List<BannerVo> getLIST03() {
        return LIST03;
    }

    public void setLIST03(List<BannerVo> LIST03) {
        this.LIST03 = LIST03;
    }

    public List<BannerVo> getLIST04() {
        return LIST04;
    }

    public void setLIST04(List<BannerVo> LIST04) {
        this.LIST04 = LIST04;
    }

    public List<BannerVo> getLIST05() {
        return LIST05;
    }

    public void setLIST05(List<BannerVo> LIST05) {
        this.LIST05 = LIST05;
    }

    public List<BannerVo> getLIST06() {
        return LIST06;
    }

    public void setLIST06(List<BannerVo> LIST06) {
        this.LIST06 = LIST06;
    }

    public List<BannerVo> getLIST08() {
        return LIST08;
    }

    public void setLIST08(List<BannerVo> LIST08) {
        this.LIST08 = LIST08;
    }

    public List<BannerVo> getLIST09() {
        return LIST09;
    }

    public void setLIST09(List<BannerVo> LIST09) {
        this.LIST09 = LIST09;
    }

    public List<BannerVo> getLIST10() {
        return LIST10;
    }

    public void setLIST10(List<BannerVo> LIST10) {
        this.LIST10 = LIST10;
    }

    public List<BannerVo> getLIST11() {
        return LIST11;
    }

    public void setLIST11(List<BannerVo> LIST11) {
        this.LIST11 = LIST11;
    }
}
