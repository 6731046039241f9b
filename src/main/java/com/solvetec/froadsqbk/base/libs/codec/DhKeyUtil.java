/*
 * Provides Diffie-Hellman key generation and agreement on the BouncyCastle provider, along with
 * AES, MD5, XOR and XTEA-based unwrapping of hex data. In one path generateDhKeyMap returns the
 * raw p, g and y values together with the private key. computeSharedSecret then takes p, g and y
 * of the other side's public key plus that private key, derives an AES key by agreement, and uses
 * it to XTEA-decrypt a hex string. The other path works on encoded keys: a pair is created or
 * derived from encoded parameters, its X.509 and PKCS#8 encodings are exported, and dhSharedSecret
 * consumes them.
 */
package com.solvetec.froadsqbk.base.libs.codec;

import com.alibaba.fastjson.JSON;
import com.solvetec.froadsqbk.android.utils.SQLog;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Description:
 * 迪菲-赫尔曼(DH)密钥协商、AES加解密及相关的辅助方法。
 */
public class DhKeyUtil {

    /**
     * 日志前缀
     */
    private static final String LOG_TAG = "com.solvetec.froadsqbk.base.libs.d.b.b.c";

    /**
     * 迪菲-赫尔曼算法[Diffie-Hellman DH]密钥算法名称 公钥名称 私钥密钥名称 AES加密方式
     */
    public static final String DH_ALGORITHM = "DH";
    public static final String AES_ALGORITHM = "AES";
    private static final String PUBLIC_KEY_NAME = "DHPublicKey";
    private static final String PRIVATE_KEY_NAME = "DHPrivateKey";

    /**
     * 密钥长度(以位为单位)
     */
    private static final int KEY_SIZE = 128;

    /**
     * Both arguments are hex-decoded, and the second is XTEA-decrypted with the first as key. The
     * text is built with the platform charset, and trim strips every character at or below U+0020
     * from both ends, so trailing zero bytes disappear too.
     */
    public static String decryptHexString(String hexDedeKey, String hexPin) {
        byte[] dedebyte = HexUtil.fromHexString(hexPin);
        byte[] kek = HexUtil.fromHexString(hexDedeKey);
        byte[] pin = XteaCipher.xteaDecrypt(dedebyte, kek);
        return new String(pin).trim();
    }

    public static Map<String, Object> generateDhKeyMap() {
        Map<String, Object> keyMap = null;
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(DH_ALGORITHM, new BouncyCastleProvider());
            // Requests a 124-bit modulus (KEY_SIZE minus 4), not the 128 used by
            // generateDhKeyPair.
            keyPairGenerator.initialize(KEY_SIZE - 4);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();
            BigInteger p = publicKey.getParams().getP();
            BigInteger g = publicKey.getParams().getG();
            BigInteger yKey = publicKey.getY();                   //公钥值Y
            keyMap = new HashMap<>();
            // The private key sits under d and the BigInteger parameters under p, g and y. A
            // caller must keep d to pass it later to computeSharedSecret.
            keyMap.put("d", (DHPrivateKey) keyPair.getPrivate());
            keyMap.put("p", p);
            keyMap.put("g", g);
            keyMap.put("y", yKey);
            // 日志中不输出私钥
            Map<String, Object> publicPart = new HashMap<>(keyMap);
            publicPart.remove("d");
            final String encodeKeyMapBase64Str = JSON.toJSONString(publicPart);
            SQLog.d(LOG_TAG, "GenerateKey>>>keyMap:" + encodeKeyMapBase64Str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null when the DH algorithm is unavailable, so callers must check before reading
        // entries.
        return keyMap;
    }

    public static Map<String, String> computeSharedSecret(BigInteger pBigInteger, BigInteger gBigInteger, BigInteger yBigInteger,
                                                    String hexPin, DHPrivateKey dhPrivateKey) {
        // The map is created before the try, so a caught exception yields an empty map (without
        // deP or shKey) instead of null.
        Map<String, String> resultMap = new HashMap<>();
        try {
            KeyAgreement keyAgree = KeyAgreement.getInstance(DH_ALGORITHM, new BouncyCastleProvider());
            // 根据公钥参数生成公钥
            DHPublicKeySpec dhPublicKeySpec = new DHPublicKeySpec(pBigInteger, gBigInteger, yBigInteger);
            KeyFactory keyFactory = KeyFactory.getInstance(DH_ALGORITHM, new BouncyCastleProvider());
            DHPublicKey publicKey = (DHPublicKey) keyFactory.generatePublic(dhPublicKeySpec);
            keyAgree.init(dhPrivateKey);
            keyAgree.doPhase(publicKey, true);

            //生成AES共享密钥
            SecretKey secretKey = keyAgree.generateSecret(AES_ALGORITHM);
            // Asking for an AES secret turns the agreed value into an AES key. Its encoded bytes
            // serve both as the hex shKey and as the XTEA key for hexPin.
            byte[] secretKeyByte = secretKey.getEncoded(); //共享密钥
            String sharedKey = HexUtil.toHexString(secretKeyByte);
            //用共享密钥以XTEA解密传入的十六进制数据
            byte[] dedebyte = HexUtil.fromHexString(hexPin);
            byte[] rawKey = XteaCipher.xteaDecrypt(dedebyte, secretKeyByte);
            String deP = new String(rawKey).trim();

            resultMap.put("deP", deP);
            resultMap.put("shKey", sharedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    //根据对方公钥的参数生成本地密钥对
    public static Map<String, Key> generateKeyPairFromEncoded(byte[] publicKeyEncoded) throws Exception {
        // A 根据公钥编码实例化公钥
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyEncoded);
        KeyFactory keyFactory = KeyFactory.getInstance(DH_ALGORITHM);

        DHPublicKey dhPublicKey = (DHPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);

        DHParameterSpec dhParameterSpec = dhPublicKey.getParams();

        //B 根据A提供的公钥参数生成密钥对
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyFactory.getAlgorithm(), new BouncyCastleProvider());
        // Reusing the other side's p and g is what lets the two key pairs agree. Keys generated on
        // different parameters could not complete doPhase.
        keyPairGenerator.initialize(dhParameterSpec);

        KeyPair keyPair = keyPairGenerator.genKeyPair();

        // B本地密钥
        DHPublicKey localPublicKey = (DHPublicKey) keyPair.getPublic();
        DHPrivateKey localPrivateKey = (DHPrivateKey) keyPair.getPrivate();

        Map<String, Key> keyMap = new HashMap<String, Key>();
        // These are the same map names that getPublicKeyEncoded and getPrivateKeyEncoded read
        // back.
        keyMap.put(PUBLIC_KEY_NAME, localPublicKey);
        keyMap.put(PRIVATE_KEY_NAME, localPrivateKey);

        return keyMap;
    }

    public static byte[] getPrivateKeyEncoded(Map<String, Key> keyMap) {
        //取出密钥对中的私钥
        Key key = keyMap.get(PRIVATE_KEY_NAME);
        // Throws NullPointerException when the map lacks the private entry. A DH private key
        // encodes as PKCS#8, the form dhSharedSecret parses.
        return key.getEncoded();
    }

    public static byte[] xorBytes(byte[] b1, byte[] b2) {
        // The result is always 16 bytes. Index i of b1 is XORed with index i of b2 up to
        // b1.length, so b1 must be at most 16 bytes and b2 at least as long as b1. Remaining
        // positions stay zero; for example, {0x0F} with {0xFF} gives 0xF0 followed by 15 zeros.
        byte[] xorBytes = new byte[128 / 8];
        for (int i = 0; i < b1.length; i++) {
            xorBytes[i] = (byte) (b1[i] ^ b2[i]);
        }
        return xorBytes;
    }

    //生成DH密钥对
    public static Map<String, Key> generateDhKeyPair() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(DH_ALGORITHM, new BouncyCastleProvider());
        keyPairGenerator.initialize(KEY_SIZE);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        // 公钥
        DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();

        // 私钥
        DHPrivateKey privateKey = (DHPrivateKey) keyPair.getPrivate();

        Map<String, Key> keyMap = new HashMap<String, Key>();
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);

        return keyMap;
    }

    public static byte[] getPublicKeyEncoded(Map<String, Key> keyMap) throws Exception {
        Key key = keyMap.get(PUBLIC_KEY_NAME);
        return key.getEncoded();
    }

    public static byte[] md5Digest(byte[] raw) {
        byte[] digestEn = null;
        MessageDigest md5 = null;
        try {
            // A successful call returns the 16-byte MD5 digest. On any exception the trace is
            // printed and null is returned.
            md5 = MessageDigest.getInstance("MD5");
            md5.update(raw);
            digestEn = md5.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digestEn;
    }

    //AES解密
    public static byte[] aesDecrypt(byte[] raw, byte[] key) throws Exception {
        // 恢复密钥
        SecretKey secretkey = new SecretKeySpec(key, AES_ALGORITHM);
        // Cipher完成加密或解密工作类
        Cipher cipher = Cipher.getInstance(secretkey.getAlgorithm());
        // 对Cipher初始化，解密模式
        cipher.init(Cipher.DECRYPT_MODE, secretkey);

        // The transformation is plain AES, so the provider's default mode and padding apply.
        // aesEncrypt relies on the same defaults, which is what lets the two methods pair up.
        return cipher.doFinal(raw);
    }

    //AES加密
    public static byte[] aesEncrypt(byte[] raw, byte[] key) throws Exception {
        // 还原密钥
        SecretKey secretkey = new SecretKeySpec(key, AES_ALGORITHM);
        // Cipher完成加密或解密工作类
        Cipher cipher = Cipher.getInstance(secretkey.getAlgorithm());
        // 对Cipher初始化，加密模式
        cipher.init(Cipher.ENCRYPT_MODE, secretkey);
        return cipher.doFinal(raw);
    }

    //由编码后的对方公钥和本地私钥协商出共享密钥
    public static byte[] dhSharedSecret(byte[] publicKeyEncoded, byte[] agreedPrivateKeyEncoded) throws Exception {

        // One KeyFactory parses both the X.509 public key and the PKCS#8 private key. Both keys
        // must share DH parameters, or doPhase throws.
        KeyFactory keyFactoryB = KeyFactory.getInstance(DH_ALGORITHM);
        // 解析B的公钥(X509编码)
        X509EncodedKeySpec x509KeySpecB = new X509EncodedKeySpec(publicKeyEncoded);
        PublicKey publicKeyB = keyFactoryB.generatePublic(x509KeySpecB);

        // 解析本地私钥(PKCS8编码)
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(agreedPrivateKeyEncoded);
        PrivateKey privateKeyA = keyFactoryB.generatePrivate(pkcs8EncodedKeySpec);

        // 实例化迪菲-赫尔曼密钥协商
        KeyAgreement keyAgree = KeyAgreement.getInstance(keyFactoryB.getAlgorithm(), new BouncyCastleProvider());

        // 用本地私钥初始化
        keyAgree.init(privateKeyA);

        keyAgree.doPhase(publicKeyB, true);

        //生成共享密钥
        SecretKey secretKey = keyAgree.generateSecret(DH_ALGORITHM);
        // The secret is requested under the DH name rather than AES as in computeSharedSecret, and
        // its encoded bytes are returned unchanged.
        byte[] encodedKey = secretKey.getEncoded();

        return encodedKey;
    }
}
