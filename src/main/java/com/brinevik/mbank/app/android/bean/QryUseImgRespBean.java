/*
 * Holds one string, custImage, stored and returned unchanged; it is null until set.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QryUseImgRespBean extends YTBaseVo {
    public String custImage;

    public String getCustImage() {
        return custImage;
    }

    public void setCustImage(String custImage) {
        this.custImage = custImage;
    }
}
