package com.minovel.bank.utils;

import android.content.Context;
import android.net.Uri;

public class PhotoFromPhotoAlbum {

    public static String getRealPathFromUri(Context context, Uri uri) {
        return com.minovel.idcard.utils.PhotoFromPhotoAlbum.getRealPathFromUri(context, uri);
    }
}
