package com.brinevik.vdunlib;

public final class R {
    public static final class color {
        public static final int colorAccent = 0x7f050069;
        public static final int colorPrimary = 0x7f05006a;
        public static final int colorPrimaryDark = 0x7f05006b;
    }

    public static final class layout {
        public static final int activity_main = 0x7f0a0053;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0b003e;
        public static final int ic_launcher_round = 0x7f0b003f;
    }

    public static final class string {
        public static final int app_name = 0x7f0d0046;
    }
}
