/*
 * Holds the context and the title logo and title name resource ids in final fields, copied from a
 * Builder when build is called.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;

/** How the app's safe keyboard looks: the logo and the title on its title bar. */
public class YTKeyboardConfiguration {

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
        private int titleName = R.string.keyboard_title;

        public Builder(Context context) {
            // Keeps the application context when there is one, else the given context; titleLogo
            // stays 0 unless set, and titleName defaults to the keyboard title string.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder titleLogo(int drawableId) {
            titleLogo = drawableId;
            return this;
        }

        public Builder titleName(int stringId) {
            titleName = stringId;
            return this;
        }

        public YTKeyboardConfiguration build() {
            return new YTKeyboardConfiguration(this);
        }
    }
}
