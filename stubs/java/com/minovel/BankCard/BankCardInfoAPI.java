// Stand-in for the Etop card-BIN table (vendor data no registry serves): looks a card number's
// issuer up by its leading digits in a small table of public BIN ranges.
package com.minovel.BankCard;

public class BankCardInfoAPI {

    private static final String[][] BINS = {
            // prefix, bank, bank code, card name, card type
            {"622848", "农业银行", "01030000", "金穗借记卡", "借记卡"},
            {"621700", "建设银行", "01050000", "龙卡储蓄卡", "借记卡"},
            {"622202", "工商银行", "01020000", "牡丹灵通卡", "借记卡"},
            {"621660", "中国银行", "01040000", "长城电子借记卡", "借记卡"},
            {"622588", "招商银行", "03080000", "一卡通", "借记卡"},
            {"623058", "农村商业银行", "14010000", "借记IC卡", "借记卡"},
    };

    public void InitCardInfo() {
    }

    /** Fills info with bank, bank code, card name and card type; returns 0, or -1 for an unknown BIN. */
    public int GetCardInfo(char[] number, String[] info) {
        String digits = new String(number).replaceAll("[^0-9]", "");
        for (String[] bin : BINS) {
            if (digits.startsWith(bin[0])) {
                System.arraycopy(bin, 1, info, 0, Math.min(4, info.length));
                return 0;
            }
        }
        return -1;
    }
}
