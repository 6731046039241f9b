/*
 * Resolves a gallery pick's uri to a file path by delegating to GetImgFromAlbum.
 */
package com.minovel.bank.utils;

import android.content.Context;
import android.net.Uri;

import com.brinevik.mbank.app.utils.album.GetImgFromAlbum;

public class PhotoFromPhotoAlbum {

    public static String getRealPathFromUri(Context context, Uri uri) {
        return GetImgFromAlbum.getRealPathFromUri(context, uri);
    }
}
