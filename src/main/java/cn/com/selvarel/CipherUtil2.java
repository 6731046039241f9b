package cn.com.selvarel;

import android.content.Context;

import cn.com.ellazo.WDKeyManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CipherUtil2 
{	
	
	public CipherUtil2()
	{
		
	}
	
	public static byte[] buffer = new byte[8];
	
	   /**
     * 异或运算： Byte.
     */
	
	public static byte xorByte(byte s1, byte s2) {
        // 两个字节进行异或运算时，都会先转成int类型的，即转之前两个字节内容相等，但转成int类型以后其内容会不等
        // 此时在强转为byte时，会因为不等而产生问题
        // 所以在进行异或之前都先0xff使其变成int以后还相同
        byte b = (byte) ((s1 & 0xff) ^ (s2 & 0xff));
        return b;
    }
	
	public static String bytesToHex(byte[] in, long len) 
    {
        String result= "";
        String hex;
        for (int i = 0; i < len; i++) 
        {
            hex = Integer.toHexString(in[i]& 0xFF);
             if(hex.length() == 1){//如果只有一位，前面补零
            	 hex = '0' + hex;
             }
             result+= hex.toUpperCase();
        }
        return result;
    }
	
	public static void cbcMac(byte[] source, int offset, byte[] in ,int len, byte[] out, byte[] SK)
	{
		int blockSize = 16;
		int dataLen = len;
		int blockCount = dataLen/16+1;	//计算需要的分组个数	
		byte[] p = new byte[16];
		int p_len = blockSize*blockCount+1;
		byte[] m = new byte[p_len];
		
		for(int i=0;i<len;i++)
		{
			m[i] = in[i];
		}
		m[len]=(byte) 0x80;
		
		byte[] temp = new byte[16];
		//first block before xor的源数据，不足补80
		for(int i=0;i<offset;i++)
		{
			temp[i] = source[i];		
		}
		if(offset < blockSize)
		{
			temp[offset] = (byte) 0x80;
		}
		for(int j =0;j<blockCount;j++)
		{
			System.arraycopy(m, j*16, p, 0, 16);
			//p分组需要异或的数据，temp需要异或或的来源于前一次分组之后的结果
			xorInto(temp, p, 16);
			WDKeyManager.getInstance((Context) null);
			WDKeyManager.mobileKeyApi.WDSM4ECB(0x01,SK,16,temp,temp);		
		}
		System.arraycopy(temp, 0, out, 0, 8);
	}
	
	static void xorInto(byte[] b, byte[] in, int len)
	{
		for(int i=0;i<len;i++)
		{
			b[i] ^= in[i];
		}
	}
	
    /**
     * 异或运算： byte[].
     */
    public static byte[] xorArrays(byte[] s1, byte[] s2) {
        byte[] output = null;
        int length = s1.length;

        if (length != s2.length) {
            // 数组大小不同时返回 null
        } else {
            output = new byte[length];
            for (int i = 0; i < length; i++) {
                output[i] = xorByte(s1[i], s2[i]);
            }
        }
        return output;
    }
	
	// 以 DES 分组链式计算 8 字节 MAC，末块用密钥后 8 字节解密后再加密
	public static byte[] desMac(byte[] source, byte[] in, int size, byte[] SK) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException 
	{
		byte[] k1 = new byte[8];
		byte[] key = new byte[8];
		byte[] plain = new byte[16];
		plain[8] = (byte) 0x80;
		byte[] crypted2 = null;
		int j = size/8;
		
		byte[] crypted = null;
		for(int i=0;i<8;i++)
			key[i] = source[i];
		
		for(int i=0;i<j;i++)
		{
			System.arraycopy(in, i*8, k1, 0, 8);
			System.arraycopy(xorArrays(key, k1), 0, key, 0, 8);
			System.arraycopy(DesHelper.desEncrypt(key, SK), 0, key, 0, 8);
		}
		bytesToHex(key,8);
		//循环结束后才开始处理最后一段挂尾的8个字节长度的数据
		if((size%8)!=0)
		{
			for(int i=j*8;i<size;i++)
				plain[i-j*8] = in[i];
			plain[size-j*8] = (byte) 0x80;
			int len = 8-(size-j*8+1);
			for(int i=0;i<len;i++)
			{
				plain[size-j*8+1+i] = (byte) 0x00;
			}	
			byte[] tik1 = new byte[8];
			System.arraycopy(plain, 0, tik1, 0, 8);
			System.arraycopy(xorArrays(key, tik1), 0, key, 0, 8);
			try {
				crypted = DesHelper.desEncrypt(key, SK);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.arraycopy(crypted, 0, key, 0, 8);
		}
		else
		{
			byte[] tik2 = new byte[8];
			System.arraycopy(plain, 8, tik2, 0, 8);
			System.arraycopy(xorArrays(key, tik2), 0, key, 0, 8);
			System.arraycopy(DesHelper.desEncrypt(key, SK), 0, key, 0, 8);
		}
		byte[] tik3 = new byte[8];	
		System.arraycopy(SK, 8, tik3, 0, 8);

		byte[] data = new byte[16];
		Arrays.fill(data, (byte) 8);
		System.arraycopy(key, 0, data, 0, 8);
		try {
			crypted2 = DesHelper.desDecrypt(key, tik3);
		} 
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} 
		catch (BadPaddingException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		System.arraycopy(crypted2, 0, key, 0, 8);
		System.arraycopy(DesHelper.desEncrypt(key, SK), 0, key, 0, 8);
		byte[] mac = new byte[8];
		System.arraycopy(key, 0, mac, 0, 8);
		return mac;
	}	
		
	
}
