package cn.com.ellazo;

/**
 * Session with the key's card: opens the master file and reads the key's files. Files hold a
 * two-byte big-endian length and then their data:
 * 0x0001 device name (serial), 0x0002 certificate version counter (4 bytes),
 * 0x0003 key directory (one entry per key: type 1 RSA or 2 SM2, then key bits, two bytes),
 * 0x0B00 + index the public key of a directory entry, 0x0C00 + bits / 256 the certificate of a
 * key size. Status words are returned as ints; 0 means 0x9000.
 */
public class CardSession {
    public static int longTimeout = 30000;
    private static CardSession instance = null;
    private final WDKeyManager keyManager;

    private CardSession(WDKeyManager keyManager) {
        this.keyManager = keyManager;
    }

    public static CardSession getInstance(WDKeyManager keyManager) {
        if (instance == null || instance.keyManager != keyManager) {
            instance = new CardSession(keyManager);
        }
        return instance;
    }

    /**
     * Selects the master file 3F00 and reads the PIN's tries left into KeyGlobals.statusByte (the
     * PIN change and the signing read it right after opening). Returns 0, or the status (49160
     * when the key's power is low).
     */
    public int openSession(Object app, Object container) {
        byte[] apdu = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00};
        int sw = keyManager.transceive(apdu, apdu.length, new byte[256], new int[2], longTimeout);
        return sw == 0x9000 ? readCounter() : sw;
    }

    /**
     * The device name, kept as the key's identity in KeyGlobals.sessionKey (the certificate cache
     * is filed under it); status[0] takes the status of the read.
     */
    public byte[] readResponseData(int[] status) {
        byte[] name = readFile((short) 0x0001, status);
        if (name != null) {
            KeyGlobals.sessionKey = name;
        }
        return name;
    }

    /**
     * Reads the PIN retries left into KeyGlobals.statusByte (VERIFY without data answers 63Cx).
     * Returns 0 when the count is known.
     */
    public int readCounter() {
        byte[] apdu = {0x00, 0x20, 0x00, 0x01, 0x00};
        int sw = keyManager.transceive(apdu, apdu.length, new byte[256], new int[2], longTimeout);
        if ((sw & 0xFFF0) == 0x63C0) {
            KeyGlobals.statusByte = (byte) (sw & 0x0F);
            return 0;
        }
        if (sw == 0x6983) {
            KeyGlobals.statusByte = 0;
            return 0;
        }
        return sw == 0x9000 ? 0 : sw;
    }

    /**
     * The certificate version counter, -1 when it cannot be read.
     */
    public int readCounterValue() {
        byte[] v = readFile((short) 0x0002, new int[2]);
        if (v == null || v.length < 4) {
            return -1;
        }
        return ByteUtils.bytesToInt(v, 0);
    }

    /**
     * Index of the first key of the type (1 RSA, 2 SM2), -1 when none; the key's bits go to
     * KeyGlobals.sessionType.
     */
    public int findRecordIndex(int type) {
        byte[] dir = readFile((short) 0x0003, new int[2]);
        if (dir == null) {
            return -1;
        }
        for (int i = 0; i + 2 < dir.length; i += 3) {
            if (dir[i] == type) {
                KeyGlobals.sessionType = ((dir[i + 1] & 0xff) << 8) | (dir[i + 2] & 0xff);
                return i / 3;
            }
        }
        return -1;
    }

    public byte[] readFileBlock(int recordIndex) {
        return readFile((short) (0x0B00 + recordIndex), new int[2]);
    }

    public byte[] readRecordByType(int bits) {
        return readFile((short) (0x0C00 + bits / 256), new int[2]);
    }

    public byte[] readRecordByTypeAndMode(int bits, int mode) {
        return readRecordByType(bits);
    }

    private byte[] readFile(short fileId, int[] status) {
        KeyFileReader reader = KeyFileReader.getInstance(keyManager);
        reader.keyManager = keyManager;
        byte[] head = reader.readFileData(fileId, (short) 0, 2);
        if (head == null) {
            status[0] = KeyGlobals.returnCode;
            return null;
        }
        int len = ((head[0] & 0xff) << 8) | (head[1] & 0xff);
        byte[] data = len == 0 ? new byte[0] : reader.readFileData((short) -1, (short) 2, len);
        status[0] = data == null ? KeyGlobals.returnCode : 0;
        return data;
    }
}
