/*
 * Declares two parameterless callbacks, confirm and cancel, for reporting a dialog's outcome.
 */
package com.unionpay.mobile.android.hce.service.util;

/**
 * 公共dialog定制事件返回接口
 */

public interface DialogConfirmInterface {
	void confirm();
	 void cancel();
}
