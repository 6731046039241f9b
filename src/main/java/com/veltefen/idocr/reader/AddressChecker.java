/*
 * Format checks for text input, each returning false on null: a dotted IPv4 address, a six-digit
 * date and a document number.
 */
package com.veltefen.idocr.reader;

import java.util.regex.Pattern;

/**
 * Input checks: server address, MRZ date (YYMMDD) and document number.
 */
public class AddressChecker {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIpAddress(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    public static boolean isValidDate(String yymmdd) {
        if (yymmdd == null || !yymmdd.matches("\\d{6}")) {
            return false;
        }
        int month = Integer.parseInt(yymmdd.substring(2, 4));
        int day = Integer.parseInt(yymmdd.substring(4, 6));
        // Only ranges are checked: 991231 passes, and 991301 fails on month 13.
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    public static boolean isValidDocNumber(String number) {
        // One to nine characters, each a digit, a capital letter or the filler <.
        return number != null && number.matches("[0-9A-Z<]{1,9}");
    }
}
