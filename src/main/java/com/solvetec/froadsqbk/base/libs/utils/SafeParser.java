/*
 * Parses trimmed text as an int: " 42 " gives 42, while null, "4.2" or a value beyond int range
 * gives 0.
 */
package com.solvetec.froadsqbk.base.libs.utils;

/**
 * Number parsing that does not throw.
 */
public class SafeParser {

    public static int parseIntOrZero(String value) {
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
