/*
 * Mutable bean describing a skin by SKIN_ID and an IS_USED marker, alongside the name, file path,
 * menu icon path and MD5 value that CustomSkinVo also holds. All six fields are strings starting
 * at null, read and written directly by their accessors.
 */
package com.brinevik.mbank.app.android.entity.skin;

import com.brinevik.android.entity.YTBaseVo;

public class SkinVo extends YTBaseVo {

	private static final long serialVersionUID = 111111111111L;

	private String SKIN_ID;
	/**
	 * A String rather than a boolean, so callers must compare its text; no set of values is
	 * enforced here.
	 */
	private String IS_USED;
	private String SKIN_NAME;
	private String FILE_PATH;
	private String MENU_ICON_PATH;
	private String MD5_VALUE;

	public String getSKIN_ID() {
		return SKIN_ID;
	}

	public void setSKIN_ID(String SKIN_ID) {
		this.SKIN_ID = SKIN_ID;
	}

	public String getIS_USED() {
		return IS_USED;
	}

	public void setIS_USED(String IS_USED) {
		this.IS_USED = IS_USED;
	}

	public String getSKIN_NAME() {
		return SKIN_NAME;
	}

	public void setSKIN_NAME(String SKIN_NAME) {
		this.SKIN_NAME = SKIN_NAME;
	}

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


}
