/*
 * Wraps the native AnySign library for encryption and key handling. Each public helper turns a
 * null input into a null result, derives a working key with the native makeKey at a fixed length,
 * and passes the data to a native cipher. The exceptions are bjcaEncrypt and bjcaDecrypt, which
 * run Triple DES in Java on the derived key. The library must load in the static block before any
 * native method is called.
 */
package com.fenvavia.xinshoushu.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptEngine {
	static{
		try{
			// Runs once, when the class is first used; every native method below depends on this
			// library being loaded.
			System.loadLibrary("AnySign");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public native static byte[] zipCompress(byte[] srcData);
	
	
	public static byte[] encryptExternal(byte[] plainData,byte[] key){
		byte[] encryptedResult=null;
		if(plainData==null||key==null){
			return encryptedResult;
		}
		
		// The external pair asks makeKey for length 32, while the bjca and datagram methods ask
		// for 24. Encryption and decryption of a pair must use the same length.
		byte[] desKey=makeKey(key, 32);
		encryptedResult=nEncryptExternal(plainData,desKey);
		
		return encryptedResult;
	}
	
	
	public static byte[] decryptExternal(byte[] encryptedData,byte[] key){
		byte[] decryptedResult=null;
		if(encryptedData==null||key==null){
			return decryptedResult;
		}
		
		byte[] desKey=makeKey(key, 32);
		decryptedResult=nDecryptExternal(encryptedData,desKey);
		
		return decryptedResult;
	}
	
	public native static byte[] getKey();
	public native static byte[][] genRSAKeyPair(int rsaLength);
	public static byte[] _crmEncrypt(byte[] data,byte[] key){
		return crmEncrypt(data, key);
	}
	private native static byte[] makeKey(byte[] data,int keySpecLength);
	private native static byte[] encryptDataGram(byte[] data,byte[] key );
	private native static byte[] decryptDataGram(byte[] data,byte[] key );
	private native static byte[] nEncryptExternal(byte[] plainData, byte[] key);
	private native static byte[] nDecryptExternal(byte[] encryptedData, byte[] key);
	private native static byte[] crmEncrypt(byte[] data,byte[] key);
	
	public static byte[] bjcaEncrypt(byte[] src){
		// Uses the key returned by the native getKey, so data encrypted here decrypts only with
		// bjcaDecrypt(byte[]) or with that same key.
		return bjcaEncrypt(src,EncryptEngine.getKey());
	}
	
	public static byte[] bjcaEncrypt(byte[] src,byte[] key) {
		byte[] secret = null;
		try {
			// DESedeKeySpec needs at least 24 key bytes, hence length 24. ECB with PKCS5 padding
			// rounds the output up to the next 8-byte block: 10 input bytes give 16 output bytes,
			// and 16 give 24.
			byte[] keybyte=makeKey(key, 24);
			SecretKey deskey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keybyte));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");//使用PKCS5Padding填充方式
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			secret = cipher.doFinal(src);
		} catch (Exception e) {
			// Any failure, including a bad key or null input, is only printed, and the method
			// returns null.
			e.printStackTrace();
		}
		return secret;
	}

	public static byte[] bjcaDecrypt(byte[] secret){
		return bjcaDecrypt(secret,EncryptEngine.getKey());
	}
	
	public static byte[] bjcaDecrypt(byte[] secret,byte[] key)  {
		byte[] clear = null;
		try {
			byte[] keybyte=makeKey(key, 24);
			SecretKey deskey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keybyte));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			// A wrong key or damaged padding throws here, and the catch turns that into a null
			// result.
			clear = cipher.doFinal(secret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clear;
	
	}
	
	public static byte[] encryptData(byte[] plainData,byte[] key){
		byte[] encryptedResult=null;
		if(plainData==null||key==null){
			return encryptedResult;
		}
		
		// Same null guard and 24-length key as the Java DESede path, but the cipher work is done
		// natively in encryptDataGram.
		byte[] desKey=makeKey(key, 24);
		
		encryptedResult=encryptDataGram(plainData,desKey);
			
		return encryptedResult;
	}
	
	public static byte[] decryptData(byte[] encryptedData,byte[] key){
		byte[] decryptedResult=null;
		if(encryptedData==null||key==null){
			return decryptedResult;
		}
		
		byte[] desKey=makeKey(key, 24);
		
		decryptedResult=decryptDataGram(encryptedData,desKey);
			
		return decryptedResult;
	}
}
