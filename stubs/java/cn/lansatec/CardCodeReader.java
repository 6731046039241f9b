// Stand-in for the lansatec card recogniser's core: reads a card's fields from a QR code in the
// luma (Y) plane of an NV21 or grey frame with zxing. Stand-in card format: first line "IDCARD"
// or "BANKCARD", then key=value lines (side, name, gender, race, birth, address, id, authority,
// validdate; or num, bank, cardname, cardtype, validdate).
package cn.lansatec;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

public final class CardCodeReader {
    /** card_recog_ret when no card code is found, or it is of the other kind. */
    public static final int NO_CARD = 2;

    private CardCodeReader() {
    }

    /** The fields, the kind under key "", or null when the frame holds no card code. */
    public static Map<String, String> read(byte[] luma, int width, int height) {
        String text;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
        String[] lines = text.split("\n");
        Map<String, String> fields = new HashMap<>();
        fields.put("", lines[0].trim());
        for (int i = 1; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0) fields.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
        }
        return fields;
    }

    /** Native engine result map (keys as IdCardEngine reads them); called by liblansatec_sdk. */
    public static HashMap<String, Object> recogIdCard(byte[] luma, int width, int height, int frontFlag) {
        HashMap<String, Object> out = new HashMap<>();
        Map<String, String> f = read(luma, width, height);
        boolean front = frontFlag == 1;
        if (f == null || !"IDCARD".equals(f.get("")) || front == "1".equals(f.get("side"))) {
            out.put("card_recog_ret", NO_CARD);
            return out;
        }
        out.put("card_recog_ret", 0);
        for (String k : new String[]{"id", "name", "gender", "race", "address", "birth", "province", "city", "authority"}) {
            out.put(k, f.get(k));
        }
        String valid = f.get("validdate");
        if (valid != null && valid.contains("-")) {
            out.put("validdate1", valid.substring(0, valid.indexOf('-')));
            out.put("validdate2", valid.substring(valid.indexOf('-') + 1));
        }
        return out;
    }

    /** Native engine result map (keys as BankCardEngine reads them); called by liblansatec_sdk. */
    public static HashMap<String, Object> recogBankCard(byte[] luma, int width, int height) {
        HashMap<String, Object> out = new HashMap<>();
        Map<String, String> f = read(luma, width, height);
        if (f == null || !"BANKCARD".equals(f.get(""))) {
            out.put("card_recog_ret", NO_CARD);
            return out;
        }
        out.put("card_recog_ret", 0);
        out.put("card_num", f.get("num"));
        out.put("bank_name", f.get("bank"));
        out.put("card_name", f.get("cardname"));
        out.put("card_type", f.get("cardtype"));
        String valid = f.get("validdate");
        out.put("valid_date_1", valid);
        out.put("valid_date_2", valid);
        return out;
    }
}
