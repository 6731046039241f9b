/*
 * Holds the four string attributes of a skin (name, file path, menu icon path and MD5 value) as a
 * mutable bean on YTBaseVo, with one getter and setter per field and no validation, defaults or
 * derived values.
 */
package com.brinevik.mbank.app.android.entity.skin;

import com.brinevik.android.entity.YTBaseVo;

public class CustomSkinVo extends YTBaseVo {

    private static final long serialVersionUID = 111111111114L;

    private String FILE_PATH;
    /**
     * Stored exactly as given; nothing here checks that it is a well-formed digest or that it
     * matches the file at FILE_PATH.
     */
    private String MD5_VALUE;
    private String MENU_ICON_PATH;
    private String SKIN_NAME;

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public void setFILE_PATH(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }

    public String getMD5_VALUE() {
        return MD5_VALUE;
    }

    public void setMD5_VALUE(String MD5_VALUE) {
        this.MD5_VALUE = MD5_VALUE;
    }

    public String getMENU_ICON_PATH() {
        return MENU_ICON_PATH;
    }

    public void setMENU_ICON_PATH(String MENU_ICON_PATH) {
        this.MENU_ICON_PATH = MENU_ICON_PATH;
    }

    public String getSKIN_NAME() {
        return SKIN_NAME;
    }

    public void setSKIN_NAME(String SKIN_NAME) {
        this.SKIN_NAME = SKIN_NAME;
    }
}
