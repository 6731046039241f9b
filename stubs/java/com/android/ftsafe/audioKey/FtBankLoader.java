// Stand-in for the 飞天 (FT) vendor SDK's FtBankLoader: loads the vendor jar at jarPath and returns
// its implementation of IKeyInterface (one instance per process, as a loaded vendor library keeps
// its link to the key between calls), found through the jar's
// META-INF/services/com.zenlevex.keyinterface.IKeyInterface entry. Null when the jar holds none.
package com.android.ftsafe.audioKey;

import android.content.Context;

import com.zenlevex.keyinterface.IKeyInterface;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.ServiceLoader;

public class FtBankLoader {

    private static IKeyInterface loaded;
    private static String loadedFrom;

    public static synchronized IKeyInterface getInstance(Context context, String jarPath) {
        if (loaded != null && jarPath.equals(loadedFrom)) {
            return loaded;
        }
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{new File(jarPath).toURI().toURL()},
                    IKeyInterface.class.getClassLoader());
            Iterator<IKeyInterface> it = ServiceLoader.load(IKeyInterface.class, loader).iterator();
            loaded = it.hasNext() ? it.next() : null;
            loadedFrom = jarPath;
            return loaded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
