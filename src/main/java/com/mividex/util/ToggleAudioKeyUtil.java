package com.mividex.util;

/**
 * Whether the phone's audio jack sits at its bottom edge, so an audio key plugged there shows its
 * screen upside down and must be told to turn it. Android does not report the jack's position:
 * it is off unless set.
 */
public class ToggleAudioKeyUtil {
    private static volatile boolean jackAtBottom = false;

    public static void setJackAtBottom(boolean atBottom) {
        jackAtBottom = atBottom;
    }

    public static boolean needToggle() {
        return jackAtBottom;
    }
}
