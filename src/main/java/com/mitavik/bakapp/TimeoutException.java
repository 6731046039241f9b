package com.mitavik.bakapp;

/**
 * 与卡片通信超时或失败
 */
public class TimeoutException extends Exception {
    public TimeoutException(String message) {
        super(message);
    }
}
