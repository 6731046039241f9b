package com.solvetec.froadsqbk.base.libs.codec;

public interface PaymentCipher {
    /**
     * 输出加密后的内容
     *
     * @param content         加密内容
     * @param initializtionKey 加密时的密匙
     * @return
     */
    public byte[] encrypt(byte[] content, byte[] initializtionKey);

    /**
     * 输出解密后的内容
     *
     * @param content          解密内容
     * @param initializtionKey 解密时的密匙
     * @return
     */
    public byte[] decrypt(byte[] content, byte[] initializtionKey);

    /**
     * 返回块因子
     */
    public int getBlockLength();
}
