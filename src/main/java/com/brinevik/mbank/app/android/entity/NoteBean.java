/*
 * Holds one note's four text fields, ancId, pubhDt, pubhTm and titlNm, each starting empty, parsed
 * from JSON by objectFromData or filled as entries of HeadLinesBean's list.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class NoteBean extends YTBaseVo{

    private String ancId = "";
    private String pubhDt = "";
    private String pubhTm = "";
    private String titlNm = "";

    /**
     * Gson uses the implicit constructor, so the field initializers run and keys missing from the
     * JSON stay empty rather than null.
     */
    public static NoteBean objectFromData(String str) {

        return new Gson().fromJson(str, NoteBean.class);
    }

    public String getAncId() {
        return ancId;
    }

    public void setAncId(String ancId) {
        this.ancId = ancId;
    }

    public String getPubhDt() {
        return pubhDt;
    }

    public void setPubhDt(String pubhDt) {
        this.pubhDt = pubhDt;
    }

    public String getPubhTm() {
        return pubhTm;
    }

    public void setPubhTm(String pubhTm) {
        this.pubhTm = pubhTm;
    }

    public String getTitlNm() {
        return titlNm;
    }

    public void setTitlNm(String titlNm) {
        this.titlNm = titlNm;
    }
}
