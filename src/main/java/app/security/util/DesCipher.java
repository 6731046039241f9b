package app.security.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES / triple-DES (two or three key) in ECB mode and the DES MACs of the key drivers.
 * Data, keys and results are hex text. Data that is not a whole number of blocks is padded
 * with 80 00.. before enciphering.
 */
public class DesCipher {

    /** Single DES ECB with an 8-byte key. */
    public String singleDesEcb(String in, String key, boolean encrypt) {
        return run("DES", HexUtil2.hexToBytes(key).length >= 8 ? key.substring(0, 16) : key, in, encrypt);
    }

    /** Triple DES ECB with a 16-byte (K1 K2 K1) or 24-byte key. */
    public String tripleDesEcb(String in, String key, boolean encrypt) {
        return run("DESede", key3(key), in, encrypt);
    }

    /** DES for an 8-byte key, triple DES for a longer one. */
    public String encrypt(String in, String key, boolean encrypt) {
        if (key.length() <= 16) {
            return singleDesEcb(in, key, encrypt);
        }
        return tripleDesEcb(in, key, encrypt);
    }

    public String cipher(String in, String key, boolean encrypt) {
        return encrypt(in, key, encrypt);
    }

    /** Enciphers with a key made from the PIN (its ASCII, padded with FF to 8 bytes). */
    public String encryptWithPin(String in, String pin, boolean encrypt) {
        return singleDesEcb(in, pinKey(pin), encrypt);
    }

    /** The PIN's MAC as the key checks it: DES MAC of its ASCII under the PIN key, 8 bytes. */
    public String encryptPin(String pin) {
        return desMacVerify(HexUtil2.asciiToHex(pin), "0000000000000000", pinKey(pin));
    }

    /** ISO 9797-1 MAC algorithm 1 (CBC-MAC with single DES), 8 bytes. */
    public String desMacVerify(String in, String init, String key) {
        byte[] k = HexUtil2.hexToBytes(key);
        byte[] k1 = new byte[8];
        System.arraycopy(k, 0, k1, 0, 8);
        byte[] state = cbc(k1, HexUtil2.hexToBytes(init), pad(HexUtil2.hexToBytes(in)), 0);
        return HexUtil2.bytesToHex(state);
    }

    /** ISO 9797-1 MAC algorithm 3 (retail MAC): CBC with K1, then the last block by 3DES(K1,K2). */
    public String desMacEncrypt(String in, String init, String key) {
        byte[] k = HexUtil2.hexToBytes(key);
        if (k.length < 16) {
            return desMacVerify(in, init, key);
        }
        byte[] k1 = new byte[8];
        System.arraycopy(k, 0, k1, 0, 8);
        byte[] data = pad(HexUtil2.hexToBytes(in));
        byte[] state = cbc(k1, HexUtil2.hexToBytes(init), data, 8);
        byte[] last = new byte[8];
        for (int i = 0; i < 8; i++) {
            last[i] = (byte) (state[i] ^ data[data.length - 8 + i]);
        }
        return tripleDesEcb(HexUtil2.bytesToHex(last), key, true);
    }

    /** The PBOC MAC: retail MAC for a double-length key, CBC-MAC for a single one. */
    public String calculateMac(String in, String init, String key) {
        return desMacEncrypt(in, init, key);
    }

    private static String pinKey(String pin) {
        String h = HexUtil2.asciiToHex(pin) + "FFFFFFFFFFFFFFFF";
        return h.substring(0, 16);
    }

    private static String key3(String key) {
        if (key.length() == 32) {
            return key + key.substring(0, 16);
        }
        if (key.length() == 16) {
            return key + key + key;
        }
        return key;
    }

    private static byte[] pad(byte[] in) {
        int n = (in.length / 8 + 1) * 8;
        byte[] out = new byte[n];
        System.arraycopy(in, 0, out, 0, in.length);
        out[in.length] = (byte) 0x80;
        return out;
    }

    /** CBC over all blocks but the last skip bytes; returns the chaining value. */
    private static byte[] cbc(byte[] key, byte[] iv, byte[] data, int skip) {
        byte[] state = new byte[8];
        System.arraycopy(iv, 0, state, 0, Math.min(8, iv.length));
        try {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            for (int off = 0; off + 8 <= data.length - skip; off += 8) {
                for (int i = 0; i < 8; i++) {
                    state[i] ^= data[off + i];
                }
                state = c.doFinal(state);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return state;
    }

    private static String run(String alg, String key, String in, boolean encrypt) {
        try {
            byte[] data = HexUtil2.hexToBytes(in);
            if (encrypt && data.length % 8 != 0) {
                data = pad(data);
            }
            Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(HexUtil2.hexToBytes(key), alg));
            return HexUtil2.bytesToHex(c.doFinal(data));
        } catch (Exception e) {
            return null;
        }
    }
}
