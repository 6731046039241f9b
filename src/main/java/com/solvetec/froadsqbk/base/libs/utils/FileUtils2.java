/*
 * File helpers that resolve a content or file Uri to a filesystem path through the MediaStore data
 * column and that check, create, read and delete files and directories. Others write a timestamp
 * file in the external cache dir, test a timestamp's age, and hand images to CompressTools for
 * JPEG compression. Uri resolution runs getRealPathFromUri, then getDocumentPath or getDataPath,
 * and both end in queryDataColumn. isExpired parses the same "yyyy-MM-dd HH:mm:ss" pattern that
 * writeTimeFile writes. Most failures are logged or swallowed and come back as null, false or an
 * empty string.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.interf.DownloadCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.bither.util.CompressTools;

public class FileUtils2 {

    private static final String LOG_TAG = "FileUtils";

    /**
     * 获取URI真实路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdk = Build.VERSION.SDK_INT;
        SQLog.d(LOG_TAG, "getRealPathFromUri>>>sdkVersion:" + sdk);
        // DocumentsContract exists from KitKat (API 19). Older releases only hand out plain
        // content Uris, which are queried directly.
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            return getDocumentPath(context, uri);
        } else {
            return getDataPath(context, uri);
        }
    }

    /**
     * 查询数据Path
     */
    private static String getDataPath(Context context, Uri uri) {
        // No selection is given, so the whole Uri is queried and queryDataColumn reads only its
        // first row.
        return queryDataColumn(context, uri, null, null);
    }

    /**
     * Only reached from getRealPathFromUri on API 19 or higher, which is why the NewApi lint check
     * for DocumentsContract is suppressed.
     */
    @SuppressLint("NewApi")
    private static String getDocumentPath(Context context, Uri uri) {

        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            // DocumentProvider
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // eg. image:1583346
                String[] split = docId.split(":");
                // split[1] is the row id after the type prefix. The query always goes to the
                // external Images table, whatever the prefix names.
                String imageId = split[1];
                String selection = "_id=?";
                String[] selectionArgs = {imageId};
                filePath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

            } else if (isDownloadsDocument(uri)) { // DownloadProvider
                // The downloads document id is parsed as a long and appended to the public
                // downloads content Uri. An id that is not a plain number throws
                // NumberFormatException, which is not caught in this method.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                filePath = queryDataColumn(context, contentUri, null, null);
            }
        } else {
            // For non-document Uris, the content scheme is compared case-insensitively and the
            // file scheme exactly. Any other scheme leaves filePath null.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // 系统其他媒体类型的ContentProvider
                filePath = queryDataColumn(context, uri, null, null);
            } else if ("file".equals(uri.getScheme())) {
                // 直接获取文件路径
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    /**
     * 查询uri对应数据列
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Asks only for the DATA column and returns its value from the first row. The result is
        // null when the cursor is null or empty, or when the query or the column lookup throws.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 文件是否存在
     *
     * @param filePath 需要处理的文件
     * @param mustExistLength 为true时还要求文件长度大于0
     */
    public static boolean isFileAvailable(String filePath, boolean mustExistLength) {
        // Null or whitespace-only paths are rejected before touching the file system. Exceptions
        // from File access are swallowed and leave the result false.
        boolean existResult = false;
        if (StringUtils.isBlank(filePath)) {
            return existResult;
        }

        try {
            File file = new File(filePath);
            if (mustExistLength) {
                existResult = file.exists() && file.length() > 0;
            } else {
                existResult = file.exists();
            }
        } catch (Exception ignored) {

        }
        return existResult;
    }

    /**
     * 文件是否存在
     * 
     * @param filePath 需要处理的文件
     */
    public static boolean fileExists(String filePath) {
        return isFileAvailable(filePath, false);
    }

    /**
     * Helper function to recursively delete a file.
     *
     * @param dirFile is where these files will be deleted.
     */
    public static void deleteRecursively(File dirFile) {
        // Depth-first: the files inside each directory are deleted before the directory itself,
        // because File.delete removes only empty directories. A null, missing or non-directory
        // argument does nothing.
        if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
            dirFile.delete();
        }
    }

    /**
     * Deletes all the files in a specified directory
     */
    public static void deleteFilesInDir(File dirFile) {
        // Deletes only the direct children that are not directories. Subdirectories and the
        // directory itself stay.
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 清空目录
     */
    public static void clearDirectory(File dirFile) {
        if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                // Each entry is first renamed by appending the current millis to its absolute
                // path, e.g. "/c/a.mp3" at millis 123 becomes "/c/a.mp3123", and only the renamed
                // entry is deleted. If the rename fails, mvFile does not exist, neither branch
                // runs, and that entry is kept.
                File mvFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(mvFile);
                if (mvFile.isFile()) mvFile.delete();
                else if (mvFile.isDirectory()) {
                    deleteRecursively(mvFile);
                }
            }
        }
    }

    public static String readFirstLine(String path) {

        // Returns "" when the file cannot be opened or read, and null, from readLine, when the
        // file is empty.
        String firstLine = "";
        try {
            FileInputStream inputStream = new FileInputStream(path);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            firstLine = in.readLine();
            in.close();
            inputStream.close();
        } catch (Exception e) {
            firstLine = "";
        }

        return firstLine;
    }

    public static boolean createParentDir(String filePath) {
        File parentFile = new File(filePath).getParentFile();
        boolean created = false;

        // A path with no parent part returns false. mkdirs runs when the parent is missing, or
        // when it exists as a non-directory; in that second case mkdirs returns false, so it is
        // logged and false is returned. An existing directory gives true.
        if (parentFile != null) {
            // 创建父目录
            if ((!parentFile.exists() && !parentFile.mkdirs())
                    || (parentFile.exists() && !parentFile.isDirectory() && !parentFile.mkdirs())) {
                SQLog.e(LOG_TAG, "Fail to createFileDir " + parentFile.getPath());
            } else {
                created = true;
            }
        }

        return created;
    }

    /**
     * 创建文件（父目录也一起创建）
     */
    public static boolean createFileByPath(String filePath) {
        // The directory part ends at the last File.separator. A path with no separator gives index
        // -1, and substring then throws StringIndexOutOfBoundsException. The mkdirs result is
        // ignored, so the return value is createNewFile's, which is false when the file already
        // exists.
        int index = filePath.lastIndexOf(File.separator);
        String dirPath = filePath.substring(0, index);
        // 首先创建父目录
        File file = new File(dirPath);
        file.mkdirs();

        boolean created = false;
        try {
            created = new File(filePath).createNewFile();
        } catch (IOException e) {
            SQLog.e(LOG_TAG, "Fail to createFileByPath file:" + e.getMessage());
        }
        return created;
    }

    /**
     * 根据路径获取后缀
     */
    public static String getFileExtension(String filePath) {
        String extension = null;
        if (filePath != null) {
            String fileName = new File(filePath).getName();
            // indexOf takes the first dot, so "archive.tar.gz" yields "tar.gz". A name without a
            // dot gives "", and a null path gives null. Only the last name part is examined, so
            // dots in directory names do not count.
            if (fileName.contains(".")) {
                extension = fileName.substring(fileName.indexOf(".") + 1);
            } else {
                return "";
            }
        }
        return extension;
    }

    /**
     * 删除文件
     *
     * @param path 文件绝对路径
     */
    public static boolean deleteFile(String path) {

        File file = new File(path);
        // A missing file counts as deleted and returns true. Otherwise the result of File.delete
        // is returned.
        return file.exists() ? file.delete() : true;
    }

    /**
     * 赋予文件权限
     */
    public static void grantFilePermission(File file) {
        try {
            // Each chmod runs as a separate process, first on the parent directory and then on the
            // file. exec does not wait for them, so the mode may not yet be set when this method
            // returns.
            Runtime.getRuntime().exec("chmod 777 " + file.getParent());
            Runtime.getRuntime().exec("chmod 777 " + file.getAbsolutePath());
        } catch (IOException e) {
            SQLog.e(LOG_TAG, "Fail to grant the app file:" + e.getMessage());
        }
    }

    public static boolean isExpired(String timeFile, int hour) {
        boolean flag = false;
        //timeFile为时间文件写入的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (timeFile != null) {
                Date lastTime = sdf.parse(timeFile);
                //取出当前时间：
                long now = new Date().getTime();
                //取出文件时间：
                long l = now - lastTime.getTime();
                //换算为小时：
                long hours = l / (60 * 60 * 1000);
                if (hours >= hour) {
                    flag = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Returns without calling the callback when the path is empty or the file is missing. The work
     * is posted to a Handler tied to the calling thread's Looper, so it runs later on that same
     * thread. Calling from a thread without a Looper makes new Handler() throw.
     */
    public static void compressPic(final Context context, final String filePath, final String outFileName, final DownloadCallback callback) {

        SQLog.d(LOG_TAG, "compressPic>>>filePath:" + filePath + ">>>outFileName:" + outFileName);
        if (StringUtils.isEmpty(filePath)) {
            SQLog.d(LOG_TAG, "compressPic>>>StringUtil.isEmpty(filePath)");
            return;
        }

        final File picFile = new File(filePath);
        if (!picFile.exists()) {
            SQLog.d(LOG_TAG, "compressPic>>>!picFile.exists()");
            return;
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                String parentFilePath = picFile.getParentFile().getAbsolutePath();
                SQLog.d(LOG_TAG, "compressPic>>>parentFilePath:" + parentFilePath);
                long fileLength = picFile.length();
                int quality = 100;
                // Quality depends on whole megabytes: 4 MB or more gives 60, 2 MB up to under 4 MB
                // gives 80, and anything smaller keeps 100. For example, 3,500,000 bytes is 3
                // after the two divisions, so it gets 80.
                if (fileLength / 1024 / 1024 >= 4) {
                    quality = 60;
                } else if (fileLength / 1024 / 1024 >= 2) {
                    quality = 80;
                }
                // The output is a JPEG named outFileName, written next to the source file and not
                // kept at its original resolution. The listener below logs, then forwards onStart,
                // onSuccess and onFail to the callback when one is given.
                CompressTools tools = CompressTools.newBuilder(context)
                        .setQuality(quality)
                        .setOptimize(true)
                        .setBitmapFormat(Bitmap.CompressFormat.JPEG)
                        .setKeepResolution(false)
                        .setFileName(outFileName)
                        .setDestinationDirectoryPath(parentFilePath)
                        .build();

                tools.compressToFile(picFile, new CompressTools.OnCompressListener() {

                    @Override
                    public void onSuccess(File file) {
                        SQLog.d(LOG_TAG, "onSuccess>>>filePath:" + file.getAbsolutePath() + ">>>fileLength:" + file.length());
                        if (null != callback) {
                            callback.onSuccess(file);
                        }
                    }

                    @Override
                    public void onStart() {
                        SQLog.d(LOG_TAG, "onStart");
                        if (null != callback) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        SQLog.d(LOG_TAG, "onFail>>>error:" + error);
                        if (null != callback) {
                            callback.onFail(error);
                        }
                    }
                });
            }
        });
    }

    // 写入时间值到time文件中
    public static void writeTimeFile() throws IOException {
        String dir = SQApplication.getAppContext().getExternalCacheDir() + "/merchantTTS";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File timeFile = new File(dir + "/time.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        // 写入系统时间
        FileWriter fileWriter = new FileWriter(timeFile);
        String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        fileWriter.write(timeString);
        fileWriter.flush();
        fileWriter.close();
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() once. read may return fewer bytes than asked,
            // so the loop keeps filling from offset off until the buffer is full or read returns
            // -1.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            SQLog.e("FileUtils", e.getMessage());
            return null;
        }
    }

}
