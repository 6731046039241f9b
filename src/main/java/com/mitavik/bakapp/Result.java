package com.mitavik.bakapp;

/**
 * 卡片指令的结果：state 结果码，message 说明，times 剩余的 PIN 尝试次数（"6" 为校验通过）
 */
public class Result {
    private String state;
    private String message;
    private String times;

    public Result(String state, String message, String times) {
        this.state = state;
        this.message = message;
        this.times = times;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getTimes() {
        return times;
    }
}
