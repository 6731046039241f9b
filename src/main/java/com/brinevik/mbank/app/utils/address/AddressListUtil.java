/*
 * Reads phone entries from the Android contacts provider and turns each row that has a number into
 * a SortModel with an index letter and a SortToken of spellings. loadContacts drives the work: for
 * each row it tries getSortLetterBySortKey first and falls back to getSortLetter on the name, then
 * builds the token with parseSortKey and getRemove. After the cursor is closed, every number is
 * stripped of whitespace and hyphens and cut to its last 11 characters, and the list is sorted
 * with PinyinComparator. The static characterParser is shared by getSortLetter and parseSortKey
 * and is fetched from CharacterParser.getInstance() when first needed.
 */
package com.brinevik.mbank.app.utils.address;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.CharacterParser;
import com.brinevik.mbank.app.android.activity.contacts.PinyinComparator;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.contacts.SortToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 通讯录
 */
public class AddressListUtil {
    private static CharacterParser characterParser;
    /**
     * Matches one character outside U+4E00–U+9FA5, so splitting on it keeps only runs of those
     * characters; for example "ZHANG张SAN三" splits into ["", "", "", "", "", "张", "", "", "三"], and
     * getRemove reduces that to ["张", "三"].
     */
    static String chReg = "[^\\u4E00-\\u9FA5]";// 非中文过滤正则

    /**
     * 读取通讯录
     *
     * @param context
     * @return
     */
    public static List<SortModel> loadContacts(Context context) {
        List<SortModel> mAllContactsList;
        // Callers get null, not an empty list, when the cursor is null or has no rows, and on any
        // exception, including the SecurityException raised when contacts permission is denied.
        try {
            mAllContactsList = new ArrayList<SortModel>();
            /**得到手机通讯录联系人信息**/
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            // 获取手机联系人
            String[] PHONES_PROJECTION = new String[]{
                    "display_name",     //姓名
                    "data1",            //电话
                    "sort_key"          //排序key
            };

            //查询字段
            Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, PHONES_PROJECTION[2] + " COLLATE LOCALIZED ASC");

            // A null cursor and an empty cursor both take the else branch, which shows a toast and
            // returns null.
            if (null != c && c.getCount() != 0) {
                int phoneNumberIndex = c.getColumnIndex("data1");
                int phoneDisplayNameIndex = c.getColumnIndex("display_name");
                int sortkeyIndex = c.getColumnIndex("sort_key");
                int count = c.getCount();
                if (count > 0) {
                    while (c.moveToNext()) {
                        String phoneNumber = c.getString(phoneNumberIndex);
                        // Rows with an empty number are skipped entirely, so an entry that has
                        // only a name never reaches the list.
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            String name = c.getString(phoneDisplayNameIndex);
                            String sortLetters = null;
                            //进行转化,直接从sortKey获取字母
                            String sortkey = c.getString(sortkeyIndex);
                            SortModel sortModel = new SortModel(name, phoneNumber, sortkey);
                            sortLetters = getSortLetterBySortKey(sortkey);
                            // The key gives null when it is blank and "#" when its first character
                            // is not A–Z, for example a key that starts with a Chinese character;
                            // in both cases the letter comes from the pinyin of the display name
                            // instead.
                            if (sortLetters == null || "#".equals(sortLetters)) {
                                sortLetters = getSortLetter(name);
                            }
                            /*解析sortKey生成SortToken*/
                            sortModel.sortLetters = sortLetters;
                            sortModel.sortToken = parseSortKey(sortkey);
                            mAllContactsList.add(sortModel);
                        }
                    }
                }
                // The cursor is closed before post-processing, so the steps below work on the
                // in-memory list alone.
                c.close();

                // Sorting happens only after every number has been normalised, and
                // PinyinComparator decides the order.
                PinyinComparator pinyinComparator = new PinyinComparator();

                //进行转化
                if (mAllContactsList != null && mAllContactsList.size() > 0) {
                    for (SortModel sortModel : mAllContactsList) {
                        // The order matters: whitespace goes first, then hyphens, then the cut to
                        // 11 characters; for example "+86 138-0013-8000" becomes "+8613800138000"
                        // (14 characters) and then "13800138000".
                        if (!TextUtils.isEmpty(sortModel.number)) sortModel.number = sortModel.number.replaceAll("\\s", "");
                        if (!TextUtils.isEmpty(sortModel.simpleNumber)) sortModel.simpleNumber = sortModel.simpleNumber.replaceAll("\\s", "");
                        if (!TextUtils.isEmpty(sortModel.number) && sortModel.number.contains("-")) sortModel.number = sortModel.number.replace("-", "");
                        if (!TextUtils.isEmpty(sortModel.simpleNumber) && sortModel.simpleNumber.contains("-"))
                            sortModel.simpleNumber = sortModel.simpleNumber.replace("-", "");
                        if (!TextUtils.isEmpty(sortModel.number) && sortModel.number.length() > 11)
                            sortModel.number = sortModel.number.substring(
                                    sortModel.number.length() - 11, sortModel.number.length());//保留后11位电话号码
                        if (!TextUtils.isEmpty(sortModel.simpleNumber) && sortModel.simpleNumber.length() > 11)
                            sortModel.simpleNumber = sortModel.simpleNumber.substring(
                                    sortModel.simpleNumber.length() - 11, sortModel.simpleNumber.length());
                    }
                }

                //排序
                Collections.sort(mAllContactsList, pinyinComparator);
            } else {
                // The toast is shown only for a null or empty cursor; a denied permission returns
                // null without any message.
                Toast.makeText(context.getApplicationContext(), R.string.str_note_address_book_getfailed, Toast.LENGTH_SHORT).show();
                mAllContactsList = null;
            }
        } catch (SecurityException e) {
            mAllContactsList = null;
        } catch (Exception e) {
            mAllContactsList = null;
        }
        return mAllContactsList;
    }

    /**
     * 通过sortKey获取首字母
     *
     * @param sortKey sortKey
     * @return
     */
    private static String getSortLetterBySortKey(String sortKey) {

        // A null or blank key returns null, which loadContacts treats the same as "#".
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }

        String letter = "#";

        //大写
        letter = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);

        // 非字母,都分在#
        if (!letter.matches("[A-Z]")) {
            // Any first character that is not A–Z, such as a digit or a Chinese character, is
            // grouped under "#".
            letter = "#";
        } else {
            letter = letter.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    /**
     * Takes the first character of the name's pinyin from CharacterParser, uppercased, and keeps
     * it only if it is A–Z; a null name or any other first character gives "#".
     */
    private static String getSortLetter(String name) {
        String letter = "#";

        if (name == null) {
            return letter;
        }

        // This sets the shared static field, so parseSortKey can reuse the same parser later.
        characterParser = CharacterParser.getInstance();

        // 汉字转换成拼音
        String pinyin = characterParser.getSelling(name);
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);

        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    /**
     * Removes spaces, keeps only the Chinese runs, and for each run appends its full getSelling
     * result to wholeSpell and that result's first character to simpleSpell; if the runs "张" and
     * "三" spell "zhang" and "san", the token gains "zs" and "zhangsan". A null or empty key
     * returns the token untouched.
     */
    public static SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            String[] enStr_last = sortKey.replace(" ", "").trim().split(chReg);
            String[] enStr = getRemove(enStr_last);
            for (int i = 0, length = enStr.length; i < length; i++) {
                if ("".equals(enStr[i]) || enStr[i].length() <= 0) {
                    continue;
                }
                // parseSortKey is public and can run before getSortLetter has set the shared
                // parser, so it fetches the parser here when needed.
                if (characterParser == null) characterParser = CharacterParser.getInstance();
                String pingying = characterParser.getSelling(enStr[i]);
                token.simpleSpell += pingying.charAt(0);
                token.wholeSpell += pingying;
            }
        }
        return token;
    }

    /**
     * Copies the entries in their original order into a new array, leaving out those equal to "";
     * a null entry is kept because only the empty string is compared.
     */
    public static String[] getRemove(String[] data) {

        String[] str = new String[]{};
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            if (!"".equals(data[i])) {
                list.add(data[i]);
            }
        }
        String[] result = list.toArray(str);
        return result;
    }
}
