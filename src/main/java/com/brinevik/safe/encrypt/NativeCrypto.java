package com.brinevik.safe.encrypt;

/** 
* 加解密NDK实现
*
*/
public class NativeCrypto {

	public static NativeCrypto crypto;

	static {
		System.loadLibrary("pnc-crypto");
	}
	
	public static NativeCrypto getInstance(){
		if(crypto == null){
			crypto = new NativeCrypto();
		}
		return crypto;
	}
	/**
	 * 生成密钥
	 * @param key
	 * @return
	 */
	public byte[] genCipherKey(String key){
		return crypto.genCipherKey(key.getBytes());
	}
	public byte[] encrypt(byte[] data){
		return crypto.cipher(data);
	}
	public byte[] decrypt(byte[] data){
		return crypto.invCipher(data);
	}
	public byte[] encrypt(byte[] data,byte[] key){
		return crypto.cipherByKey(data, key);
	}
	public byte[] decrypt(byte[] data,byte[] key){
		return crypto.invCipherByKey(data, key);
	}
	

	/**
	 * data 待加密数据
	 * @return
	 */
	private  native byte[] cipher(byte[] data);
	/**
	 * data 待解密数据
	 * @return
	 */
	private  native byte[] invCipher(byte[] data);
	/**
	 * data 待加密数据
	 * key 密钥
	 * @return
	 */
	private  native byte[] cipherByKey(byte[] data,byte[] key);
	/**
	 * data 待解密数据
	 * key 密钥
	 * @return
	 */
	private  native byte[] invCipherByKey(byte[] data,byte[] key);
	/**
	 * 获得默认key
	 * @return
	 */
	public  native byte[] getDefaultKey();
	/**
	 * 生成密钥
	 * @param data
	 * @return
	 */
	private native byte[] genCipherKey(byte[] data);
	
	public enum KeyLength {
		key_16, key_24, key_32
	}
}
