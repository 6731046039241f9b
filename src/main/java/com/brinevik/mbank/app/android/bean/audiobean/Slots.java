package com.brinevik.mbank.app.android.bean.audiobean;

/**
 * 本轮对话识别出的槽位(内容由服务端定义，应用只整体保存)
 */
public class Slots {
}
