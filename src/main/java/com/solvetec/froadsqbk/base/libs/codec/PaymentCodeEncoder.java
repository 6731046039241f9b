/*
 * Builds a numeric payment code from a fund account, card index and two amounts. encodePaymentCode
 * picks a random seed and the current time step, then computes an HmacSHA1 over those inputs,
 * keyed by the time step and seed, and reduces it to a 19-bit index. It packs the card index,
 * amounts, seed and index into a bit string and encrypts that with the injected PaymentCipher,
 * keyed by the time step and account. The account digits joined to that result are then
 * RSA-encrypted with the stored modulus, and the prefix "9", device bind index and suffix wrap the
 * output.
 */
package com.solvetec.froadsqbk.base.libs.codec;

import android.annotation.SuppressLint;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 支付码编码器
 *@description
 * 1. 使用HmacSHA1作为HMAC算法
 * 2. 使用RSA公钥(指数65537)对结果加密,这样就转换成了数字文本
 *
 */
public class PaymentCodeEncoder {
	
	private static final String logTag = "e";
	
	/**
	 * 对称加密使用的对象
	 */
	private PaymentCipher signer;
	
    /**
     * 给支付码加密所用RSA的模
     */
    private BigInteger modulus;

    /**
     * RSA公钥指数
     */
    private static final BigInteger publicExponent = BigInteger.valueOf(65537);
    
    /**
     * 时间片段的长度(秒),用于控制HMAC每次的变化值
     */
    public static int timeStepSeconds = 60;
    
    private static final long truncateMask = 0x07FFFF;

    /**
     * 默认位数
     */
    public static final int defaultDigits = 10;

    /**
     * 所有的支付码的头都为9
     */
    public static final String paymentPrefix = "9";

    public StringBuilder buffer = new StringBuilder();

    /**
     * Both arguments are kept as given; encodePaymentCode uses signer for the symmetric step and
     * modulus for the RSA step, so neither may be null when encoding.
     */
    public PaymentCodeEncoder( PaymentCipher signer , BigInteger modulus) {
        this.signer = signer;
        this.modulus = modulus;
    }
    

    /**
     *
     * 计算HMAC并对modValue取模
     * 数据: 资金账户 + 随机种子 + 卡索引 + 时间片段 + hb + jf
     * 密匙: 时间片段 + 随机种子
     * @param payId 资金账户
     * @param randomSeed 随机种子,用于控制每次都不一样
     * @param id 卡索引
     * @param timestamp 时间片段
     * @param modValue 取模的值
     * @param hb 账户使用的惠币数额
     * @param jf 账户使用的积分数额
     *
     * @return
     */
    private int computeHmacIndex(long payId, Integer randomSeed, Integer id, Integer timestamp, Long modValue, Integer hb, Integer jf) {
    	
    	// The account takes 8 bytes, while the other fields go through CodecUtils.intToBytes; the
    	// offsets below are summed from each array's actual length, so they follow whatever length
    	// that returns.
    	byte[] payIdHex = CodecUtils.longToBytes(payId, 8);
    	byte[] idHex = CodecUtils.intToBytes(id);
    	
    	//随机数
        byte[] randomSeedHex = CodecUtils.intToBytes(randomSeed);
    	
    	//时间片段
        byte[] timestampHex = CodecUtils.intToBytes(timestamp);
        
        //hb
        byte[] hbHex = CodecUtils.intToBytes(hb);

        //jf
        byte[] jfHex = CodecUtils.intToBytes(jf);


        int len = payIdHex.length + idHex.length + randomSeedHex.length 
        		+ timestampHex.length+ hbHex.length + jfHex.length;

        // The HMAC key holds only the time step and seed, so the same other inputs in another time
        // step or with another seed give a different index.
        int ksLen = randomSeedHex.length + timestampHex.length;
        byte[] data = new byte[len];
        byte[] ksData = new byte[ksLen];
        
        SecretKeySpec secretKey;
        Mac mac ;
        BigInteger integer;
        BigInteger modV;
        int result = 0;
        // Message order is account, seed, card index, time step, hb, jf; each destination offset
        // is the sum of the lengths already copied.
        System.arraycopy(payIdHex, 0, data, 0, payIdHex.length);
        System.arraycopy(randomSeedHex, 0, data, payIdHex.length, randomSeedHex.length);
        System.arraycopy(idHex, 0, data, payIdHex.length + randomSeedHex.length, idHex.length);
        System.arraycopy(timestampHex, 0, data, payIdHex.length + randomSeedHex.length + idHex.length, timestampHex.length);
        System.arraycopy(hbHex, 0, data, payIdHex.length + randomSeedHex.length + idHex.length + timestampHex.length, hbHex.length);
        System.arraycopy(jfHex, 0, data, payIdHex.length + randomSeedHex.length + idHex.length + timestampHex.length + hbHex.length, jfHex.length);
        
        // Key order is time step then seed, the reverse of their order inside the message.
        System.arraycopy(timestampHex, 0, ksData , 0 , timestampHex.length);
        System.arraycopy(randomSeedHex, 0,ksData , timestampHex.length , randomSeedHex.length);
        secretKey = new SecretKeySpec(ksData, "HmacSHA1");
        try {
        	mac = Mac.getInstance("HmacSHA1");
        	mac.init(secretKey);
        	integer = toBigInteger(mac.doFinal(data));
        	modV = BigInteger.valueOf(modValue);
        	// The value from toBigInteger is never negative, so mod yields 0 to modValue-1; with
        	// 0x07FFFF that is 0 to 524286, which fits in 19 bits and in an int.
        	result = integer.mod(modV).intValue();
		} catch (NoSuchAlgorithmException e) {
			// On any exception result keeps its initial 0, so the caller receives index 0 instead
			// of an error.
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

        return result;
    }

    /**
     * 这里默认情况下,都是支持正数
     *
     * @param bytes
     * @return
     */
    private BigInteger toBigInteger(byte[] bytes) {
        // Parsing a hex string with radix 16 reads the bytes as unsigned, e.g. {0xFF} gives 255
        // rather than the -1 that new BigInteger(byte[]) would give.
        return new BigInteger(HexUtil.toHexString(bytes) , 16);
    }

    /**
     *
     * 随机生成AES密匙
     *
     */
    @SuppressLint("TrulyRandom")
	public static byte[] generateAesKey() throws Exception
    {
        // Returns the 16 raw bytes of a newly generated 128-bit AES key; nothing else in this
        // class calls it.
        final KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        return kgen.generateKey().getEncoded();
    }


    /**
     *
     * 返回十六进制字符对应的数值
     *
     * @param ch
     * @return
     */
    private static byte hexValue(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }
    
    /**
     * 将HEX转换为BYTE流,空串时返回null
     */
    public static byte[] hexToBytes(String hex){
    	// Null and "" both return null. Each two characters form one byte, high nibble first, e.g.
    	// "a1" becomes "A1" and then byte 0xA1; with an odd length the last character is dropped
    	// because len rounds down.
    	byte[] result = null;
    	if (hex == null || hex.equals("")) {
    		return result;
    	}
    	hex = hex.toUpperCase();
        int len = (hex.length() / 2);
        char[] chars = hex.toCharArray();
        result = new byte[len];
        for (int i = 0; i < len; i++) {
        		int pos = i * 2;
        		result[i] = (byte) (hexValue(chars[pos]) << 4 | hexValue(chars[pos + 1]));
		}
        return result;
    }

    /**
     *
     * @param inPayId           资金账户
     * @param fid               卡索引
     * @param hb				所需要结算的惠币明文
     * @param jf				所需要结算的积分明文
     * @param deviceBindIndex   设备绑定标识
     * @param suffix            附加在支付码末尾的内容
     * @return
     */
    public String encodePaymentCode(long inPayId, int fid, int hb, int jf, String deviceBindIndex, String suffix) {
    	SQLog.d(logTag," enCoder payNumber  " + inPayId + " cardIndex " + fid
    			+ " hb " + hb + " jf " + jf + " deviceBindIndex " + deviceBindIndex);

    	// The seed is later written as 7 bits. The time step counts whole periods since the epoch,
    	// e.g. 1,200,000,000,000 ms with 60-second steps gives 20,000,000; timeStepSeconds is
    	// static, so changing it affects every encoder.
    	Integer randomSeed = CodecUtils.randomInt(127); 
    	Integer timestamp = (int)(System.currentTimeMillis() / 1000 / timeStepSeconds);


        /**
         * 获取当前的HMAC
         */
    	Integer hmacIndex = computeHmacIndex(inPayId, randomSeed, fid, timestamp , 0x07FFFFL , hb , jf);
    	
    	// These binary strings are concatenated as card index (4 bits), hb, jf, seed (7 bits) and
    	// HMAC index (19 bits) before fromBinaryString turns them into bytes.
    	final String binaryHmacIndex = Integer.toBinaryString(hmacIndex);
        final String binaryMdeId = Integer.toBinaryString(fid);
        final String binaryRandomSeed = Integer.toBinaryString(randomSeed);
        final String binaryHb = Integer.toBinaryString(hb);//惠币
        final String binaryJf = Integer.toBinaryString(jf);//积分
        
        /**
         * 生成二进制串
         * 
         * fid(4位) + hb + jf + RandomSeed(7位) + HMAC(19位)
         */

        byte[] result = HexUtil.fromBinaryString(
        		CodecUtils.padLeftWith(binaryMdeId, 4, "0")
        		+ CodecUtils.padLeftWith(binaryHb, hb , "0") 
        		+ CodecUtils.padLeftWith(binaryJf, jf, "0") 
        		+ CodecUtils.padLeftWith(binaryRandomSeed, 7, "0") 
        		+ CodecUtils.padLeftWith(binaryHmacIndex, 19, "0"));

        // The cipher key is the decimal time step followed by the account digits, as bytes, fitted
        // to the cipher's block length by leftPad, so decoding needs the same time step and
        // account.
        byte [] diPaymentCode = signer.encrypt(
        		//需要加密的内容
        		result, 
        		//辅助密匙: 时间片段和资金账户,左侧以0xFF补足块长度
        		leftPad((timestamp + String.valueOf(inPayId)).getBytes(),signer.getBlockLength() , (byte) 0XFF));

        String identity = String.valueOf(inPayId);
        // 加密后的结果
        String enCryptCode = toBigInteger(diPaymentCode).toString();
        // The symmetric result is read as an unsigned decimal and padded with '0' through
        // padLeftWith at width 10 before being appended to the account digits.
        enCryptCode = CodecUtils.padLeftWith((enCryptCode), (10), "0");

        /**
         * 使用RSA公钥对资金账户和加密后的结果加密
         */
        BigInteger bigInteger = new BigInteger(identity + enCryptCode);
        // The RSA input is the account digits followed by that decimal, e.g. account 123 and
        // 0000004567 give 1230000004567; it must stay below modulus, or the value recovered from
        // the ciphertext will not equal it.
        bigInteger = bigInteger.modPow(publicExponent, modulus);
        // The RSA result is padded with '0' to width 19 and placed after the fixed prefix and
        // deviceBindIndex.
        final String resultPaymentCode = paymentPrefix + deviceBindIndex + CodecUtils.padLeftWith(bigInteger.toString() , 19 , "0") + suffix;
        SQLog.d(logTag," enCoder ecryptPaymentCode  " + resultPaymentCode);
        // The code starts with "9" and the padded number lies between the inner parts, so trim can
        // remove only trailing whitespace coming from suffix.
        return resultPaymentCode.trim();
    }
    /**
     * Returns exactly size bytes: a longer input keeps its last size bytes, and a shorter one is
     * right-aligned with the gap filled by s, e.g. 3 bytes into 8 gives five fill bytes then the
     * three input bytes.
     */
    public byte[] leftPad(byte[] str, int size, byte s) {
		byte[] re = new byte[size];
		if (str.length > size) {
			System.arraycopy(str, str.length - size, re, 0, size);
		} else {
			int before = size - str.length;
			System.arraycopy(str, 0, re, before, str.length);
			for (int i = 0; i < before; i++) {
				re[i] = s;
			}
		}
		return re;
	}
}
