// Stand-in for the JiYan SDK's trace hook: the SDK's messages go to the callback the app sets.
package com.ixrenix.jiyansdk.utils;

public class Snoop {

    public interface SnoopCallback {
        void i(String tag, String msg);
    }

    public static SnoopCallback callback;

    public static void i(String tag, String msg) {
        SnoopCallback cb = callback;
        if (cb != null) {
            cb.i(tag, msg);
        }
    }
}
