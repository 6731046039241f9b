/*
 * Computes a 4-byte MAC over a message using DES. The key is split into three 8-byte DES keys and
 * the message is padded to a multiple of 8 bytes. The padded message is CBC-encrypted with the
 * first key and the IV, then its last cipher block is decrypted with the second key and encrypted
 * with the third. getMAC runs these steps in that order, with devide3Keys and fillMsgTo8n
 * preparing its inputs. _printByteArray traces the intermediate values through the shared static
 * logger.
 */
package caltarix.device.audio.j2se.algorithm;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import caltarix.device.audio.j2se.log.DebugConfig;
import caltarix.device.audio.j2se.log.Log;

/**
 * 可以使用 16磅,24磅的密钥; 
 * 也可以使用 8磅的密钥, 此时将使用8磅的密钥做为3个密钥;
 * 所有密钥集合, 由 3 个密钥组成;
 */
public class MAC_3DES {

	/**
	 * Set only in the static block when DebugConfig.DEBUG is true, so every use of log is guarded
	 * by that same flag.
	 */
	private static String LOG_TAG;
	private static Log log;

	static {
		if (DebugConfig.DEBUG) {
			LOG_TAG = MAC_3DES.class.getSimpleName();
			log = new Log(true, LOG_TAG);
		}
	}

	/**
	 * Runs getMAC on a 16-byte key and an 8-byte message and IV; the result is discarded and shows
	 * only in the debug log.
	 */
	public static void main(String[] args) {

		byte[] key = "12345678abcdefgh".getBytes();
		byte[] msg = "12345678".getBytes();
		byte[] iv = "12345678".getBytes();

		try {
			getMAC(key, msg, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns three 8-byte keys. An 8-byte key gives K,K,K, the same array three times rather than
	 * copies. A 16-byte key gives K1,K2,K1 and a 24-byte key gives K1,K2,K3. Any other length
	 * throws.
	 */
	private static byte[][] devide3Keys(byte[] keyIn) throws Exception {

		byte[][] keysOut = new byte[3][];

		if (keyIn.length == 8) {// a 8 key
			keysOut[0] = keyIn;
			keysOut[1] = keyIn;
			keysOut[2] = keyIn;
		} else if (keyIn.length == 16) {// a 16 key
			keysOut[0] = new byte[8];
			keysOut[1] = new byte[8];
			keysOut[2] = new byte[8];

			System.arraycopy(keyIn, 0, keysOut[0], 0, 8);
			System.arraycopy(keyIn, 8, keysOut[1], 0, 8);
			System.arraycopy(keyIn, 0, keysOut[2], 0, 8);

		} else if (keyIn.length == 24) {// a 24 key
			keysOut[0] = new byte[8];
			keysOut[1] = new byte[8];
			keysOut[2] = new byte[8];
			
			System.arraycopy(keyIn, 0, keysOut[0], 0, 8);
			System.arraycopy(keyIn, 8, keysOut[1], 0, 8);
			System.arraycopy(keyIn, 16, keysOut[2], 0, 8);
		} else {
			throw new Exception("密钥长度异常，不匹配8,16,24");
		}

		return keysOut;
	}

	/**
	 * Appends 0x80 and then zeros up to the next multiple of 8; the marker byte is always added,
	 * so an aligned message grows by a full block. Example: 8 bytes gives backLen 9, 9 % 8 = 1,
	 * plus 7 = 16, while 7 bytes gives exactly 8.
	 */
	private static byte[] fillMsgTo8n(byte[] srcMsg) {

		int backLen = srcMsg.length + 1;
		backLen += (backLen % 8 == 0) ? 0 : (8 - backLen % 8);

		if (DebugConfig.DEBUG) {
			log.i("fillMsgTo8n()->backLen::" + backLen);
		}

		byte[] baBack = new byte[backLen];

		Arrays.fill(baBack, (byte) 0x00);

		System.arraycopy(srcMsg, 0, baBack, 0, srcMsg.length);
		baBack[srcMsg.length] = (byte) 0x80;

		return baBack;
	}

	/**
	 * Returns null only if the DES transformation is unavailable. A bad key length throws from
	 * devide3Keys and an IV that is not 8 bytes makes the CBC init throw; both propagate to the
	 * caller.
	 */
	public static byte[] getMAC(byte[] key, byte[] msg, byte[] iv) throws Exception {

		byte[] returnResult = null;

		try {

			byte[][] keys = devide3Keys(key);
			
			_printByteArray(msg, "msg");

			msg = fillMsgTo8n(msg);
			
			_printByteArray(msg, "msgFilled");

			// 用密钥1 在IV 初始化向量的情况下 对数据进行 CBC模式进行初始化
			Cipher c1 = Cipher.getInstance("DES/CBC/NoPadding");
			SecretKey sKey1 = new SecretKeySpec(keys[0], "DES");
			c1.init(Cipher.ENCRYPT_MODE, sKey1, new IvParameterSpec(iv));
			
			byte[] sResult1 = c1.doFinal(msg);
			_printByteArray(sResult1, "sResult1");
			
			byte[] msg2 = new byte[8];
			// In CBC only the last cipher block depends on every message block, so only that block
			// is carried forward.
			System.arraycopy(sResult1, sResult1.length - 8, msg2, 0, 8);

			_printByteArray(msg2, "msg2");
			
			// 用密钥2对数据进行 ECB模式 反向 加密
			Cipher c2 = Cipher.getInstance("DES/ECB/NoPadding");
			SecretKey sKey2 = new SecretKeySpec(keys[1], "DES");
			// With an 8-byte key all three keys are equal, so this decryption and the encryption
			// with key 3 cancel and the result is the plain CBC last block.
			c2.init(Cipher.DECRYPT_MODE, sKey2);
			
			byte[] sResult2 = c2.doFinal(msg2);
			_printByteArray(sResult2, "sResult2");
			
			// 用 密钥3对数据 进移 ECB模式 正向 加密
			Cipher c3 = Cipher.getInstance("DES/ECB/NoPadding");
			SecretKey sKey3 = new SecretKeySpec(keys[2], "DES");
			c3.init(Cipher.ENCRYPT_MODE, sKey3);

			byte[] sResult3 = c3.doFinal(sResult2);
			_printByteArray(sResult3, "sResult3");
			
			byte[] finalResult = new byte[4];
			// Only the first 4 of the 8 output bytes form the MAC.
			System.arraycopy(sResult3, 0, finalResult, 0, 4);

			_printByteArray(finalResult, "finalResult");
			
			returnResult = finalResult;
			
		} catch (NoSuchAlgorithmException e) {
			if (DebugConfig.DEBUG) {
				log.e("getMAC()->NoSuchAlgorithmException", e);
			}
		} catch (NoSuchPaddingException e) {
			if (DebugConfig.DEBUG) {
				log.e("getMAC()->NoSuchPaddingException", e);
			}
		}
		
		return returnResult;
	}

	private static void _printByteArray(byte[] baIn, String name) {

		if (DebugConfig.DEBUG) {
			log.i("printByteArray()->" + name + ".len::" + baIn.length);
		}

		String s = "";
		// Java bytes are signed, so values print as signed decimals, e.g. 0x80 appears as -128.
		for (byte b : baIn) {

			s += b + ",";
		}

		if (DebugConfig.DEBUG) {
			log.i("printByteArray()->" + s);
		}
		
	}
}
