/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding, using the key given at
 * construction and an IV passed on each call. Each call builds a fresh Cipher, so an instance
 * holds no state beyond the key. On any of the listed exceptions the stack trace is printed and
 * null is returned in place of a result.
 */
package com.solvetec.froadsqbk.base.libs.codec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提供AES/CFB/NoPadding算法的类
 **/
public class AesCfbCipher implements PaymentCipher {

    /**
     * 转换格式常量
     */
    private static final String TRANSFORMATION = "AES/CFB/NoPadding";

    /**
     * 算法常量
     */
    private static final String ALGORITHM = "AES";

    /**
     * 块长度常量
     */
    private static final int BLOCK_SIZE = 16;

    /**
     * 密钥
     */
    private byte[] key;

    /**
     * The array is stored as given. SecretKeySpec later needs it to be 16, 24 or 32 bytes long, or
     * init throws InvalidKeyException and encrypt and decrypt return null.
     */
    public AesCfbCipher(byte[] keyVal) {
        this.key = keyVal;
    }

    /**
     * @return 块长度
     */
    @Override
    public int getBlockLength() {
        // AES always works on 16-byte blocks, which is also the IV length that IvParameterSpec
        // must carry here.
        return BLOCK_SIZE;
    }

    /**
     * 利用AES/CFB/NoPadding算法对数据进行加密
     *
     * @param data 待加密的数据
     * @param iv   初始化向量
     */
    @Override
    public byte[] encrypt(byte[] data, byte[] iv) {

        byte[] encryptData = null;

        try {

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            Key keySpec = new SecretKeySpec(key, ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // CFB with NoPadding behaves like a stream mode, so the output has exactly the length
            // of data: 5 bytes in gives 5 bytes out, with no block-multiple requirement.
            encryptData = cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return encryptData;

    }

    /**
     * 利用AES/CFB/NoPadding算法对数据进行解密
     *
     * @param data 待解密的数据
     * @param iv   初始化向量
     */
    @Override
    public byte[] decrypt(byte[] data, byte[] iv) {

        byte[] decryptData = null;

        try {

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            Key keySpec = new SecretKeySpec(key, ALGORITHM);
            // The key and IV must be the ones used for encryption. A mismatched IV raises no
            // exception; it only corrupts the output, so a caller cannot detect it from the return
            // value.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            decryptData = cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return decryptData;

    }

}
