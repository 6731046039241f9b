/*
 * Carries a picture result back to an H5 page as four strings: a result code, a type, the image as
 * base64 text and a random string, each with a plain getter and setter.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A picture result for the H5 page: result code, type, base64 image, random string.
 */
public class PictureBean extends YTBaseVo {

    private String result;
    private String type;
    /**
     * The image encoded as base64 text, so the whole picture travels inside one string field.
     */
    private String imgBase64;
    private String randomStr;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

}
