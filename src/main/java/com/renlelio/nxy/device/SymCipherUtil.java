/*
 * Encrypts and decrypts strings through the SoftMethods SymEncrypt and SymDecrypt calls, using a
 * 16-byte all-zero IV and a 1024-byte output buffer, and generates Base64-encoded AES keys.
 * SpiteLogHelper and RiskQuery use the encrypt/decrypt pair with sdkKey to store and read log
 * fields.
 */
package com.renlelio.nxy.device;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.SoftMethods;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * @Description:对称加密工具类
 */
public class SymCipherUtil {
	/**
	 *sdk加解密密钥
	 */
	public static String sdkKey="SDK_KEY_PLACEHOLDER";

    /**
     * sdk的Aes密钥生成
     * @return Aes密钥
     */
    public static String generateAesKey() {
        String Aeskey = null;
        try {
            // A 128-bit key gives 16 raw bytes before Base64 encoding; if AES is unavailable, the
            // method returns null.
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            keygen.init(128);
            SecretKey desKey = keygen.generateKey();
            byte[] deskeyencoded = desKey.getEncoded();
            Aeskey = new String(Base64.encode(deskeyencoded, 2));
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
        return Aeskey;
    }
    
    /**
     * 使用软加密SDK对字符串进行对称加密
     * 
     * @param message
     *            待加密的字符串
     * @return 加密后的字符串
     */
    public static String symEncrypt(Context context, String key, String message) {
        SoftMethods softMethods = SoftMethods.getInstance();
        byte[] iVZero = new byte[16]; //初始向量为0
        Integer encryptionReponseLength = new Integer(1024);
        byte[] encryptionResponse = new byte[encryptionReponseLength];
        // The input is taken with the platform default charset, and a null message throws before
        // the call. A nonzero status means failure, and the method returns null.
        if (softMethods.SymEncrypt(101, 111,
        		iVZero, key, message.getBytes(), encryptionResponse, encryptionReponseLength) != 0) {
            return null;
        }
        // Only the first encryptionReponseLength bytes of the buffer are copied into the result
        // string.
        return new String(ByteUtil.extractBytes(encryptionResponse, 0, encryptionReponseLength));
    }

	/**
	 * 使用软加密SDK对字符串进行对称解密
	 * 
	 * @param message
	 *            待解密的字符串
	 * @return 解密后的字符串
	 */
	public static String symDecrypt(Context context, String key, String message) {
		SoftMethods softMethods = SoftMethods.getInstance();
		byte[] iVZero = new byte[16]; //初始向量为0
		Integer clearMessageLength = new Integer(1024);
		byte[] clearMessage = new byte[clearMessageLength];
		// Uses the same mode values and zero IV as symEncrypt, so only text encrypted there with
		// the same key decrypts here; failure returns null.
		if (softMethods.SymDecrypt(101, 111,
				iVZero, key, message.getBytes(), clearMessage, clearMessageLength) != 0) {
			return null;
		}
		return new String(ByteUtil.extractBytes(clearMessage, 0, clearMessageLength));
	}
}
