/*
 * Lets WxEventHandler tell its owner that a WeChat request or response was handled.
 */
package com.solvetec.froadsqbk.base.libs.wxapi;

/**
 * 微信回调监听类
 */
interface WxCallbackListener {
    void onReceiveCallback();
}
