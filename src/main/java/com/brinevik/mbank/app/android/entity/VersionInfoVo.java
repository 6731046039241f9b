/*
 * Holds a reply to an update query: an update flag, update content text and an update path, all as
 * strings, with constants for the flag values.
 */
package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 查询版本更新
 *
 */
public class VersionInfoVo extends YTBaseVo {

    private static final long serialVersionUID = -9163814378407974954L;
    /**
     * The mapping here is "2" for no update, "0" for optional and "1" for forced. This differs
     * from VersionInfo's same-named constants, so a flag is only meaningful against this class's
     * values.
     */
    public static final String FLAG_PUD_NO = "2";//无需更新
    public static final String FLAG_PUD_OPT = "0";//可选
    public static final String FLAG_PUD_FORCE = "1";//强制更新

    private String IS_NEED_UPD;//更新标识
    private String VER_DESC;//更新内容
    private String VER_URL;//更新路径

    public String getIS_NEED_UPD() {
        return IS_NEED_UPD;
    }

    public void setIS_NEED_UPD(String iS_NEED_UPD) {
        IS_NEED_UPD = iS_NEED_UPD;
    }

    public String getVER_DESC() {
        return VER_DESC;
    }

    public void setVER_DESC(String vER_DESC) {
        VER_DESC = vER_DESC;
    }

    public String getVER_URL() {
        return VER_URL;
    }

    public void setVER_URL(String vER_URL) {
        VER_URL = vER_URL;
    }


}
