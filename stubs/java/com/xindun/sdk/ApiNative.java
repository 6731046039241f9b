// Stand-in for the xindun device-risk SDK's JNI entry class: the two natives BigdataApi calls,
// implemented by the stand-in library stubs/native/xindun.
package com.xindun.sdk;

import android.content.Context;

public final class ApiNative {

    static {
        System.loadLibrary("xindun");
    }

    private ApiNative() {
    }

    public static native void nativeInit();

    /** Returns a JSON object text holding "status" ("0" on success) and, where asked, "token". */
    public static native Object processCmd(int cmd, Context ctx, Object[] inputs);
}
