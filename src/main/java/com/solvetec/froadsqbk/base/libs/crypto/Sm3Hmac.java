package com.solvetec.froadsqbk.base.libs.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Title: Sm3Hmac<br>
 * Description: sm3 hmac.<br>
 * <br>
 */
public class Sm3Hmac {

    /**
     * HMAC_PREFIX.
     */
    private static final String HMAC_PREFIX = "Hmac";

    /**
     * SM3_NAME.
     */
    private static final String SM3_NAME = "sm3";

    /**
     * SM3_ALGORITHM_ID.
     */
    private static final int SM3_ALGORITHM_ID = 1;

    /**
     * the digest algorithm id, 1 for SM3.
     */
    private int algorithm;

    /**
     * inner pad.
     */
    private byte[] innerPad;

    /**
     * outer pad.
     */
    private byte[] outerPad;

    /**
     * construct a SM3Hmac instance.
     *
     * @param algorithm the algorithm
     */
    private Sm3Hmac(int algorithm) {
        this.algorithm = algorithm;
    }


    /**
     * Returns the instance.
     *
     * @param algorithmName the algorithm name
     * @return the instance
     * @throws NoSuchAlgorithmException the no such algorithm exception
     */
    public static Sm3Hmac getInstance(String algorithmName) throws NoSuchAlgorithmException {
        if (algorithmName == null || "".equals(algorithmName)) {
            throw new IllegalArgumentException("missing algorithm");
        }
        String digestName = algorithmName.substring(HMAC_PREFIX.length());
        int algoId;
        if (SM3_NAME.equalsIgnoreCase(digestName)) {
            algoId = SM3_ALGORITHM_ID;
        } else {
            throw new NoSuchAlgorithmException(algorithmName + " not found");
        }
        return new Sm3Hmac(algoId);
    }

    /**
     * concat bytes.
     *
     * @param bytes1 the bytes1
     * @param bytes2 the bytes2
     * @return the byte[]
     */
    private static byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(bytes1);
            out.write(bytes2);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }

    /**
     * digest or null by algorithm.
     *
     * @param input the input
     * @return digest bytes.
     * @throws Exception the exception
     */
    private byte[] digestOrNull(byte[] input) throws Exception {
        switch (algorithm) {
            case SM3_ALGORITHM_ID:
                return digest(input);
            default:
                return null;
        }
    }

    /**
     * sm3 digest.
     *
     * @param input the input
     * @return hash bytes.
     * @throws Exception the exception
     */
    private byte[] digest(byte[] input) throws Exception {
        Sm3Digest sm3 = Sm3Digest.getInstance();
        return sm3.digest(input);
    }

    /**
     * compute mac with input, and return the hashed bytes.
     *
     * @param input the input
     * @return the byte[]
     * @throws Exception the exception
     */
    public byte[] computeMac(byte[] input) throws Exception {
        return digestOrNull(concatBytes(outerPad, digestOrNull(concatBytes(innerPad, input))));
    }

    /**
     * init the key.
     *
     * @param key the key
     * @throws Exception the exception
     */
    public void initKey(byte[] key) throws Exception {
        byte[] innerPadding = new byte[64];
        byte[] outerPadding = new byte[64];
        if (key.length > 64) {
            key = digestOrNull(key);
        }
        Arrays.fill(innerPadding, (byte) 0x00);
        Arrays.fill(outerPadding, (byte) 0x00);
        System.arraycopy(key, 0, innerPadding, 0, key.length);
        System.arraycopy(key, 0, outerPadding, 0, key.length);
        for (int i = 0; i < 64; i++) {
            innerPadding[i] ^= (byte) 0x36;
            outerPadding[i] ^= (byte) 0x5c;
        }
        this.innerPad = innerPadding;
        this.outerPad = outerPadding;
    }

}
