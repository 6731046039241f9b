/*
 * Exposes two public string fields, STATUS and MSG, with no accessors.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

public class JHMerchantNoBindRespBean extends YTBaseVo {

    public String STATUS;
    public String MSG;
}
