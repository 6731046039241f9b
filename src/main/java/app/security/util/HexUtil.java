package app.security.util;

/**
 * Hex helpers of the PBOC transaction code (com.seltarix.asp.PbocTransaction).
 */
public class HexUtil {

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static String intToHex(int value, int width) {
        return HexUtil2.toHex(value, width);
    }

    public static byte[] hexToBytes(String hex) {
        return HexUtil2.hexToBytes(hex);
    }

    /** Big-endian value of all the bytes. */
    public static int bytesToInt(byte[] data) {
        return HexUtil2.bytesToHexN(data, data.length);
    }

    /** Position of a tag inside the TLV list (or inside the constructed tag parent), -1 if absent. */
    public static int searchTag(String tlv, String tag, String parent) {
        return HexUtil2.findTag(tlv.toUpperCase(), tag.toUpperCase(), parent == null ? "" : parent.toUpperCase());
    }

    /** An amount in yuan ("12.34"). */
    public static Float parseAmount(String money) {
        return Float.valueOf(money);
    }

    /** A card number with its middle digits masked. */
    public static String formatPan(String pan) {
        if (pan == null || pan.length() < 10) {
            return pan;
        }
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }
}
