/*
 * Mutable bean of seven string attributes for one thumbnail entry, the element type held by
 * SkinThumbnailListVo; beyond the four fields CustomSkinVo carries it adds SKIN_FILE_ID, SKIN_ID
 * and SKIN_TYPE. Every field starts null and each accessor reads or writes its field directly.
 */
package com.brinevik.mbank.app.android.entity.skin;

import com.brinevik.android.entity.YTBaseVo;

public class SkinThumbnailVo extends YTBaseVo {

    /**
     * Differs from the value in CustomSkinVo and SkinThumbnailListVo, which both use
     * 111111111114L.
     */
    private static final long serialVersionUID = 111111111113L;

    private String FILE_PATH;
    private String MENU_ICON_PATH;
    private String MD5_VALUE;
    /**
     * Kept separate from SKIN_ID; nothing in this class ties the two identifiers together.
     */
    private String SKIN_FILE_ID;
    private String SKIN_ID;
    private String SKIN_NAME;
    private String SKIN_TYPE;


    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public void setFILE_PATH(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }

    public String getMENU_ICON_PATH() {
        return MENU_ICON_PATH;
    }

    public void setMENU_ICON_PATH(String MENU_ICON_PATH) {
        this.MENU_ICON_PATH = MENU_ICON_PATH;
    }

    public String getMD5_VALUE() {
        return MD5_VALUE;
    }

    public void setMD5_VALUE(String MD5_VALUE) {
        this.MD5_VALUE = MD5_VALUE;
    }

    public String getSKIN_FILE_ID() {
        return SKIN_FILE_ID;
    }

    public void setSKIN_FILE_ID(String SKIN_FILE_ID) {
        this.SKIN_FILE_ID = SKIN_FILE_ID;
    }

    public String getSKIN_ID() {
        return SKIN_ID;
    }

    public void setSKIN_ID(String SKIN_ID) {
        this.SKIN_ID = SKIN_ID;
    }

    public String getSKIN_NAME() {
        return SKIN_NAME;
    }

    public void setSKIN_NAME(String SKIN_NAME) {
        this.SKIN_NAME = SKIN_NAME;
    }

    public String getSKIN_TYPE() {
        return SKIN_TYPE;
    }

    public void setSKIN_TYPE(String SKIN_TYPE) {
        this.SKIN_TYPE = SKIN_TYPE;
    }

}
