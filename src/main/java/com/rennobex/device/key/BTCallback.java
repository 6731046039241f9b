/*
 * Generic listener reporting a result with a code string, a failure, or progress.
 */
package com.rennobex.device.key;

public interface BTCallback<T> {


	void onCallBack(String preCode, T t);

	void onFailed();

	void onProgress(int type, String message);

}
