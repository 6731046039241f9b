/*
 * Pairs a signing result code with the returned bytes, serializable.
 */
package com.rennobex.device.key.data;

import java.io.Serializable;

/**
 * 签名返回结果类
 */
public class HTUserSignResult implements Serializable{
    public int resultCode;
    public byte[] resultBytes;
}
