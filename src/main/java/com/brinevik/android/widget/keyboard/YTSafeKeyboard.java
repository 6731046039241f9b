package com.brinevik.android.widget.keyboard;

/**
 * 安全键盘：应用启动时传入全局配置，键盘弹出时按配置显示标题栏。
 */
public class YTSafeKeyboard {

    static YTKeyboardConfiguration configuration;

    public static void init(YTKeyboardConfiguration config) {
        configuration = config;
    }
}
