// Stand-in for the 坚石诚信 (JS) vendor SDK's FileTool: copies an asset (the vendor jar) into the
// app's private files and gives its path (stubs.btkey.VendorJar does the work). Only the member the driver calls.
package com.android.jssafe.audioKey;

import android.content.Context;

import java.io.IOException;

import stubs.btkey.VendorJar;

public class FileTool {

    public static String makeFilePath(Context context, String assetName) throws IOException {
        return VendorJar.copyAsset(context, assetName);
    }
}
