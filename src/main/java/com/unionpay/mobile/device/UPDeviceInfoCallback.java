/*
 * Callback with two outcomes: a device session id with a result code, or an error message.
 */
package com.unionpay.mobile.device;

/**
 * 采集结果回调，由接入方实现
 */
public interface UPDeviceInfoCallback {

    void onResult(String deviceSessionId, String resultCode);

    void onError(String errorMessage);
}
