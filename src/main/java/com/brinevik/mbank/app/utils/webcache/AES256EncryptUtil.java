/*
 * Encrypts and decrypts strings with AES in CBC mode under a key held by one process-wide
 * instance, and carries ciphertext as lowercase hex text. encrypt turns a string into hex
 * ciphertext and the string decrypt reverses it. The stream decrypt reads a whole stream as text,
 * joins its lines, decrypts the result and wraps the plaintext bytes in a new in-memory stream.
 * Failures are logged and reported as a null return instead of being thrown.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.annotation.SuppressLint;

import com.brinevik.logs.Logs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AES256EncryptUtil {
    				
    public static final String TAG = "AES256EncryptUtil";

    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";
    
    private static AES256EncryptUtil instance = null;
    
    private String key;
    
    private AES256EncryptUtil(String key) {
    		this.key = key;
    }
		
	/**
	 * Only the first call's key is used: later calls get the existing instance even when they pass
	 * a different key. synchronized stops two first calls from creating two instances.
	 */
	public static synchronized AES256EncryptUtil getInstance(String key) {
		if (instance == null) {
            instance = new AES256EncryptUtil(key);
        }
		return instance;
	}


    @SuppressLint("TrulyRandom")
	public String encrypt(String str) {
        String stringCipher = null;
        try {
            // The key string's bytes are used directly as the AES key, so their length must be 16,
            // 24 or 32 bytes; any other length makes init throw, and null is returned.
            Key key = toKey(this.key.getBytes());
            Security.addProvider(new BouncyCastleProvider());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] bytEnc = cipher.doFinal(str.getBytes());
            stringCipher = bytes2String(bytEnc);
        } catch (Exception e) {
        	Logs.e(TAG, "字符串加密失败：" + e.getMessage(), e);
        }
        return stringCipher;
    }
    
  
    public String decrypt(String str) {
        String text = null;
        try {
            Key key = toKey(this.key.getBytes());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] bytDes = cipher.doFinal(string2Bytes(str));
            text = new String(bytDes);
        } catch (Exception e) {
        	Logs.e(TAG, "字符串解密失败：" + e.getMessage(), e);
        }
        return text;
    }
    
    
    public InputStream decrypt(InputStream is) {
    	InputStream result = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String tempStr;
			// readLine drops line breaks, so hex ciphertext split over several lines is joined
			// back into one string before decoding.
			while ((tempStr = br.readLine()) != null) {
				sb.append(tempStr);
			}
			String encryptStr = sb.toString();
			// 对数据进行解密
			String decryptStr = decrypt(encryptStr);
			// decrypt returns null on any failure, which leaves result null; callers treat that as
			// no resource.
			if (decryptStr != null) {
				result = new ByteArrayInputStream(decryptStr.getBytes());
			}
		} catch (IOException e) {
			Logs.e(TAG, "流解密失败:" + e.getMessage(), e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Logs.e(TAG ,"BR关闭失败");
				} 
			}
		}
        return result;
    }
    
    private Key toKey(byte[] key) {
        // 生成密钥
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }
    
    private String bytes2String(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // 每个字节转为两位十六进制
            tmp = Integer.toHexString(b[n] & 0XFF);
            sb.append((tmp.length() == 1) ? "0" + tmp : tmp);
        }
        return sb.toString();
    }

    private byte[] string2Bytes(String src) {
        // Two hex characters make each byte, and an odd trailing character is ignored. For
        // example, "0aff" gives {10, -1}, because byteValue of 255 is -1.
        int len = src.length() / 2;
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return ret;
    }
	
}
