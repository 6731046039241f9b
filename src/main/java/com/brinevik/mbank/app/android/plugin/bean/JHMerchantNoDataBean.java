/*
 * Two public string fields, a merchant id and a certificate number, with no accessors.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

public class JHMerchantNoDataBean extends YTBaseVo {

    public String mchntId;
    public String certNo;

}
