package com.solvetec.froadsqbk.base.libs.im.listener;

/**
 * IM连接回调接口
 *
 */
public interface ConnectionListener {
    /**
     * 连接失败回调
     * @param code
     * @param msg
     */
	void onConnectFailed(int code, String msg);

	/**
	 * 连接成功
	 */
	void onConnected();

	/**
	 * 断开重连
	 * @param code
	 * @param msg
	 */
	void onReconnecting(int code, String msg);
	
	/**
	 * 连接异常
	 * @param ex
	 */
	void onException(Exception ex);
}
