/*
 * Resolves a fixed temporary image file inside a subfolder of the app's external files directory,
 * creating the folder when it is missing. Each call returns the same path. Storage failures
 * surface as StorageException, which is an IOException, so callers handle them along with other
 * I/O errors.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Description:资源文件信息
 */
public class TakePhotoFiles {

    public static File getTempImageFile(Context context) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            throw new StorageException("获取存储目录失败");
        }
        File tempDir = new File(baseDir, TAKE_PHOTO_DIR);
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            throw new StorageException("创建存储目录失败");
        }
        return new File(tempDir, TEMP_IMAGE_NAME);
    }

    public static final String TAKE_PHOTO_DIR = "sq_sdk_takephoto";
    public static final String TEMP_IMAGE_NAME = "upload_image_temp.jpg";
    public static final String UPLOAD_IMAGE_DIR = "upload_image";

    public static class StorageException extends IOException {
        public StorageException() {
            super();
        }

        public StorageException(String message) {
            super(message);
        }

        public StorageException(Throwable cause) {
            super(cause);
        }
    }
}
