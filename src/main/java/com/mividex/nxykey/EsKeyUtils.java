/*
 * Static helpers that map key return codes to this library's error codes, map small hash algorithm
 * numbers to 0x8000000n ids, and validate a new PIN. checkPin relies on PasswordUtil for its
 * pattern checks and on a private count of distinct characters.
 */
package com.mividex.nxykey;

import com.mividex.util.PasswordUtil;

import java.util.HashSet;

public class EsKeyUtils {
    // Maps a key return code to this library's error code.
    public static int convertErrorCode(int retCode) {
        // Codes 4 and 14 both map to 2. Any code not listed, including negatives and values above
        // 14, maps to 1, the same as code 1. For example, 9 becomes 22.
        switch (retCode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 10;
            case 3:
                return 4;
            case 4:
            case 14:
                return 2;
            case 5:
                return 13;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 5;
            case 9:
                return 22;
            case 10:
                return 11;
            case 11:
                return 8;
            case 12:
                return 9;
            case 13:
                return 14;
            default:
                return 1;
        }
    }

    public static int convertHashAlg(int alg) {
        // The default is 0x80000001, so 1 and any value outside 2 to 6 give that id. Values 2 to 6
        // give 0x80000000 plus the value; for example, 4 gives 0x80000004.
        int algId = 0x80000001;
        switch (alg) {
            case 2:
                algId = 0x80000002;
                break;
            case 3:
                algId = 0x80000003;
                break;
            case 4:
                algId = 0x80000004;
                break;
            case 5:
                algId = 0x80000005;
                break;
            case 6:
                algId = 0x80000006;
                break;
        }
        return algId;
    }

    /**
     * Checks run in order and the first failure wins: a new PIN equal to the old one gives 23, a
     * length outside 6 to 8 gives 21, and a pattern hit or fewer than three distinct characters
     * gives 22; otherwise the result is 0. For example, "111112" against a different old PIN
     * passes the length check but has only two distinct characters, so it gets 22. A null argument
     * throws NullPointerException.
     */
    public static int checkPin(String oldPin, String newPin) {
        if (oldPin.equals(newPin)) {
            return 23;
        } else if (newPin.length() > 8 || newPin.length() < 6) {
            return 21;
        } else if (PasswordUtil.containsSpecialCharacters(newPin) ||
                PasswordUtil.isPartiallyEquals(newPin, newPin.length()) ||
                PasswordUtil.isPartiallyIncreasing(newPin, newPin.length()) ||
                PasswordUtil.isPartiallyDecreasing(newPin, newPin.length()) ||
                !isContainDifferentCharacters(newPin, 3)) {
            return 22;
        } else {
            return 0;
        }
    }

    /**
     * Adds each char to a set and compares the set's size; "aab" with threshold 3 leaves a set of
     * two, so it returns false.
     */
    private static boolean isContainDifferentCharacters(String str, int threshold) {
        if (str.length() < threshold) {
            return false;
        }

        HashSet<Character> set = new HashSet<>();
        for (int i = 0; i < str.length(); i++) {
            set.add(str.charAt(i));
        }

        return set.size() >= threshold;
    }

}
