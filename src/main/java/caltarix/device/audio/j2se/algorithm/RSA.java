/*
 * Wraps the standard Java RSA providers so callers can work with raw big-endian modulus and
 * exponent byte arrays. GetPublicKeyObj and GetPrivateKeyObj turn those bytes into key objects.
 * Encrypto_Core and Decrypto_Core then pass the keys to Core, which runs one PKCS#1 v1.5 cipher
 * operation. RSA_1024_SIGN_V checks SHA1withRSA signatures, and GenKeyPair makes fresh key pairs.
 * Every method catches its own exceptions and logs them only when DebugConfig.DEBUG is set, so
 * callers see failure only as null, false or an empty array.
 */
package caltarix.device.audio.j2se.algorithm;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import caltarix.device.audio.j2se.data.Convertor;
import caltarix.device.audio.j2se.log.DebugConfig;
import caltarix.device.audio.j2se.log.Log;

public class RSA {
	
	/**
	 * Created only when DebugConfig.DEBUG is set, and every use in this class checks the same flag
	 * first.
	 */
	private static Log log;
	static {
		if (DebugConfig.DEBUG) {
			log = new Log(false, "RSA");
		}		
	}

	// 1024-bit modulus, 129 bytes with a leading zero byte (placeholder values)
	static final byte[] pubKey1 = new byte[129];
	
	// 1024-bit modulus, 129 bytes with a leading zero byte (placeholder values)
	static final byte[] pubKey2 = new byte[129];
	
	public static byte[] RSA_1024_Encrypto(byte[] keyM, byte[] msg){
		if(DebugConfig.DEBUG) log.i("RSA_1024_Encrypto()");
		if(DebugConfig.DEBUG) log.d("keyM=", keyM);
		if(DebugConfig.DEBUG) log.d("msg=", msg);
		
		byte[] returnBa = null;
		try{
			// After GetPublicKeyObj prepends its zero byte, these bytes read as 0x00010001 =
			// 65537, the usual public exponent.
			byte[] keyE = {0x00, 0x01, 0x00, 0x01};
			RSAPublicKey rsaPubKey = GetPublicKeyObj(keyM, keyE);
			// If key building fails, GetPublicKeyObj returns null and the cipher init inside Core
			// throws. Core catches that, so this method returns an empty array rather than null.
			returnBa = Encrypto_Core(rsaPubKey, msg);
		}catch(Exception e){
			if(DebugConfig.DEBUG) log.e("发生异常",e);;
		}
		return returnBa;
	}
	
	/**
	 * ba_E is used as the private exponent, since GetPrivateKeyObj puts it into an
	 * RSAPrivateKeySpec.
	 */
	public static byte[] RSA_1024_Decrypt(byte[] ba_M, byte[] ba_E, byte[] msg) {
		if(DebugConfig.DEBUG) log.i("RSA_1024_Decrypt()");
		if(DebugConfig.DEBUG) log.d("ba_M=",ba_M);
		if(DebugConfig.DEBUG) log.d("msg",msg);
		
		byte[] returnBa = null;
		try{
			RSAPrivateKey rsaPriKey = GetPrivateKeyObj(ba_M, ba_E);
			returnBa = Decrypto_Core(rsaPriKey, msg);
		}catch(Exception e){
			if(DebugConfig.DEBUG) log.e("发生异常",e);;
		}
		return returnBa;
	}
	
	public static byte[] RSA_1024_VerifySign(byte[] ba_keyM, byte[] ba_msg){
		byte[] ba_keyE = {0x00,0x01,0x00,0x01};
		return RSA_1024_VerifySign(ba_keyM, ba_keyE, ba_msg);
	}
	
	/**
	 * Runs Cipher decryption with a public key to recover the data carried inside a signature. The
	 * method returns those bytes and leaves any comparison to the caller.
	 */
	public static byte[] RSA_1024_VerifySign(byte[] ba_keyM, byte[] ba_keyE, byte[] ba_msg){
		if(DebugConfig.DEBUG) log.i("RSA_1024_VerifySign()");
		if(DebugConfig.DEBUG) log.d("ba_keyM=",ba_keyM);
		if(DebugConfig.DEBUG) log.d("ba_keyE=",ba_keyE);
		if(DebugConfig.DEBUG) log.d("ba_msg=",ba_msg);
		
		byte[] returnBa = null;
		try{
			RSAPublicKey rsaPubKey = GetPublicKeyObj(ba_keyM, ba_keyE);
			returnBa = Decrypto_Core(rsaPubKey, ba_msg);
		}catch(Exception e){
			if(DebugConfig.DEBUG) log.e("发生异常",e);;
		}
		return returnBa;		
	}
	
	public static boolean RSA_1024_SIGN_V(byte[] ba_keyM, byte[] ba_plain, byte[] ba_sign) {
		byte[] ba_keyE = {0x00,0x01,0x00,0x01};
		return RSA_1024_SIGN_V(ba_keyM, ba_keyE, ba_plain, ba_sign);
	}
	
	/**
	 * The Signature object hashes ba_plain with SHA-1 and checks ba_sign against it. A null key, a
	 * malformed signature or any other exception ends in false.
	 */
	public static boolean RSA_1024_SIGN_V(byte[] ba_keyM, byte[] ba_keyE, byte[] ba_plain, byte[] ba_sign){
		if(DebugConfig.DEBUG) log.i("RSA_1024_SIGN_V()");
		if(DebugConfig.DEBUG) log.d("ba_keyM=",ba_keyM);
		if(DebugConfig.DEBUG) log.d("ba_keyE=",ba_keyE);
		if(DebugConfig.DEBUG) log.d("ba_plain=",ba_plain);
		if(DebugConfig.DEBUG) log.d("ba_sign=",ba_sign);
		boolean isVerify = false;
		try{
			RSAPublicKey rsaPubKey = GetPublicKeyObj(ba_keyM, ba_keyE);
	        Signature signChecker = Signature.getInstance("SHA1WithRSA");
	        signChecker.initVerify(rsaPubKey);
	        signChecker.update(ba_plain);
	        isVerify = signChecker.verify(ba_sign);
		}catch(Exception ex){
			if(DebugConfig.DEBUG) log.e("发生异常",ex);
		}
        return isVerify;
    }

	/**
	 * len is the modulus size in bits, for example 1024. An unsupported size throws inside the
	 * try, and the method returns null.
	 */
	public static KeyPair GenKeyPair(int len) {
		if(DebugConfig.DEBUG) log.i("GenKeyPair()");
		KeyPair kp = null;
		
		try{
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(len, new SecureRandom());
			kp = kpg.generateKeyPair();
		}catch(Exception ex){
			if(DebugConfig.DEBUG) log.e("发生异常",ex);;
		}
        
        return kp;
	}
	
	public static RSAPublicKey GetPublicKeyObj(byte[] ba_M, byte[] ba_E) {
		if(DebugConfig.DEBUG) log.i("GetPublicKeyObj()");
		if(DebugConfig.DEBUG) log.d("ba_M",ba_M);
		if(DebugConfig.DEBUG) log.d("ba_E",ba_E);
		
		RSAPublicKey key_return = null;
		
		try{
			// prepend 0x00 so the bytes are read as an unsigned value
			byte[] ba_tempM = new byte[ba_M.length + 1];
			ba_tempM[0] = 0x00;
			System.arraycopy(ba_M, 0, ba_tempM, 1, ba_M.length);
			byte[] ba_tempE = new byte[ba_E.length + 1];
			ba_tempE[0] = 0x00;
			System.arraycopy(ba_E, 0, ba_tempE, 1, ba_E.length);
					
			// Example: a modulus array starting with 0x80 would give a negative BigInteger without
			// the extra byte; with it, {0x00,0x80} reads as 128. Extra leading zeros, as in the
			// 129-byte pubKey arrays, do not change the value.
			BigInteger M = new BigInteger(ba_tempM);
			if(DebugConfig.DEBUG) log.d("M=",M);
			BigInteger E = new BigInteger(ba_tempE);
			if(DebugConfig.DEBUG) log.d("E=",E);
			RSAPublicKeySpec rsaPubKeySpec = new RSAPublicKeySpec(M, E);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// A null ba_M or ba_E throws at the array copy above; the catch then leaves key_return
			// null.
			RSAPublicKey rsaPubKey = (RSAPublicKey)keyFactory.generatePublic(rsaPubKeySpec);
			if(DebugConfig.DEBUG) log.d("rsaPubKey.getEncoded()",rsaPubKey.getEncoded());
			
			key_return = rsaPubKey;
		}catch(Exception ex){
			if(DebugConfig.DEBUG) log.e("发生异常",ex);;
		}
        
        return key_return;
	}
	
	public static RSAPrivateKey GetPrivateKeyObj(byte[] ba_M, byte[] ba_E) {
		if(DebugConfig.DEBUG) log.i("GetPrivateKeyObj()");
		if(DebugConfig.DEBUG) log.d("ba_M",ba_M);
		
		RSAPrivateKey key_return = null;
		
		try{
			// prepend 0x00 so the bytes are read as an unsigned value
			byte[] ba_tempM = new byte[ba_M.length + 1];
			ba_tempM[0] = 0x00;
			System.arraycopy(ba_M, 0, ba_tempM, 1, ba_M.length);
			byte[] ba_tempE = new byte[ba_E.length + 1];
			ba_tempE[0] = 0x00;
			System.arraycopy(ba_E, 0, ba_tempE, 1, ba_E.length);
					
			BigInteger M = new BigInteger(ba_tempM);
			if(DebugConfig.DEBUG) log.d("M",M);
			BigInteger E = new BigInteger(ba_tempE);
			// The spec takes the modulus and the private exponent, so no CRT values are present in
			// the resulting key.
			RSAPrivateKeySpec rasPriKeySpec = new RSAPrivateKeySpec(M, E);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPrivateKey rsaPriKey = (RSAPrivateKey)keyFactory.generatePrivate(rasPriKeySpec);
			
			key_return = rsaPriKey;
		}catch(Exception ex){
			if(DebugConfig.DEBUG) log.e("发生异常",ex);;
		}
        return key_return;
	}
	
	/**
	 * i_mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. A new Cipher is made on each call, so
	 * calls share no cipher state.
	 */
	private static byte[] Core(int i_mode, Key key_rsa, byte[] ba_msg){
		if(DebugConfig.DEBUG) log.i("Core()");
		if(DebugConfig.DEBUG) log.i("i_mode="+i_mode);
		if(DebugConfig.DEBUG) log.d("key_rsa",key_rsa);
		if(DebugConfig.DEBUG) log.d("ba_msg",ba_msg);
		
		// Starts as an empty array, so any failure below returns zero bytes instead of null.
		byte[] ba_return = new byte[0];
		try{
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	        c.init(i_mode, key_rsa);
	        // PKCS#1 padding limits encryption input to the modulus length minus 11 bytes, e.g.
	        // 117 bytes for a 1024-bit key. Longer input throws and yields the empty array.
	        ba_return = c.doFinal(ba_msg);
	        
	        if(DebugConfig.DEBUG) log.d("ba_return",ba_return);
		}catch(Exception ex){
			if(DebugConfig.DEBUG) log.e("发生异常",ex);;
		}

        return ba_return;
	}

	public static byte[] Encrypto_Core(Key key_rsa, byte[] ba_msg) {
		if(DebugConfig.DEBUG) log.i("Encrypto_Core()");
		if(DebugConfig.DEBUG) log.d("key_rsa",key_rsa);
		if(DebugConfig.DEBUG) log.d("ba_msg",ba_msg);
		
		byte[] ba_return = Core(Cipher.ENCRYPT_MODE, key_rsa, ba_msg);
		
		return ba_return;
	}
	
	public static byte[] Decrypto_Core(Key key_rsa, byte[] ba_msg) {
		if(DebugConfig.DEBUG) log.i("Decrypto_Core()");
		if(DebugConfig.DEBUG) log.d("key_rsa",key_rsa);
		if(DebugConfig.DEBUG) log.d("ba_msg",ba_msg);
		
		byte[] ba_return = Core(Cipher.DECRYPT_MODE, key_rsa, ba_msg);
		
		return ba_return;
	}
	
	public static void main(String[] args){
		
		String str = "This message is secret !";
		
		// Encrypts the sample text with the public exponent 65537. Core never returns null, so
		// reading result.length cannot fail on a null result.
		byte[] result = RSA_1024_Encrypto(pubKey1, str.getBytes());
		System.out.println("result.length::" + result.length);
		for(byte b:result){
			// Java bytes are signed, so this prints values from -128 to 127; the hex line below
			// shows the same bytes unsigned.
			System.out.print(b +",");
		}
		System.out.println();
		System.out.println(Convertor.ByteArray.ToHexString(result));
	}
}
