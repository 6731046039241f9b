// Stand-in work shared by the two vendor SDKs' loaders and FileTools (the stand-ins
// com.android.ftsafe.audioKey.{FtBankLoader,FileTool} and com.android.jssafe.audioKey.{JsBankLoader,FileTool}):
// copies the vendor jar out of the assets, and loads it to find its implementation of the vendor's
// interface through the jar's META-INF/services/<interface> entry.
package stubs.btkey;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.ServiceLoader;

public class VendorJar<T> {

    private final Class<T> type;
    private T loaded;
    private String loadedFrom;

    public VendorJar(Class<T> type) {
        this.type = type;
    }

    /** The jar's implementation of the interface (kept while jarPath stays the same); null when the jar holds none. */
    public synchronized T service(String jarPath) {
        if (loaded != null && jarPath.equals(loadedFrom)) {
            return loaded;
        }
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{new File(jarPath).toURI().toURL()}, type.getClassLoader());
            Iterator<T> it = ServiceLoader.load(type, loader).iterator();
            loaded = it.hasNext() ? it.next() : null;
            loadedFrom = jarPath;
            return loaded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the asset into the app's private files; its path. */
    public static String copyAsset(Context context, String assetName) throws IOException {
        File out = new File(context.getFilesDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
