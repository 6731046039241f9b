/*
 * Callback for a view event, called with a single port string.
 */
package com.brinevik.mbank.app.view.item.callback;

public interface ViewClickCallback {
	/**
	 * view 回调
	 */
	void callback(String port);
}
