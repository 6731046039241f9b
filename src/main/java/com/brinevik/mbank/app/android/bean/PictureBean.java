package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * H5拍照/相册结果：结果码(000001成功/000002失败)、图片Base64、来源类型及随机串
 */
public class PictureBean extends YTBaseVo {

    private String result;
    private String type;
    private String imgBase64;
    private String randomStr;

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

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }
}
