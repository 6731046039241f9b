/*
 * Provides character checks on strings: regex tests for whether a string contains, or consists
 * only of, digits, letters, one case or special characters; a count of distinct characters; and
 * scans for runs of equal, ascending or descending neighbouring characters. The comparator
 * interface lets one scanning loop serve increasing, decreasing and equal runs. Null input gives
 * false or 0 in every public method.
 */
package com.mividex.util;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtil {
    interface ESCharacterComparator {
        boolean compare(char a, char b);
    }

    private static boolean contains(String input, String rule) {
        if (input == null) {
            return false;
        }
        // find() means one matching character anywhere is enough. The pattern is compiled on every
        // call.
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    public static boolean containsDigits(String input) {
        return contains(input, "\\d+");
    }

    public static boolean containsLetters(String input) {
        return contains(input, "[a-zA-Z]+");
    }

    public static boolean containsLowerCase(String input) {
        return contains(input, "[a-z]+");
    }

    public static boolean containsSpecialCharacters(String input) {
        // Anything that is not an ASCII letter, digit or whitespace counts as special, so an
        // accented letter such as 'é' matches.
        return contains(input, "[^a-z0-9A-Z\\s]+");
    }

    public static boolean containsUpperCase(String input) {
        return contains(input, "[A-Z]+");
    }

    public static int differentCharactersCount(String input) {
        int count = 0;
        if (input != null) {
            // Counts distinct UTF-16 chars; for example, "aab1" gives 3.
            Set<Character> characters = new HashSet<>(input.length());
            for (int i = 0; i < input.length(); ++i) {
                characters.add(input.charAt(i));
            }
            count = characters.size();
        }
        return count;
    }

    public static boolean isAllDigits(String input) {
        if (input == null) {
            return false;
        }
        // Pattern.matches needs the whole string to match, and "+" needs at least one character,
        // so an empty string gives false.
        return Pattern.matches("^\\d+$", input);
    }

    public static boolean isAllLetters(String input) {
        if (input == null) {
            return false;
        }
        return Pattern.matches("^[a-zA-Z]+$", input);
    }

    public static boolean isAllLowerCase(String input) {
        if (input == null) {
            return false;
        }
        return Pattern.matches("^[a-z]+$", input);
    }

    public static boolean isAllSpecialCharacters(String input) {
        if (input == null) {
            return false;
        }
        return Pattern.matches("^[^a-z0-9A-Z\\s]+$", input);
    }

    public static boolean isAllUpperCase(String input) {
        if (input == null) {
            return false;
        }
        return Pattern.matches("^[A-Z]+$", input);
    }

    public static boolean isPartiallyDecreasing(String input, int charCountEachGroup) {
        return isPartiallyTransitional(input, charCountEachGroup, new ESCharacterComparator() {
            @Override
            public boolean compare(char a, char b) {
                // True when a is one above the char that follows it, as in "cb".
                return a == b + 1;
            }
        });
    }

    public static boolean isPartiallyEquals(String input, int charCountEachGroup) {
        return isPartiallyTransitional(input, charCountEachGroup, new ESCharacterComparator() {
            @Override
            public boolean compare(char a, char b) {
                return a == b;
            }
        });
    }

    public static boolean isPartiallyIncreasing(String input, int charCountEachGroup) {
        return isPartiallyTransitional(input, charCountEachGroup, new ESCharacterComparator() {
            @Override
            public boolean compare(char a, char b) {
                // True when a is one below the char that follows it, as in "ab".
                return a == b - 1;
            }
        });
    }

    /**
     * Looks for a window of charCountEachGroup chars in which every neighbouring pair passes the
     * comparator. end is the number of windows and m the pairs in each window. For example,
     * "x123y" with group 3 and increasing: the window at i=1 compares '1','2' and then '2','3',
     * count reaches m=2, and the result is true. A group of 1 or less makes m at most 0, so the
     * inner loop never runs and the result is false. Strings shorter than 2 also give false.
     */
    private static boolean isPartiallyTransitional(String input, int charCountEachGroup, ESCharacterComparator comparator) {
        boolean result = false;
        if (input != null && charCountEachGroup <= input.length() && input.length() >= 2) {
            int start = 0;
            int end = input.length() - charCountEachGroup + 1;
            int m = charCountEachGroup - 1;
            for (int i = start; i < end; ++i) {
                int count = 0;
                for (int j = 0; j < m; ++j) {
                    if (comparator.compare(input.charAt(i + j), input.charAt(i + j + 1))) {
                        ++count;
                        if (count >= m) {
                            return true;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when the length chars starting at offset all equal the first one. The caller must keep
     * offset+length within the string.
     */
    private static boolean isStringEquals(String str, int offset, int length) {
        boolean result = true;
        char basis = str.charAt(offset);
        int count = 1;
        for (int i = 1; i < length && basis == str.charAt(i + offset); ++i) {
            ++count;
        }
        return count >= length;
    }

    public static int partiallySequenceDecreasingCount(String input, int charCountEachGroup) {
        return partiallySequenceTransitionalCount(input, charCountEachGroup, new ESCharacterComparator() {
            @Override
            public boolean compare(char a, char b) {
                return a == b + 1;
            }
        });
    }

    public static int partiallySequenceIncreasingCount(String input, int charCountEachGroup) {
        return partiallySequenceTransitionalCount(input, charCountEachGroup, new ESCharacterComparator() {
            @Override
            public boolean compare(char a, char b) {
                return a == b - 1;
            }
        });
    }

    /**
     * Finds the longest chain of back-to-back blocks, each charCountEachGroup copies of one char,
     * where each block's char passes the comparator against the block before. For example,
     * "aabbcc" with group 2 and increasing: end=5; at i=0, "aa" is followed by "bb" and then "cc",
     * count=2, result 3. A chain needs at least two blocks, otherwise the result is 0.
     */
    private static int partiallySequenceTransitionalCount(String input, int charCountEachGroup, ESCharacterComparator comparator) {
        int result = 0;
        if (input != null && charCountEachGroup <= input.length() && input.length() > 0) {
            int start = 0;
            int end = input.length() - charCountEachGroup + 1;
            int maxCount = 0;
            for (int i = start; i < end; ++i) {
                int count = 0;
                if (isStringEquals(input, i, charCountEachGroup)) {
                    int offset = i + charCountEachGroup;
                    // offset < end keeps the whole block inside the string. offset -
                    // charCountEachGroup is the first char of the previous block, which equals all
                    // its chars.
                    while (offset < end && isStringEquals(input, offset, charCountEachGroup) && comparator.compare(input.charAt(offset - charCountEachGroup), input.charAt(offset))) {
                        ++count;
                        offset += charCountEachGroup;
                    }
                }
                maxCount = (count > maxCount ? count : maxCount);
            }

            // Adding 1 turns the number of transitions into the number of blocks.
            result = maxCount > 0 ? maxCount + 1 : 0;
        }
        return result;
    }
}
