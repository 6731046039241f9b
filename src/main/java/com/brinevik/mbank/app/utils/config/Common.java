package com.brinevik.mbank.app.utils.config;

import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.contacts.SortToken;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the screens: text checks, double-tap guard, dates, amounts, images as Base64
 * for upload, and the pinyin sort key of the search lists. (Not com.brinevik.utils.Common, which
 * holds constants.)
 */
public class Common {

    /** Taps closer than this count as one. */
    private static final long DOUBLE_CLICK_MS = 500;

    private static long lastClickTime;

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * True when the previous call was less than DOUBLE_CLICK_MS ago: the caller ignores the tap.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Today as "yyyyMMdd". */
    public static String getLocalTimeTwo() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** The month of date as "yyyy-MM". */
    public static String getMouthTime(Date date) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date);
    }

    /** An amount with two decimals ("12.5" gives "12.50"); text that is no number is returned as is. */
    public static String formatData(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return amount;
        }
        try {
            return new BigDecimal(amount.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** JPEG of the bitmap as Base64 (no line breaks); null for no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return getBase64(out.toByteArray());
    }

    /** The image bytes (a face capture) as Base64. */
    public static String encodeFileToBase64(byte[] data) {
        return getBase64(data);
    }

    public static String getBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The search spellings of a name (what SortModel.sortToken holds): wholeSpell is its whole
     * pinyin in lower case without tones (other characters kept, lower-cased), e.g. "农业银行"
     * gives "nongyeyinhang"; simpleSpell is the first letter of each character's spelling, "nyyh".
     */
    public static SortToken parseSortKey(String name) {
        SortToken token = new SortToken();
        if (name == null) {
            return token;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            String spell = pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toLowerCase(c));
            key.append(spell);
            token.simpleSpell += spell.charAt(0);
        }
        token.wholeSpell = key.toString();
        return token;
    }

    /**
     * 按名称、排序键、拼音首字母简拼或全拼过滤列表（忽略大小写），保持原顺序
     */
    public static ArrayList<SortModel> search(String keyword, ArrayList<SortModel> list) {
        ArrayList<SortModel> filterList = new ArrayList<>();
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.CHINESE);
        for (SortModel model : list) {
            if (model.name != null && (model.name.toLowerCase(Locale.CHINESE).contains(key)
                    || (model.sortKey != null && model.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(key))
                    || model.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(key)
                    || model.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(key))) {
                filterList.add(model);
            }
        }
        return filterList;
    }
}
