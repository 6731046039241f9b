/*
 * Holds a paged version-query reply: an end flag, total and current record counts kept as strings,
 * and a list of VersionBeanNew records. objectFromData builds it from JSON through Gson.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class VersionInfoNew extends YTBaseVo{
    private String finFlg;//结束标识 N否 Y是
/*
    finFlg： Y是。 收到这个标志后，不发送请求新版本。继续后面的流程，登陆登出等
    finFlg： N否。 收到标志后，有新版本的更新，没有取消。无新版本则直接跳往下个流程，或作为穿透接口。*/

    private String recTotQty;//总记录条数
    /**
     * Both counts are strings and are not checked here, so code that compares them must parse them
     * first and handle empty or non-numeric text.
     */
    private String curtRecQty;//当前记录条数

    /**
     * An absent LIST key leaves this null, not an empty list.
     */
    private List<VersionBeanNew> LIST;

    public String getFinFlg() {
        return finFlg;
    }

    public void setFinFlg(String finFlg) {
        this.finFlg = finFlg;
    }

    public String getRecTotQty() {
        return recTotQty;
    }

    public void setRecTotQty(String recTotQty) {
        this.recTotQty = recTotQty;
    }

    public String getCurtRecQty() {
        return curtRecQty;
    }

    public void setCurtRecQty(String curtRecQty) {
        this.curtRecQty = curtRecQty;
    }

    public List<VersionBeanNew> getLIST() {
        return LIST;
    }

    public void setLIST(List<VersionBeanNew> LIST) {
        this.LIST = LIST;
    }
    public static VersionInfoNew objectFromData(String str) {
        return new Gson().fromJson(str, VersionInfoNew.class);
    }
}
