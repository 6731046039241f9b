/*
 * Callback through which a device-open attempt reports its integer outcome.
 */
package cn.com.ellazo;

public abstract interface OnOpenDeviceListener {
	public abstract void onOpen(int result);
}
