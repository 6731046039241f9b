package cn.com.selvarel;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaHelper {
	private static Cipher rsaCipher;
	
	 static {
		  try {
			   rsaCipher = Cipher.getInstance("RSA");
		  }
		  catch(NoSuchAlgorithmException nsae) {
		   	  nsae.printStackTrace();
		  }
		  catch(NoSuchPaddingException nspe) {
			   nspe.printStackTrace();
		  }
	 }
	 
	 //把c，转换成一个十六进制
	 private static int hexDigitValue(char c)
	 {
	  if(c >= '0' && c <= '9')
	   return c - '0';
	  if(c >= 'a' && c <= 'f')
	   return (c - 'a') + 10;
	  if(c >= 'A' && c <= 'F')
	   return (c - 'A') + 10;
	  else
	   throw new IllegalArgumentException("parameter \"" + c + "\"is not hex number!");
	 }

	 public static PublicKey buildPublicKey(String modulus, int length) throws NoSuchAlgorithmException, InvalidKeySpecException {
		 String head = ((128 == length) ? ("30819F300D06092A864886F70D010101050003818D003081890281810"+ "0") : ("30819F300D06092A864886F70D010101050003818D003082010a02820101"+ "00"));
		  
		 String tmp = head + modulus + "0203010001";   
		 byte[] lk = hexToBytes(tmp);
		 
		 X509EncodedKeySpec pubKey = new X509EncodedKeySpec(lk);
		 return KeyFactory.getInstance("RSA").generatePublic(pubKey);
	 }

	 private static byte[] hexToBytes(String s)
	 {
	  byte byteArrayRet[] = null;
	  if(s == null)
	   throw new IllegalArgumentException("binary string is null");
	  char characterArray[] = s.toCharArray();
	  byteArrayRet = new byte[characterArray.length / 2];
	  int i = 0;
	  for(int j = 0; i < characterArray.length; j++)
	  {
	   byte byteTmp = (byte)((hexDigitValue(characterArray[i]) << 4) | hexDigitValue(characterArray[i + 1]));
	   byteArrayRet[j] = byteTmp;
	   i += 2;
	  }

	  return byteArrayRet;
	 }
	 
	 
	 public static byte[] rsaEncrypt(PublicKey key, byte[] bytes) {
		  try {
		    rsaCipher.init(Cipher.ENCRYPT_MODE, key);
		    return rsaCipher.doFinal(bytes);
		  }
		  catch(InvalidKeyException ike) {
		    ike.printStackTrace();
		  }
		  catch(IllegalBlockSizeException ibse) {
			    ibse.printStackTrace();
		  }
		  catch(BadPaddingException bpe) {
		    bpe.printStackTrace();
		  }
		  return null;
	 }
	 
	 // 00 02 FF..FF 00 后接数据，补足 128 字节
	 public byte[] padPkcs1(byte[] lk, int KeyBitLength)
	 {
	  int KeyByteLen = 128;
	  int i;
	  byte[] lk_temp = new byte[KeyByteLen];
	  lk_temp[0] = 0x00;
	  lk_temp[1] = 0x02;
	  for(i = 2;i < KeyByteLen-KeyBitLength-1;i++)
	   lk_temp[i] = (byte) 0xff;
	  i++;
	  lk_temp[i] = 0x00;
	  System.arraycopy(lk, 0, lk_temp,  i, KeyBitLength);
	  return lk_temp;
	 }
}
