package cn.com.selvarel;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesHelper {

    public static byte[] desEncryptEcb(byte[] desKey, byte[] desData) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] key = new byte[24];
        if (desKey.length < 24) {
        	System.arraycopy(desKey, 0, key, 0, 16);
        	System.arraycopy(desKey, 0, key, 16, 8);
        } else {
            System.arraycopy(desKey, 0, key, 0, 24);
        }
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey);
        return cipher.doFinal(desData);
    }
    
    public static byte[] desEncryptCbc(byte[] desKey, byte[] iv, byte[] desData) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
    	
    	byte[] key = new byte[24];
    	byte[] ivData = new byte[8];
    
    	if (desKey.length < 24) {
    		System.arraycopy(desKey, 0, key, 0, 16);
    		System.arraycopy(desKey, 0, key, 16, 8);
        } else {
            System.arraycopy(desKey, 0, key, 0, 24);

        }
    	
    	if (iv.length > 8) {
    		System.arraycopy(iv, 0, ivData, 0, 8);

        } else {
        	System.arraycopy(iv, 0, ivData, 0, 8);

        }
    
    	DESedeKeySpec ks = new DESedeKeySpec(key);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        SecretKey generateSecret = factory.generateSecret(ks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, generateSecret,new IvParameterSpec(ivData));
        return cipher.doFinal(desData);
    }

    public static byte[] desDecryptEcb(byte[] desKey, byte[] desData) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] key = new byte[24];
        if (desKey.length < 24) {
            System.arraycopy(desKey, 0, key, 0, 16);
            System.arraycopy(desKey, 0, key, 16, 8);
        } else {
            System.arraycopy(desKey, 0, key, 0, 24);
        }
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey);
        return cipher.doFinal(desData);
    }

}
