/*
 * Holds a partner-page photo or gallery pick. Only result has a getter, so it is the one field
 * that can be read back; type and imgBase64 are set only.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5拍照/相册结果：结果码(000001成功/000002失败)、图片Base64及来源类型
 */
public class PictureBean extends YTBaseVo {

    private String result;
    private String type;
    private String imgBase64;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }
}
