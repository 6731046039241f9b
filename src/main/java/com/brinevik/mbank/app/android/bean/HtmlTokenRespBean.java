/*
 * A response that holds one public token field, which is read and written directly with no
 * accessors.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class HtmlTokenRespBean extends YTBaseVo {

    /**
     * 令牌
     */
    public String token;
}
