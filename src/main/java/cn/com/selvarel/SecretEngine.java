package cn.com.selvarel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecretEngine 
{
	private static SecretEngine instance = null;
	
	public int tagA = 1;
	public int tagB = 2;
	public int tagC = 3;
	public int tagD = 4;
	public int tagE = 5;
	
	public int tagF = 1;
	public int tagG = 2;
	public int tagH = 3;
	public int tagI = 4;
	public int tagJ = 5;
	public int tagK = 6;
	public int tagL = 7;
	
	public int tagM = 1;
	public int tagN = 2;
	public int tagO = 3;
	public int tagP = 4;
	public int tagQ = 5;
	public int tagR = 6;
	public int tagS = 7;
	
	public TripleDesHelper tripleDes = new TripleDesHelper();
	
	public static SecretEngine getInstance()
	 {
		 if(instance == null)
			 instance = new SecretEngine();
		 return instance;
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
    
    public static byte[] randomBytes(int length) {
		byte[] result = null;
		SecureRandom rnd = null;
		try {
			rnd = SecureRandom.getInstance("SHA1PRNG");
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (rnd != null) {
			result = new byte[length];
			rnd.nextBytes(result);
		}
		return result;
	}
    
	public static int readInt(byte[] input, int offset)
	{
		int result = 0;
		for (int i = offset; i < offset + 4; i++)
		{
			result = ((result << 8) | (input[i] & 0xff));
		}
		return result;
	}
	
	public byte[] digest(int hashtype, byte[] source, int length) {

		MessageDigest messageDigest = null;
		byte[] output = null;
		byte[] in = new byte[length];
		System.arraycopy(source, 0, in, 0, length);
		switch (hashtype) {
		case 2:
			HashHelper hHelper2 = new HashHelper();
			output = hHelper2.hash(in);
			break;
		case 3:
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} 
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			messageDigest.update(in);
			output = messageDigest.digest();
			break;
		case 4:
			try {
				messageDigest = MessageDigest.getInstance("SHA-1");
			} 
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			messageDigest.update(in);
			output = messageDigest.digest();
			break;
		case 5:
			try {
				messageDigest = MessageDigest.getInstance("SHA-256");
			} 
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			messageDigest.update(in);
			output = messageDigest.digest();

			break;
		case 6:
			try {
				messageDigest = MessageDigest.getInstance("SHA-384");
			} 
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			messageDigest.update(in);
			output = messageDigest.digest();
			break;
		case 7:
			try {
				messageDigest = MessageDigest.getInstance("SHA-512");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			messageDigest.update(in);
			output = messageDigest.digest();
			break;
		default:
			break;
		}
		return output;
	}
    
	// 密钥数据占位，请替换为实际值
    byte[] seedBytes = new byte[128];
	
	// 密钥数据占位，请替换为实际值
    byte[] sboxKeys = new byte[128];
	
	int blockSize;
	{
		blockSize = 256;
	}
	
	// 由输入（8 到 64 字节）派生 16 字节结果，长度不符时返回 null
	public byte[] scramble(byte[] in, int length)
	{
		int bSize = blockSize;	
		if(length <= 64 && length >= 8)
		{				
			int i,j;
			byte[] s = new byte[bSize];
			byte[] t = new byte[bSize];
			byte[] k = new byte[bSize];
			byte[] k2 = new byte[bSize];
			byte tmp;
			byte[] len = new byte[4];
			bytesToHex(in,16);
			k = deriveKey(bSize, in, length);
			bytesToHex(k,16);
			for(i=0;i<bSize;i++)
			{
				s[i] = (byte)i;
				t[i] = (byte)in[i%length];
			}
			j=0;
			len  = new byte[4];
			k2 = new byte[4];
			for(i=0;i<bSize;i++)
			{
				len[3] = s[i];
				k2[3] = t[i];
				j = (j+(readInt(len,0))+(readInt(k2,0)))%bSize;
				tmp = t[i];
				t[i] = t[j];
				t[j] = tmp;
			}
			byte[] k4;
			byte[] k5 = new byte[32];
			k4 = digest(tagD, t, bSize);
			bytesToHex(k4,16);
			System.arraycopy(sboxKeys, 46, k5, 0, 32);
			bytesToHex(k5,16);
			byte[] k6 = new byte[0];
			try {
			k6 = TripleDesHelper.desEncryptCbc(k4, k5, k);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			bytesToHex(k6,16);
			byte[] k7 = new byte[16];
			System.arraycopy(k6, bSize-32, k7, 0, 16);
			bytesToHex(k7,16);
			return k7;
		}
		else
		{
			return null;
		}
	}
	
	// 仅当 length 为 256 且 size 非 0 时派生密钥，否则返回 null
	byte[] deriveKey(int length,byte[] source,int size)
	{
    	byte[] l = new byte[length];	
    	byte[] k = null;
    	int i,seedValue;
    	byte[] k3 = null;
    	
    	// 密钥数据占位，请替换为实际值
    	byte[] seed = new byte[16];
    	if(length==256 && size!=0)
    	{
    		bytesToHex(source,8);
    		byte[] tmp = new byte[4];
    		for(i=0;i<length;i++)
    		{
    			tmp[3] = (byte)(seed[i%16]);
    			seedValue = readInt(tmp, 0);
    			l[i] = source[(seedValue*i)%size];	
    		}
    		bytesToHex(l,8);
    		for(i=0;i<length;i++)
    		{
    			l[i] = (byte)(l[i] ^ sboxKeys[i%128]);
    		}
    		bytesToHex(l,8);
    		byte[] k_temp = new byte[16];
    		for(i=0;i<16;i++)
    		{
    			for(i=0;i<16;i++)
    			{    			
    				k_temp[i] = (byte)(seed[i] ^ sboxKeys[32+i]);
    			}
    		}
    		bytesToHex(k_temp,8);
    		k = null;
    		try 
    		{
    			
    			k = TripleDesHelper.desEncryptEcb(k_temp, l);
				
    		} 
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			return k3;
    		}
    		bytesToHex(k,(long) k.length);
    		byte[] k4 = digest(tagC,k,length);
    		if(null != k4)
    		{
    			bytesToHex(k4,8);
    			try {
    				
    				k3 = TripleDesHelper.desEncryptCbc(k_temp, k4, k);
    				
				} catch (Exception e) {
					e.printStackTrace();
					return k3;
				}
    			bytesToHex(k3,8);
    		}
    	}
    	return k3;		
	}
}
