/*
 * Lazily created singleton that converts text to pinyin with pinyin4j, using one output format set
 * to lowercase without tone marks; getSelling joins the first reading of each Chinese character,
 * with other characters copied as they are.
 */
package com.brinevik.mbank.app.android.activity.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写、无声调)，非汉字原样保留
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 词组转拼音，如"张三"为"zhangsan"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null input gives an empty string.
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            String[] spells = null;
            try {
                // pinyin4j returns null for a non-Chinese character and an array of readings
                // otherwise; a character with several readings uses only the first, so context
                // never picks the reading.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // This falls through to appending the character itself, as for a non-Chinese one.
                spells = null;
            }
            if (spells != null && spells.length > 0) {
                buffer.append(spells[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
