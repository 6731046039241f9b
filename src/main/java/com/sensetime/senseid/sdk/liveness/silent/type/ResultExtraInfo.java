package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.Keep;

/**
 * 处理图片数据的额外数据，可以通过该类获取到sign信息
 */
@Keep
public final class ResultExtraInfo {
    // 传递的sign信息
    @Keep
    private String mSignInfo;

    /**
     * 获取sign信息
     * @return sign信息
     */
    @Keep
    public final native String getSignInfo();

    /**
     * 设置sign信息
     * @param signInfo sign信息
     */
    @Keep
    public final native void setSignInfo(String signInfo);
}
