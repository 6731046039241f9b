/*
 * Builds DER encodings byte by byte: concat joins arrays, wrap prefixes a tag and a definite
 * length, and encodeOid produces the content octets of an object identifier; wrapTlv and
 * oidToBytes only forward to them.
 */
package app.pboc.crypto;

/**
 * DER helpers of the PKCS#7 encoders: TLV wrapping, OID encoding, byte concatenation.
 */
public class CryptoUtils {

    /** DER NULL (the parameters of an RSA algorithm identifier). */
    public static final byte[] NULL_PARAMETER = {0x05, 0x00};
    public static final byte[] ALGORITHM_PARAMETERS = {0x05, 0x00};
    /** BOOLEAN TRUE, the critical flag of an extension. */
    public static final byte[] CRITICAL_FLAG = {0x01, 0x01, (byte) 0xFF};

    /**
     * A null side yields the other array itself, not a copy.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** tag, DER length, value. */
    public static byte[] wrap(int tag, byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        int len = value.length;
        byte[] l;
        // Short form below 128, else 81, 82 or 83 followed by one to three length bytes; for
        // example, 200 bytes give 81 C8 and 300 give 82 01 2C.
        if (len < 0x80) {
            l = new byte[] {(byte) len};
        } else if (len < 0x100) {
            l = new byte[] {(byte) 0x81, (byte) len};
        } else if (len < 0x10000) {
            l = new byte[] {(byte) 0x82, (byte) (len >> 8), (byte) len};
        } else {
            l = new byte[] {(byte) 0x83, (byte) (len >> 16), (byte) (len >> 8), (byte) len};
        }
        return concat(concat(new byte[] {(byte) tag}, l), value);
    }

    public static byte[] wrapTlv(int tag, byte[] value) {
        return wrap(tag, value);
    }

    /** The content octets of an OID given in dotted form. */
    public static byte[] encodeOid(String oid) {
        String[] parts = oid.trim().split("\\.");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The first two arcs share one byte: 40 times the first plus the second, so 1.2 gives 42
        // (0x2A).
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long v = Long.parseLong(parts[i]);
            byte[] tmp = new byte[10];
            int n = 0;
            // Each later arc is split into 7-bit groups, low group first, then written high group
            // first with 0x80 on all but the last, so 840 becomes 86 48.
            do {
                tmp[n++] = (byte) (v & 0x7F);
                v >>= 7;
            } while (v != 0);
            for (int j = n - 1; j >= 0; j--) {
                out.write(j == 0 ? tmp[j] : (tmp[j] | 0x80));
            }
        }
        return out.toByteArray();
    }

    public static byte[] oidToBytes(String oid) {
        return encodeOid(oid);
    }
}
