/*
 * Loads an RSA public key from an X.509 certificate in the app's assets into a process-wide
 * singleton. It then encrypts byte arrays with that key through a Bouncy Castle provider and
 * returns uppercase hex. init must succeed before encrypt, because it sets both the key and cerL,
 * the modulus bit length that encrypt uses to size its chunks. Errors in both methods are
 * swallowed: encrypt then returns an empty string, and init leaves the fields as the failing step
 * found them.
 */
package com.solvetec.froadsqbk.base.libs.modules.encrypt;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAEncrypt {

	private static RSAEncrypt enc = new RSAEncrypt();
	/**
	 * Passed explicitly to the factories and the Cipher rather than registered as a global
	 * provider.
	 */
	private static Provider provider = new BouncyCastleProvider();
	private static final String KEY_ALGORITHM = "RSA";
	private Key publicKey = null;
	private static final String TAG = "RSAEncrypt";
	/**
	 * Modulus length in bits, e.g. 1024, which stays 0 until init reaches its last step.
	 */
	private int cerL = 0;

	private RSAEncrypt() {
	}

	/**
	 * Byte数组转化为16进制字符串
	 */
	private String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Each byte is masked to 0–255 and padded to two digits, and the whole result is
			// uppercased at the end: {10, -1} gives "0AFF".
			stmp = (Integer.toHexString(b[n] & 0xFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < b.length - 1)
				hs = hs + "";
		}
		return hs.toUpperCase(Locale.CHINA);
	}

	public static RSAEncrypt getRSAEncrypt() {
		return enc;
	}

	/**
	 * 根据公钥对数据进行RSA加密
	 */
	public String encrypt(byte[] data) {
		String encryptedData = "";
	    if(publicKey == null) return encryptedData;
		// Chunk size is the modulus length in bytes minus 11: a 1024-bit key gives 128 − 11 = 117
		// plaintext bytes per block.
		int maxBlock = getCerL() / 8 - 11;
		ByteArrayOutputStream bout = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			// Only the algorithm name is requested, so mode and padding are the Bouncy Castle
			// defaults.
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm(),
					provider);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		    byte[] encryptedBuffer = null;
		    // A null array throws NullPointerException here, and none of the catch clauses handles
		    // it.
		    int buffSize = data.length;
			int offset = 0;
			bout = new ByteArrayOutputStream();
			int i = 0;
			// With 250 bytes and a maxBlock of 117, the passes cover bytes 0–116, then 117–233,
			// then the last 16. Each doFinal produces one independent ciphertext block.
			while (buffSize - offset > 0) {
				if (buffSize - offset > maxBlock)
					encryptedBuffer = cipher.doFinal(data, offset, maxBlock);
				else
					encryptedBuffer = cipher.doFinal(data, offset, buffSize
							- offset);
				bout.write(encryptedBuffer, 0, encryptedBuffer.length);
				offset = ++i * maxBlock;
			}
			encryptedData = byte2hex(bout.toByteArray());
		} catch (InvalidKeyException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		} finally {
			try {
				if(bout != null) {
					bout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return encryptedData;
	}

	/**
	 * 获得公钥的有效位数
	 */
	public int getCerL() {
		return cerL;
	}

	/**
	 * 初始化公钥
	 */
	public void init(Context context, String cerName) {
			try {
			InputStream inputStream = context.getAssets().open(cerName);
			CertificateFactory cf = CertificateFactory.getInstance("",
					provider);
			X509Certificate c = (X509Certificate) cf
					.generateCertificate(inputStream);

			PublicKey pk = c.getPublicKey();
			// Encoding to Base64 and decoding again returns the bytes of pk.getEncoded()
			// unchanged.
			byte[] keyBytes = Base64.decode(
					Base64.encodeToString(pk.getEncoded(), Base64.DEFAULT),
					Base64.DEFAULT);

			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM,
					provider);
			publicKey = keyFactory.generatePublic(x509KeySpec);

			RSAPublicKeySpec rsaPublicKeySpec = keyFactory.getKeySpec(
					publicKey, RSAPublicKeySpec.class);
			// The modulus written in binary has no leading zeros, so its digit count is the key
			// size in bits.
			String publicKeyModules = rsaPublicKeySpec.getModulus().toString(2);
			cerL = publicKeyModules.length();

			inputStream.close();
		} catch (IOException e) {
			
		} catch (CertificateException e) {
			
		} catch (NoSuchAlgorithmException e) {
			
		} catch (InvalidKeySpecException e) {
			
		}
	    
	}
}
