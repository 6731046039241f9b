// Stand-in for the V-shield vendor's native helper (libtmjni): the command MAC and the challenge
// cryptogram the SDK appends to card commands, computed with the transport key the simulated SIM
// applet shares (stubs/resources/vshield/transport_key.hex): DESede-CBC over the data with zero IV;
// the MAC is the first 4 bytes of the last block of the ISO 9797-1 method-2 padded data.
package com.solvetec.ukey.jni;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class tmjni {

    /** MAC (4 bytes) of the hex data. */
    public static byte[] insideMac(String hexData) {
        byte[] data = hex(hexData);
        int padded = (data.length / 8 + 1) * 8;
        byte[] in = new byte[padded];
        System.arraycopy(data, 0, in, 0, data.length);
        in[data.length] = (byte) 0x80;
        byte[] out = des(in);
        byte[] mac = new byte[4];
        System.arraycopy(out, out.length - 8, mac, 0, 4);
        return mac;
    }

    /** DESede-CBC of data (a multiple of 8 bytes; shorter tails are zero-filled). */
    public static byte[] deseseEncCbc(byte[] data) {
        byte[] in = new byte[Math.max(8, (data.length + 7) / 8 * 8)];
        System.arraycopy(data, 0, in, 0, data.length);
        return des(in);
    }

    private static byte[] des(byte[] in) {
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "DESede"), new IvParameterSpec(new byte[8]));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] key() throws Exception {
        try (InputStream in = tmjni.class.getResourceAsStream("/vshield/transport_key.hex")) {
            return hex(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
