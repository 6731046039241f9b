package com.minovel.idcard.utils;

import android.content.Context;
import android.net.Uri;

import com.brinevik.mbank.app.utils.album.GetImgFromAlbum;

public class PhotoFromPhotoAlbum {

    /** The file path behind a gallery pick, as the app's own album helper reads it. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return GetImgFromAlbum.getRealPathFromUri(context, uri);
    }
}
