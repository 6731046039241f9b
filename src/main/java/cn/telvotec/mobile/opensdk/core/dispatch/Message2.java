/*
 * Mutable text carrier passed to operations; text starts as an empty string, not null.
 */
package cn.telvotec.mobile.opensdk.core.dispatch;

/**
 * 消息载体, 文本内容存放在text字段中
 */
public class Message2 {
    public String text = "";
}
