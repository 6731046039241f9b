// Stand-in for the pelrofen bank card recogniser (CCREngine). Reads the stand-in card code
// (cn.lansatec.CardCodeReader format, first line BANKCARD) from an NV21 frame's luma plane.
// cardtype "debit" is bank card type 2, "credit" type 1; the number must pass the Luhn check.
package com.pelrofen.ccrengine;

import cn.lansatec.CardCodeReader;

import java.io.Serializable;
import java.util.Map;

public class CCREngine {
    public static final int TYPE_CREDIT = 1;
    public static final int TYPE_DEBIT = 2;

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String cardNumber;
        private final String bankName;
        private final int bankCardType;
        private final String validDate;

        ResultData(String cardNumber, String bankName, int bankCardType, String validDate) {
            this.cardNumber = cardNumber;
            this.bankName = bankName;
            this.bankCardType = bankCardType;
            this.validDate = validDate;
        }

        public String getCardNumber() { return cardNumber; }
        public String getBankName() { return bankName; }
        public int getBankCardType() { return bankCardType; }
        public String getValidDate() { return validDate; }
    }

    /** The card read from the frame, or null. */
    public ResultData recognize(byte[] nv21, int width, int height) {
        Map<String, String> f = CardCodeReader.read(nv21, width, height);
        if (f == null || !"BANKCARD".equals(f.get(""))) return null;
        String num = f.get("num") == null ? "" : f.get("num").replace(" ", "");
        if (!luhn(num)) return null;
        int type = "credit".equalsIgnoreCase(f.get("cardtype")) ? TYPE_CREDIT : TYPE_DEBIT;
        return new ResultData(num, f.get("bank"), type, f.get("validdate"));
    }

    static boolean luhn(String num) {
        if (num.length() < 12 || !num.matches("\\d+")) return false;
        int sum = 0;
        for (int i = 0; i < num.length(); i++) {
            int d = num.charAt(num.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
