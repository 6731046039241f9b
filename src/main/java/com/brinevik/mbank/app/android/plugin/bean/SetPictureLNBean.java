/*
 * Holds a loan-page photo or gallery pick; its image field is named imgBestBase64 like
 * FaceLNBean's, not imgBase64 as in PictureBean.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 贷款H5拍照/相册结果：结果码、图片Base64及来源(0拍照/1相册)
 */
public class SetPictureLNBean extends YTBaseVo {

    private String result;
    private String imgBestBase64;
    private String type;

    public void setResult(String result) {
        this.result = result;
    }

    public void setImgBestBase64(String imgBestBase64) {
        this.imgBestBase64 = imgBestBase64;
    }

    public void setType(String type) {
        this.type = type;
    }
}
