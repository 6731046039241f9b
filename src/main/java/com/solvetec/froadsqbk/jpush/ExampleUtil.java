package com.solvetec.froadsqbk.jpush;

/**
 * Small helpers of the JPush integration.
 */
public class ExampleUtil {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
