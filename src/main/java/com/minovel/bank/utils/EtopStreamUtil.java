package com.minovel.bank.utils;

import android.graphics.Bitmap;

import java.io.File;

public class EtopStreamUtil {

    /** Saves the bitmap as a JPEG named prefix + date + random digits in dir; returns its path. */
    public String saveBitmapFile(Bitmap bitmap, String dir, String prefix) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String path = new File(folder, com.minovel.idcard.utils.EtopStreamUtil.pictureName(prefix)).getPath();
        new com.minovel.idcard.utils.EtopStreamUtil().saveBitmapFile(bitmap, path);
        return path;
    }
}
