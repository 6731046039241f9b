// Stand-in for the 飞天 (FT) vendor SDK's FileTool: copies an asset (the vendor jar) into the
// app's private files and gives its path. Only the member the driver calls.
package com.android.ftsafe.audioKey;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTool {

    public static String makeFilePath(Context context, String assetName) throws IOException {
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
