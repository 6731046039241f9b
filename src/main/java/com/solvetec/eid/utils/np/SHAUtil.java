/*
 * Computes MD5, SHA-1 and SHA-256 digests of data given as a hex string. Each static method
 * hex-decodes its input through FCharUtils, feeds the bytes to a new MessageDigest and returns the
 * raw digest bytes. It returns null when the algorithm name cannot be resolved.
 */
package com.solvetec.eid.utils.np;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtil {

	public SHAUtil(){
		
	}
	/**
	 * @功能:使用MD5算法进行消息摘要
	 * @return byte[]   摘要结果
	 */
	public static byte[] getMD5(String srcstr) {
    	
	    // This stays null, and is returned as null, if getInstance throws, so callers must check
	    // the result before using it.
	    byte[] messageDigest = null;
	    try {        	
	    	// A new MessageDigest on each call means no digest state is shared between calls or
	    	// threads.
	    	MessageDigest module = MessageDigest.getInstance("md5");
	    	byte[] src = FCharUtils.hexString2ByteArray(srcstr);
            module.update(src);
	    	messageDigest = module.digest();//摘要结果

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return messageDigest;
	}
	/**
	 * @功能:使用算法SHA1进行消息摘要
	 * @return byte[]   摘要结果
	 * */
	public static byte[] getSHA1(String srcstr) {
    	
	    byte[] messageDigest = null;
	    try {        	
	    	// A missing algorithm is only logged to stderr here, and the caller sees it as a null
	    	// result.
	    	MessageDigest module = MessageDigest.getInstance("SHA1");
	    	byte[] src = FCharUtils.hexString2ByteArray(srcstr);
            module.update(src);
	    	messageDigest = module.digest();//摘要结果

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return messageDigest;
	}
	/**
	* 获取SHA256摘要结果
	* @param encrypt 报文字符串
	* @return byte[] hash
	*/
	public static byte[] getSHA256(String encrypt) {
	    byte[] result = null;
	    try {
	        // A successful SHA-256 digest is 32 bytes, against 20 for SHA-1 and 16 for MD5.
	        MessageDigest digest = MessageDigest.getInstance("SHA256");
	        byte[] e = FCharUtils.hexString2ByteArray(encrypt);//字节数组
	        digest.update(e);
	        result = digest.digest();//摘要结果
	    } catch (NoSuchAlgorithmException ex) {
	        ex.printStackTrace();
	    }
	    return result;
	}
}
