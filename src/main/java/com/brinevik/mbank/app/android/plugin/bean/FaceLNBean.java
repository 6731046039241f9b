/*
 * Holds a loan-page liveness check outcome as a state code and one Base64 image, set through
 * setters only.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 贷款H5活体检测结果：状态码(000001成功/000002失败/000003取消)及最佳人脸图片Base64
 */
public class FaceLNBean extends YTBaseVo {

    private String state;
    private String imgBestBase64;

    public void setState(String state) {
        this.state = state;
    }

    public void setImgBestBase64(String imgBestBase64) {
        this.imgBestBase64 = imgBestBase64;
    }
}
