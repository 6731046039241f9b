/*
 * Wraps a LIST of NoteBean entries parsed from JSON by objectFromData.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class HeadLinesBean extends YTBaseVo{


    private List<NoteBean> LIST;

    public static HeadLinesBean objectFromData(String str) {

        return new Gson().fromJson(str, HeadLinesBean.class);
    }

    /**
     * Gson reads the JSON key LIST, not list; an absent key leaves this null.
     */
    public List<NoteBean> getList() {
        return LIST;
    }

    public void setLIST(List<NoteBean> LIST) {
        this.LIST = LIST;
    }
}
