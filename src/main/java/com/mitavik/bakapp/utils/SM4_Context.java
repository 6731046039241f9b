package com.mitavik.bakapp.utils;

/**
 * SM4 运算上下文：mode 1 加密 / 0 解密，isPadding 是否 PKCS#7 填充，key 为 16 字节密钥
 */
public class SM4_Context {
    public int mode = 1;
    public boolean isPadding = true;
    public byte[] key;
}
