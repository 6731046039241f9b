/*
 * Builds the key lists for an on-screen keyboard, held in one lazily created shared instance.
 * initKeyboardData fills a ten-key digit list and two 36-key letter lists, each letter list
 * starting with the ten digits in fixed order, and can shuffle digits and letters separately using
 * getRanList. The getters return the lists from the latest initKeyboardData call, or null before
 * the first one.
 */
package com.solvetec.eid.bean;

import android.text.TextUtils;

import com.solvetec.eid.utils.np.TMKeyLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class KeyboardData {

    private static final String TAG = "KeyboardData";
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static KeyboardData mKeyboardData;
    private boolean isRandomNum;
    private boolean isRandomLetter;
    private boolean isEncData;
    private ArrayList<KeyItem> numberList;
    private ArrayList<KeyItem> letterSmallList;
    private ArrayList<KeyItem> letterBigList;
    private ArrayList<String> numberEncStrList;
    private ArrayList<String> letterEncSmallStrList;
    private ArrayList<String> letterEncBigStrList;

    private String encKey;
    /**
     * A key's tag indexes these strings: digits by tag, letters by tag minus 10, so tag 9 is "0"
     * and tag 10 is "q" or "Q".
     */
    private final String numberStr = "1234567890";
    private final String letterSmallStr = "qwertyuiopasdfghjklzxcvbnm";
    private final String letterBigStr = "QWERTYUIOPASDFGHJKLZXCVBNM";

    private KeyboardData() {
    }

    public static KeyboardData getInstance() {
        // The three EncStrList lists are created only here, once, together with the instance.
        if (mKeyboardData == null) {
            mKeyboardData = new KeyboardData();
            mKeyboardData.numberEncStrList = new ArrayList<>();
            mKeyboardData.letterEncSmallStrList = new ArrayList<>();
            mKeyboardData.letterEncBigStrList = new ArrayList<>();
        }
        return mKeyboardData;
    }

    /**
     * Returns the values start to end minus one in random order: a SecureRandom draw that repeats
     * an earlier value is discarded and retried through i--, until nSize distinct values are
     * collected. For getRanList(0, 10) that is each of 0 to 9 exactly once; when end is not above
     * start the list is empty.
     */
    private ArrayList<Integer> getRanList(int start, int end) {
        ArrayList<Integer> rIntList = new ArrayList<>();
        Random r = new SecureRandom();
        int nSize = end - start;
        for (int i = 0; i < nSize; i++) {
            int rInt = r.nextInt(nSize) + start;
            if (rIntList.contains(rInt)) {
                i--;
                continue;
            }
            TMKeyLog.d(TAG, "getRanList>>>rInt:" + rInt);
            rIntList.add(rInt);
        }
        return rIntList;
    }

    /**
     * Splits a string into one-character strings; null or empty input gives null rather than an
     * empty list.
     */
    private ArrayList<String> str2List(String key) {
        if (TextUtils.isEmpty(key)) return null;
        ArrayList<String> sList = new ArrayList<>();
        int len = key.length();
        for (int i = 0; i < len; ++i) {
            sList.add(key.charAt(i) + "");
        }
        return sList;
    }

    public ArrayList<KeyItem> getLetterBigList() {
        return letterBigList;
    }

    public ArrayList<KeyItem> getLetterSmallList() {
        return letterSmallList;
    }

    public ArrayList<KeyItem> getNumberList() {
        return numberList;
    }

    /**
     * Each call replaces all three lists with new ones and returns this so calls can be chained.
     */
    public KeyboardData initKeyboardData(boolean isRandomNum, boolean isRandomLetter, boolean isEncData) {

        this.isRandomNum = isRandomNum;
        this.isRandomLetter = isRandomLetter;
        this.isEncData = isEncData;

        numberList = new ArrayList<>();
        letterSmallList = new ArrayList<>();
        letterBigList = new ArrayList<>();

        ArrayList<String> numList = str2List(numberStr);
        if (isRandomNum) {

            // Tag and text both come from the shuffled index, so if the first value drawn is 9 the
            // first key has tag 9 and shows "0".
            ArrayList<Integer> numRanList = getRanList(0, 10);

            for (int i = 0, len = numRanList.size(); i < len; ++i) {
                KeyItem keyItem = new KeyItem();
                keyItem.setTag(numRanList.get(i));
                keyItem.setText(numList.get(numRanList.get(i)));
                keyItem.setEncText(numList.get(numRanList.get(i)));
                numberList.add(keyItem);
            }

        } else {

            // Unshuffled order follows numberStr, so keys read 1 to 9 then 0 with tags 0 to 9.
            for (int i = 0, len = numList.size(); i < len; ++i) {
                KeyItem keyItem = new KeyItem();
                keyItem.setTag(i);
                keyItem.setText(numList.get(i));

                keyItem.setEncText(numList.get(i));

                numberList.add(keyItem);
            }
        }

        ArrayList<String> letterSList = str2List(letterSmallStr);
        ArrayList<String> letterBList = str2List(letterBigStr);

        // digit keys shared by both letter keyboards (same item instance)
        for (int i = 0, len = numList.size(); i < len; ++i) {
            // These leading digit keys stay in fixed order even when isRandomNum is true.
            KeyItem keyItemS = new KeyItem();
            keyItemS.setTag(i);
            keyItemS.setText(numList.get(i));
            keyItemS.setEncText(numList.get(i));
            letterSmallList.add(keyItemS);

            KeyItem keyItemB = keyItemS;
            letterBigList.add(keyItemB);
        }

        if (isRandomLetter) {
            // One permutation of 10 to 35 drives both lists, so the same position holds the same
            // letter in lower and upper case, e.g. tag 12 gives "e" and "E".
            ArrayList<Integer> letterRanList = getRanList(10, 36);

            for (int i = 0, len = letterRanList.size(); i < len; ++i) {
                KeyItem keyItemS = new KeyItem();
                keyItemS.setTag(letterRanList.get(i));
                keyItemS.setText(letterSList.get(letterRanList.get(i) - 10));
                keyItemS.setEncText(letterSList.get(letterRanList.get(i) - 10));
                letterSmallList.add(keyItemS);

                KeyItem keyItemB = new KeyItem();
                keyItemB.setTag(letterRanList.get(i));
                keyItemB.setText(letterBList.get(letterRanList.get(i) - 10));
                keyItemB.setEncText(letterBList.get(letterRanList.get(i) - 10));
                letterBigList.add(keyItemB);
            }

        } else {

            // Unshuffled letters follow the qwerty row order of the source strings, with tags 10
            // to 35.
            for (int i = 0, len = letterSList.size(); i < len; ++i) {
                KeyItem keyItemS = new KeyItem();
                keyItemS.setTag(i + 10);
                keyItemS.setText(letterSList.get(i));
                keyItemS.setEncText(letterSList.get(i));
                letterSmallList.add(keyItemS);

                KeyItem keyItemB = new KeyItem();
                keyItemB.setTag(i + 10);
                keyItemB.setText(letterBList.get(i));
                keyItemB.setEncText(letterBList.get(i));
                letterBigList.add(keyItemB);
            }

        }


        // Afterwards numberList has 10 keys and each letter list has 36.
        return this;

    }
}
