/*
 * Wraps one shared SM2/SM3/SM4 proxy for Base64-framed encryption and decryption, SM2 key
 * generation and reading a key file. SM4 keys come from getrealRandom, which decrypts a transfer
 * key with a Rijndael instance keyed by a fixed salt and keeps the first 32 Base64 characters of
 * the result. Both encryptSM4 and decryptSM4 use this derivation, while decryptSM4Two uses the
 * given string's bytes as the key directly. getSecret returns hex key parts, tofx Base64-encodes
 * the private key, and getPrikey with getfx reverses that from a file.
 */
package ocx;

import com.qualelia.SMProxy;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class SMUtil {
	/**
	 * Shared by every method, so a key set on it by one call, such as SM2SetPriKey, stays in place
	 * for later calls.
	 */
	static SMProxy smp = new SMProxy();

	public static String decryptSM2B(String Private_Key,String stroutput0){
		String sm2cipher = null;
		smp.SM2SetPriKey(Private_Key,16);
		// A '+' in Base64 text becomes a space after URL form decoding, so spaces are turned back
		// into '+' before decoding.
		if(stroutput0.contains(" ")){
			stroutput0=stroutput0.replaceAll(" ", "+");
		}
		try {
			Base64 b=new Base64();
			byte[] tmp1=b.decodeBase64(stroutput0);
			byte[] decbytes=smp.SM2Cipher(tmp1,0);
			// The plaintext bytes are read as GBK; on any failure the trace is printed and null is
			// returned.
			sm2cipher=new String(decbytes, "gbk");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sm2cipher;
	}
	public static void encryptSM3(String strp){
		// getBytes uses the platform default charset, and the digest is only printed, never
		// returned.
		byte[] source=strp.getBytes();
		byte[] sm3HashValue=smp.SM3Hash(source);
		if(sm3HashValue != null) {
			smp.PrintByteArray(sm3HashValue);
		}
	}
	public static String encryptSM4(String strkey, String stsm4msg) {
		byte[] in=stsm4msg.getBytes();//需要加密的字符串
		// If getrealRandom returns null, this getBytes call throws NullPointerException.
		byte[] key=getrealRandom(strkey).getBytes();//此key对应getrealRandom中的realKey
		//加密
		byte[] sm4out=smp.SM4Cipher(in, key,1);
		Base64 b=new Base64();
		// Base64 makes the ciphertext carriable as text; decryptSM4 decodes it first.
		byte[] strsm4out=b.encode(sm4out);
		String strsm4out1=new String(strsm4out);
		
		return strsm4out1;
	}
	/**
	 * The two parts are joined before decryption, e.g. "ab" and "cd" give "abcd"; the salt differs
	 * from the one-argument version.
	 */
	public static String getrealRandom(String S_R,String C_R){
		String transferKey=S_R+C_R;
		String saltKey="SALT_KEY_PLACEHOLDER_32_CHARS_01";
		Base64 base64=new Base64();
		byte[] tmp = null;
		byte[] realKey = null;
		String realk=null;
		try {
			Rijndael aes256 = new Rijndael();
			// Bits are the salt length times 8, so a 32-character ASCII salt gives 256.
			aes256.makeKey(saltKey.getBytes(), saltKey.length() * 8);
			tmp = aes256.decryptArrayNP(transferKey.getBytes(), 0);
			realKey = new byte[32];
			// Needs at least 22 decrypted bytes, because 4 × ⌈22/3⌉ = 32 Base64 characters;
			// shorter output makes arraycopy throw IndexOutOfBoundsException.
			System.arraycopy(base64.encode(tmp), 0, realKey, 0, 32);
			aes256.makeKey(realKey, realKey.length * 8);
			// Base64 characters are ASCII, so getBytes on this string gives back the same 32
			// bytes.
			realk=new String(realKey, "utf-8");
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return realk;
	}
	public static String getrealRandom(String transferKey){
		// A different salt means the same transfer key derives a different key than the
		// two-argument version.
		String saltKey="SALT_KEY_PLACEHOLDER_32_CHARS_02";
		Base64 base64=new Base64();
		byte[] tmp = null;
		byte[] realKey = null;
		String realk=null;
		try {
			Rijndael aes256 = new Rijndael();
			aes256.makeKey(saltKey.getBytes(), saltKey.length() * 8);
			tmp = aes256.decryptArrayNP(transferKey.getBytes(), 0);
			realKey = new byte[32];
			System.arraycopy(base64.encode(tmp), 0, realKey, 0, 32);
			aes256.makeKey(realKey, realKey.length * 8);
			realk=new String(realKey, "utf-8");
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return realk;
	}
	public static String decryptSM4(String random,String strsm4out) throws DecoderException {
		byte[] sm4plain;
		Base64 b=new Base64();
		byte[] cipher=b.decodeBase64(strsm4out);
		// Same key derivation as encryptSM4, so text from encryptSM4 with the same key string
		// decrypts here.
		byte[] key=getrealRandom(random).getBytes();
		sm4plain=smp.SM4Cipher(cipher, key,0);
		String strdecrypt=new String(sm4plain);
		return strdecrypt;
	}
	public static String decryptSM4Two(String random,String strsm4out) throws DecoderException{
		byte[] sm4plain;
		Base64 b=new Base64();
		byte[] cipher=b.decodeBase64(strsm4out);
		// No derivation, so random must already hold valid SM4 key bytes.
		sm4plain=smp.SM4Cipher(cipher, random.getBytes(),0);
		String strdecrypt=new String(sm4plain);
		return strdecrypt;
	}
	public static String tofx(){
		String[] sec=getSecret();
		String x=sec[0]; //公钥X坐标
		String y=sec[1];//公钥Y坐标
		String pri=sec[2];//私钥

		System.out.println(x+"\n"+y);
		String fx=null;
		Base64 ba=new Base64();
		byte[] f=ba.encode(pri.getBytes());
		//base64编码后的私钥
		try {
			fx=new String(f,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return fx;
	}

	public static String getfx(String fx){
		Base64 b=new Base64();
		try {
			byte[] ss=b.decode(fx);
			// fx is reassigned only after decoding succeeds.
			fx=new String(ss,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fx;
	}

	//读取fx秘钥文件并还原其中base64编码的私钥

	public static String getPrikey(String fileName,String pwd){
		String fx;
        StringBuffer str = new StringBuffer("");
        try {
            FileInputStream fs = new FileInputStream(fileName);
            InputStreamReader isr = new InputStreamReader(fs);
            int tempchar;
            // Characters are read one at a time and '\r' is dropped, so CRLF and LF files yield
            // the same text.
            while ((tempchar = isr.read()) != -1) 
            {
                // 对于windows下,\r\n这两个字符在一起时,表示一个换行。
                // 但如果这两个字符分开显示时,会换两次行。
                // 因此,屏蔽掉\r,或者屏蔽\n。否则,将会多出很多空行。
            	char d=(char)tempchar;
                if (d != '\r') 
                {
                    str.append((char)tempchar);
                }
            }
            isr.close();
        } catch (Exception e) {
        	// On a read error, whatever text was read so far is still decoded.
        	System.out.println("\ufffd\ufffd\u0221fx\ufffd\u013c\ufffd\u02a7\ufffd\ufffd");
            e.printStackTrace();
        }
        fx=getfx(str.toString());
     	return fx;
		
	}

	public static String[] getSecret(){
		String[] s=new String[3];
		// If generation fails, all three entries stay null.
		if(smp.SM2Generatekey())
		{

			BigInteger[]   bipubkey=smp.SM2GetPubKey();
			BigInteger   biprikey=smp.SM2GetPriKey();
			// toString(16) gives lowercase hex with no leading zeros, so the lengths can vary.
			String strpubkeyx=bipubkey[0].toString(16);
			String strpubkeyy=bipubkey[1].toString(16);
			String strprikey=biprikey.toString(16);
			s[0]=strpubkeyx;
			System.out.println("x: "+s[0]);
			s[1]=strpubkeyy;
			System.out.println("y: "+s[1]);
			s[2]=strprikey;
		}
		return s;
	}

	public static void main(String[] args) throws DecoderException {

		String randomKey = "TRANSFER_KEY_PLACEHOLDER_32CH_01";
		String sm4sm2Str="9foCcKquWzCTHHemdgDP3Cq0p47g3WoPxaI5k+lqcLSZcws2GwBMXOeTV5S6CftXYn2Hjg8zQmzpnB8Uhe4SUaNKpbanDOKE2jO1EvNTi0Hq2mQ5ENKCq7cNGlHRfCvqGHv+bczBcuOteJ+zioUSPTd85b2ynAUTZlrJyXHuCo1wsV6eTTIymeS1o7LPjR7ZDmZuivOfoGH9XpEE3RNtMQww7yxAazHPaGFQHr+S9M3mbJFjuk974Mzn1FOsUHUhs13IhgNGmnEP6GToeNPveg==";
		// Decrypts the sample with the derived key and prints the result.
		String sm2Str=SMUtil.decryptSM4(randomKey,sm4sm2Str);
		System.out.println("sm2Str:"+sm2Str);
	}       
}
