package com.brinevik.android.widget.keyboard;

/** The app's safe keyboard: init keeps the configuration its keyboards are built with. */
public class YTSafeKeyboard {

    private static YTKeyboardConfiguration configuration;

    public static synchronized void init(YTKeyboardConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("YTKeyboardConfiguration can not be null");
        }
        configuration = config;
    }
}
