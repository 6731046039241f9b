/*
 * Like BTCallback, but onFailed carries an error code and message.
 */
package com.rennobex.device.key;

public interface BTCallbackWithFailResult<T> {
    void onCallBack(String preCode, T data);

    void onFailed(int errorCode, String message);

    void onProgress(int type, String message);
}
