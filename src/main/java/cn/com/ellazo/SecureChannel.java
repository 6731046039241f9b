package cn.com.ellazo;

/**
 * The signing command. Algorithm ids: 1 SHA256, 2 SHA1, 3 MD5, 8 SHA384, 9 SHA512 with RSA 1024;
 * 4, 5, 6, 10, 11 the same with RSA 2048; 7 SM3 with SM2.
 */
public class SecureChannel {
    private static SecureChannel instance = null;
    private final WDKeyManager keyManager;

    private SecureChannel(WDKeyManager keyManager) {
        this.keyManager = keyManager;
    }

    public static SecureChannel getInstance(WDKeyManager keyManager) {
        if (instance == null || instance.keyManager != keyManager) {
            instance = new SecureChannel(keyManager);
        }
        return instance;
    }

    /**
     * The digest algorithm of an algorithm id for the PKCS#7 envelope: 1 MD5, 2 SHA1, 3 SHA256,
     * 4 SHA384, 5 SHA512, 6 SM3 (the numbering of IUKeyInterface's hashAlg).
     */
    public static int blockSizeFor(int algId) {
        switch (algId) {
            case 3: case 6: return 1;
            case 2: case 5: return 2;
            case 1: case 4: return 3;
            case 8: case 10: return 4;
            case 9: case 11: return 5;
            default: return 6;
        }
    }

    /**
     * PSO COMPUTE DIGITAL SIGNATURE over data with the key of the directory entry: the data
     * field is the entry, the algorithm id, the 16-byte session value and the data. The key waits
     * for its button, so the listener is told (1) before. Returns the signature, status[0] the
     * status (0 on success).
     */
    public byte[] transmitWithKey(int recordIndex, int bits, int algId, byte[] session, byte[] data,
                                  int dataLength, int[] status, OnOpenDeviceListener listener) {
        int lc = 2 + session.length + dataLength;
        if (lc > 255) {
            status[0] = 0x6700;
            return null;
        }
        byte[] apdu = new byte[5 + lc];
        apdu[1] = 0x2A;
        apdu[2] = (byte) 0x9E;
        apdu[3] = (byte) 0x9A;
        apdu[4] = (byte) lc;
        apdu[5] = (byte) recordIndex;
        apdu[6] = (byte) algId;
        System.arraycopy(session, 0, apdu, 7, session.length);
        System.arraycopy(data, 0, apdu, 7 + session.length, dataLength);
        if (listener != null) {
            listener.onOpen(1);
        }
        byte[] buf = new byte[1024];
        int[] len = new int[2];
        int sw = keyManager.transceive(apdu, apdu.length, buf, len, CardSession.longTimeout);
        if (sw != 0x9000) {
            status[0] = sw;
            return null;
        }
        status[0] = 0;
        byte[] sig = new byte[len[0]];
        System.arraycopy(buf, 0, sig, 0, len[0]);
        return sig;
    }
}
