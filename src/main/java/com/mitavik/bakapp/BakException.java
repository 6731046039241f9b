package com.mitavik.bakapp;

/**
 * 卡片操作失败，带错误码（1002 参数错，1003 通信或应答错，1004/1005 PIN 与锁定）
 */
public class BakException extends Exception {
    private final int code;

    public BakException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
