package com.solvetec.froadsqbk.base.libs.im.listener;

/**
 * 消息响应的回调接口
 *
 */
public interface MessageListener {
	
    /**
     * 服务器发来消息把消息以JSON格式返回
     * 
     * @param userId -用户ID
     * @param messageJson -消息的JSON
     */
	void onMessage(String userId, String messageJson);
}
