// Stand-in for the 飞天 (FT) vendor SDK's FtBankLoader: loads the vendor jar at jarPath and returns
// its implementation of IKeyInterface (one instance per process, as a loaded vendor library keeps
// its link to the key between calls), found through the jar's
// META-INF/services/com.zenlevex.keyinterface.IKeyInterface entry (stubs.btkey.VendorJar does the
// work). Null when the jar holds none.
package com.android.ftsafe.audioKey;

import android.content.Context;

import com.zenlevex.keyinterface.IKeyInterface;

import stubs.btkey.VendorJar;

public class FtBankLoader {

    /** The jar loaded in this process (a test's fresh process forgets it). */
    private static VendorJar<IKeyInterface> loaded;

    public static synchronized IKeyInterface getInstance(Context context, String jarPath) {
        if (loaded == null) {
            loaded = new VendorJar<>(IKeyInterface.class);
        }
        return loaded.service(jarPath);
    }
}
