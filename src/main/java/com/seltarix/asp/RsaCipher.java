package com.seltarix.asp;

import java.math.BigInteger;

import app.security.util.HexUtil2;

/**
 * Raw RSA with the key's 1024-bit session public key (modulus as hex text, exponent 65537):
 * mode 0 enciphers with the public key, the data being one padded block.
 */
public class RsaCipher {

    public static final BigInteger EXPONENT = BigInteger.valueOf(65537);

    public static String crypt(byte[] data, String modulusHex, Byte mode) {
        if (data == null || modulusHex == null || modulusHex.length() == 0) {
            return null;
        }
        BigInteger n = new BigInteger(1, HexUtil2.hexToBytes(modulusHex));
        BigInteger m = new BigInteger(1, data);
        if (m.compareTo(n) >= 0) {
            return null;
        }
        byte[] out = m.modPow(EXPONENT, n).toByteArray();
        int len = modulusHex.length() / 2;
        byte[] block = new byte[len];
        if (out.length > len) {
            System.arraycopy(out, out.length - len, block, 0, len);
        } else {
            System.arraycopy(out, 0, block, len - out.length, out.length);
        }
        return HexUtil2.bytesToHex(block);
    }
}
