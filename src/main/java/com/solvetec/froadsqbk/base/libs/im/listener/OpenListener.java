package com.solvetec.froadsqbk.base.libs.im.listener;

/**
 * 连接成功回调接口
 *
 */
public interface OpenListener {
    /**
     * 打开实时通道回调
     */
    void onOpen();
}
