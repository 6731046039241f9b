package com.solvetec.froadsqbk.base.libs.crypto;

/**
 * Title: CryptoUtils<br>
 * Description: tools for encrypt.<br>
 * <br>
 */
public class CryptoUtils {


    /**
     * hmac verify.
     *
     * @param explicit the explicit
     * @param cipher   the cipher
     * @param key      the key
     * @return true, if successful
     */
    public static boolean hmacVerify(byte[] explicit, byte[] cipher, byte[] key) {
        HmacSigner signer = new HmacSigner(HmacAlgorithm.HMAC_SHA1, explicit, cipher, key);
        boolean success = false;
        try {
            success = CryptoEngine.verify(signer);
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * hmac sign.
     *
     * @param explicit the explicit
     * @param key      the key
     * @return the byte[]
     */
    public static byte[] hmacSign(byte[] explicit, byte[] key) {
        byte[] hmac = null;
        HmacSigner signer = new HmacSigner(HmacAlgorithm.HMAC_SHA1, explicit, null, key);

        try {
            hmac = CryptoEngine.sign(signer);
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        return hmac;
    }

    /**
     * sm4 encrypt with padding mode pkcs5, and cipher mode ecb.
     *
     * @param explicit the explicit
     * @param key      the key
     * @return the byte[]
     */
    public static byte[] sm4EncryptPkcs5(byte[] explicit, byte[] key) {
        byte[] cipher = null;

        CipherParams params = new CipherParams(CipherMode.SM4_ECB_PKCS5PADDING, null,
                explicit, key);

        try {
            cipher = CryptoEngine.encrypt(params);
        } catch (CryptoException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * sm4 decrypt, no padding, and cipher mode ecb.
     *
     * @param cipher the cipher
     * @param key    the key
     * @return explicit text
     */
    public static byte[] sm4DecryptNoPadding(byte[] cipher, byte[] key) {
        byte[] explicit = null;

        CipherParams params = new CipherParams(CipherMode.SM4_ECB_NOPADDING,
                cipher, null, key);

        try {
            explicit = CryptoEngine.decrypt(params);
        } catch (CryptoException e) {
            e.printStackTrace();
        }

        return explicit;
    }

    /**
     * sm4 decrypt, padding mode pkcs5, and cipher mode ecb.
     *
     * @param cipher the cipher
     * @param key    the key
     * @return explicit text
     */
    public static byte[] sm4DecryptPkcs5(byte[] cipher, byte[] key) {
        byte[] explicit = null;

        CipherParams params = new CipherParams(CipherMode.SM4_ECB_PKCS5PADDING,
                cipher, null, key);

        try {
            explicit = CryptoEngine.decrypt(params);
        } catch (CryptoException e) {
            e.printStackTrace();
        }

        return explicit;
    }
}
