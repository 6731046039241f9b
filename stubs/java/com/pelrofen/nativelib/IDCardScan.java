// Stand-in for the pelrofen native ID card recogniser (IDCardScan). Reads the stand-in card code
// (cn.lansatec.CardCodeReader format, first line IDCARD) from the NV21 frame's luma plane and
// reports its lines with the line types BaseSDK reads; blur is judged from the frame's gradients.
package com.pelrofen.nativelib;

import cn.lansatec.CardCodeReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IDCardScan {

    public static class Result {
        public int idBlurCard;
        public int idGrayOrColorCard;
        public int linesNum;
        public String[] lineText = new String[0];
        public int[] lineType = new int[0];
        public int rotateAngle;
        int cardType = -1;
        boolean complete;

        public boolean isEmpty() {
            return cardType < 0;
        }

        /** 0 front, 2 back, -1 none. */
        public int getCardType() {
            return cardType;
        }

        public boolean getCardComplete() {
            return complete;
        }
    }

    private static final String[] FRONT_KEYS = {"id", "name", "gender", "race", "birth", "address"};

    /** Number of lines found (> 0), or 0 when the frame holds no ID card. mode 1 skips the text. */
    public static int RecognizeCardPreview(byte[] data, int width, int height, Result result, int mode) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) return -1;
        Map<String, String> f = CardCodeReader.read(data, width, height);
        if (f == null || !"IDCARD".equals(f.get(""))) return 0;
        boolean front = !"1".equals(f.get("side"));
        result.cardType = front ? 0 : 2;
        result.complete = true;
        result.idBlurCard = sharpness(data, width, height) < 4 ? 1 : 0;
        result.idGrayOrColorCard = 0;
        List<String> text = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        if (front) {
            for (int t = 0; t < FRONT_KEYS.length; t++) {
                if (f.get(FRONT_KEYS[t]) != null) { text.add(f.get(FRONT_KEYS[t])); types.add(t); }
            }
        } else {
            if (f.get("validdate") != null) { text.add(f.get("validdate")); types.add(7); }
            if (f.get("authority") != null) { text.add(f.get("authority")); types.add(14); }
        }
        if (mode == 1) return 1;
        result.linesNum = text.size();
        result.lineText = text.toArray(new String[0]);
        result.lineType = new int[types.size()];
        for (int i = 0; i < types.size(); i++) result.lineType[i] = types.get(i);
        return Math.max(1, result.linesNum);
    }

    /** Mean absolute horizontal luma gradient over a sample of rows. */
    static double sharpness(byte[] y, int width, int height) {
        long sum = 0, n = 0;
        for (int r = 0; r < height; r += 4) {
            for (int c = 1; c < width; c += 2) {
                sum += Math.abs((y[r * width + c] & 0xff) - (y[r * width + c - 1] & 0xff));
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }
}
