/*
 * Static RSA helpers for key generation, Android Base64 conversion, key parsing and single-block
 * encryption. Keys exported through encodeBase64 in X.509 or PKCS#8 form come back through
 * parsePublicKey or parsePrivateKey. Both cipher methods push the whole input through one doFinal,
 * so input longer than one RSA block throws rather than being split.
 */
package com.solvetec.froadsqbk.base.libs.modules.encrypt;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {

	public static final String ALGORITHM = "RSA";

	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	@SuppressLint("TrulyRandom")
	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(ALGORITHM);
		// Uses a 1024-bit modulus seeded from a new SecureRandom; the annotation silences lint's
		// TrulyRandom warning for this method.
		kpg.initialize(1024,new SecureRandom());
		KeyPair keyPair = kpg.generateKeyPair();
		return keyPair;
	}

	public static String encodeBase64(byte[] input) {
		// DEFAULT wraps lines at 76 characters and ends with a newline, and decodeBase64 with the
		// same flag accepts that output.
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	public static byte[] decodeBase64(String input) {
		return Base64.decode(input, Base64.DEFAULT);
	}

	public static PublicKey parsePublicKey(String publicKeyString)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
		// Expects Base64 of an X.509 SubjectPublicKeyInfo. Malformed Base64 makes decode throw
		// IllegalArgumentException, and a wrong structure makes generatePublic throw
		// InvalidKeySpecException.
		byte[] bytes = decodeBase64(publicKeyString);
		return kf.generatePublic(new X509EncodedKeySpec(bytes));
	}

	public static PrivateKey parsePrivateKey(String privateKeyString)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
		byte[] bytes = decodeBase64(privateKeyString);
		// Follows the same flow for a PKCS#8 private key encoding.
		return kf.generatePrivate(new PKCS8EncodedKeySpec(bytes));
	}

	public static byte[] encryptWithPublicKey(String message, PublicKey publicKey)
			throws NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
	    // Plain "RSA" leaves mode and padding to the default provider.
	    Cipher cipher = Cipher.getInstance(ALGORITHM);
		byte[] input = message.getBytes("");
	    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	    return cipher.doFinal(input);
	}

	public static String decryptWithPrivateKey(byte[] cipherText, PrivateKey privateKey)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
	    Cipher cipher = Cipher.getInstance(ALGORITHM);
	    cipher.init(Cipher.DECRYPT_MODE, privateKey);
	    byte[] result = cipher.doFinal(cipherText);
	    return new String(result,"utf-8");
	}
}
