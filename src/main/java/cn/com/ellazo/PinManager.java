package cn.com.ellazo;

import java.nio.charset.StandardCharsets;

/**
 * PIN commands of the key. Results are status words as ints (0 for 0x9000): 63Cx a wrong PIN
 * with x tries left, 6983 a locked PIN, 6201 a timeout and 6202 a cancel at the key's button.
 */
public class PinManager {
    private static PinManager instance = null;
    private final WDKeyManager keyManager;

    private PinManager(WDKeyManager keyManager) {
        this.keyManager = keyManager;
    }

    public static PinManager getInstance(WDKeyManager keyManager) {
        if (instance == null || instance.keyManager != keyManager) {
            instance = new PinManager(keyManager);
        }
        return instance;
    }

    /**
     * True when the PIN may be used: 6 to 15 digits, neither all one digit nor a run of
     * consecutive digits (a weak PIN gives false).
     */
    public static boolean isWeakPin(byte[] pin) {
        if (pin == null || pin.length < 6 || pin.length > KeyGlobals.pinMaxLength) {
            return false;
        }
        boolean same = true, up = true, down = true;
        for (int i = 0; i < pin.length; i++) {
            if (pin[i] < '0' || pin[i] > '9') {
                return false;
            }
            if (i > 0) {
                same &= pin[i] == pin[i - 1];
                up &= pin[i] == pin[i - 1] + 1;
                down &= pin[i] == pin[i - 1] - 1;
            }
        }
        return !(same || up || down);
    }

    /**
     * 1 when the PIN has been changed from the default (status file 0x0004 holds 1), else 0.
     */
    public int checkPinStatus(int[] status) {
        byte[] head = KeyFileReader.getInstance(keyManager).readFileData((short) 0x0004, (short) 0, 3);
        status[0] = head == null ? KeyGlobals.returnCode : 0;
        return head != null && head[2] == 1 ? 1 : 0;
    }

    /**
     * CHANGE REFERENCE DATA with the old and the new PIN, each after its length byte.
     */
    public int changePin(String oldPin, String newPin) {
        byte[] o = oldPin.getBytes(StandardCharsets.US_ASCII);
        byte[] n = newPin.getBytes(StandardCharsets.US_ASCII);
        byte[] apdu = new byte[5 + 2 + o.length + n.length];
        apdu[1] = 0x24;
        apdu[3] = 0x01;
        apdu[4] = (byte) (2 + o.length + n.length);
        apdu[5] = (byte) o.length;
        System.arraycopy(o, 0, apdu, 6, o.length);
        apdu[6 + o.length] = (byte) n.length;
        System.arraycopy(n, 0, apdu, 7 + o.length, n.length);
        int sw = keyManager.transceive(apdu, apdu.length, new byte[256], new int[2], CardSession.longTimeout);
        return sw == 0x9000 ? 0 : sw;
    }

    /**
     * VERIFY with the PIN, then GET CHALLENGE: the 16-byte session value for the signing
     * command, or null with the status in status[0].
     */
    public byte[] exchangeKey(String pin, int[] status) {
        byte[] p = pin.getBytes(StandardCharsets.US_ASCII);
        byte[] apdu = new byte[5 + p.length];
        apdu[1] = 0x20;
        apdu[3] = 0x01;
        apdu[4] = (byte) p.length;
        System.arraycopy(p, 0, apdu, 5, p.length);
        int[] len = new int[2];
        byte[] buf = new byte[256];
        int sw = keyManager.transceive(apdu, apdu.length, buf, len, CardSession.longTimeout);
        if (sw != 0x9000) {
            status[0] = sw;
            return null;
        }
        byte[] challenge = {0x00, (byte) 0x84, 0x00, 0x00, 0x10};
        sw = keyManager.transceive(challenge, challenge.length, buf, len, CardSession.longTimeout);
        if (sw != 0x9000 || len[0] < 16) {
            status[0] = sw == 0x9000 ? 0x6700 : sw;
            return null;
        }
        status[0] = 0;
        byte[] out = new byte[16];
        System.arraycopy(buf, 0, out, 0, 16);
        return out;
    }
}
