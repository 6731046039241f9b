package com.brinevik.android.widget.keyboard;

import android.content.Context;

/**
 * 安全键盘的全局配置：标题栏图标与标题文字。
 */
public final class YTKeyboardConfiguration {

    final Context context;
    final int titleLogo;
    final int titleName;

    private YTKeyboardConfiguration(Builder builder) {
        context = builder.context;
        titleLogo = builder.titleLogo;
        titleName = builder.titleName;
    }

    public static class Builder {
        private final Context context;
        private int titleLogo;
        private int titleName;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** 键盘标题栏图标 */
        public Builder titleLogo(int resId) {
            titleLogo = resId;
            return this;
        }

        /** 键盘标题栏文字 */
        public Builder titleName(int resId) {
            titleName = resId;
            return this;
        }

        public YTKeyboardConfiguration build() {
            return new YTKeyboardConfiguration(this);
        }
    }
}
