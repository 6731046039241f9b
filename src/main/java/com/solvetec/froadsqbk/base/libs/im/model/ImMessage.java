/*
 * Serializable record of one IM message: sender and receiver user ids, send time, result status,
 * message id and content, all held as given with no checks.
 */
package com.solvetec.froadsqbk.base.libs.im.model;

import java.io.Serializable;

/**
 * IM service message.
 */
public class ImMessage implements Serializable {
	private static final long serialVersionUID = 42L;
	private String sender; // 发送者userid 
	private String receiver; // 接收者userid
	private String time; // 消息发送时间
	/**
	 * A primitive int, so it reads 0 until set while the string fields read null, and 0 cannot be
	 * told apart from never set.
	 */
	private int status; // 消息发送结果
	private String msgId; // 当前消息Id
	private String content;// 消息内容
	
	public String getSender() {
		return sender;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getStatus() {
		return status;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
