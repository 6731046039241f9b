/*
 * Static wrappers around KeyExchangeParams for SM2 signature verification, signature-result
 * handling, encryption and decryption. Each call builds a new KeyExchangeParams and returns its
 * result unchanged, so no state is kept between calls. The three-argument verifySign supplies a
 * fixed user ID decoded from SM2UserId. main runs one encrypt-then-decrypt round with fixed hex
 * inputs and prints both results as hex.
 */
package com.solvetec.eid.utils.np;

import com.solvetec.eid.utils.KeyExchangeParams;

public class SM2Util {	
	private static final String TAG = "SM2Util";
    /**
     * This is hex text, and FCharUtils decodes it before it is used as the signer identity in
     * verifySign.
     */
    public final static String SM2UserId = "11111111111111111111111111111111";

    /**
     * Use this overload only for signatures made under the default identity; a signature made
     * under any other ID needs the four-argument form.
     */
    public static boolean verifySign(byte[] srcData, byte[] sm2Signature, byte[] sm2PubKey){
        return verifySign(FCharUtils.hexString2ByteArray(SM2UserId), srcData, sm2Signature, sm2PubKey);
    }

    public static boolean verifySign(byte[] IdentID, byte[] SrcData, byte[] Signature, byte[] pubkey){
    	KeyExchangeParams mKeyExchangeParams = new KeyExchangeParams();
    	boolean retvalue = mKeyExchangeParams.verifySm2Sign(IdentID, SrcData, Signature, pubkey);
        return retvalue;
    }

    public static byte[] dealSm2SignResultC(byte[] c){
    	KeyExchangeParams mKeyExchangeParams = new KeyExchangeParams();
        byte[] b = mKeyExchangeParams.dealSignResultC(c);
        return b;
    }
    
    public static byte[] dealSm2SignResultAdd(byte[] c){
    	KeyExchangeParams mKeyExchangeParams = new KeyExchangeParams();
        byte[] b = mKeyExchangeParams.dealSignResultAdd(c);
        return b;
    }
    public static byte[] encrypt(byte[] doFinal, byte[] bytes, boolean sm2, int zv){
    	KeyExchangeParams mKeyExchangeParams = new KeyExchangeParams();
        byte[] b = mKeyExchangeParams.sm2Encrypt(doFinal, bytes, sm2, zv);
        return b;
    }

    public static byte[] decrypt(byte[] doFinal, byte[] bytes, boolean sm2, int zv){
        KeyExchangeParams mKeyExchangeParams = new KeyExchangeParams();
        return mKeyExchangeParams.sm2Decrypt(doFinal, bytes, sm2, zv);
    }

    public static void main(String[] args) {
    	byte[] doFinal = FCharUtils.hexString2ByteArray("488D698BA35572195ACC4D191AB76DB2026C1FF380DC809F01128467789A5BE3B5902996600D2B970A11B2E9B6C4EF7054DC0EC0B45B9274B89507CBD4EB203F");
    	byte[] bytes = FCharUtils.hexString2ByteArray("31323334353637383132333435363738");

    	// The same zv and sm2 flag are passed to both encrypt and decrypt, so the round trip runs
    	// with matching settings.
    	int zv = 3;
    	byte[] doFinal1 = encrypt(doFinal, bytes, true, zv);

    	String sm2EncData = FCharUtils.bytesToHexStr(doFinal1);
    	System.out.println("sm2EncData:"+sm2EncData);

    	byte[] doFinal2 = FCharUtils.hexString2ByteArray("536525DA2679BA00E21209CE004CE6EF9572179FD2279AE5034BE92B13D10D68");
    	// The decrypt input is the hex text printed above, decoded back to bytes, so the
    	// ciphertext itself is what flows into decryption.
    	byte[] bytes2 = FCharUtils.hexString2ByteArray(sm2EncData);
    	byte[] doFinal3 = decrypt(doFinal2, bytes2, true, zv);
    	String sm2DecData = FCharUtils.bytesToHexStr(doFinal3);
    	System.out.println("sm2DecData:"+sm2DecData);

    }
}
