/*
 * Small java.io file helpers: existence check, delete, whole-file read, and a write that creates
 * missing parent directories and the file before overwriting it. saveSdkData first hands the data
 * to DeviceIdStore. Unless logEnabled is set, it then writes the data UTF-8 encoded to several
 * fixed locations, replacing each existing file by deleting it and then writing it.
 */
package com.veltefen.idocr.reader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil2 {
    /**
     * Writes only when nothing exists at the path yet; an existing file is never overwritten here.
     */
    public static void writeText(String path, String text) throws UnsupportedEncodingException {
        if (!fileExists(path)) {
            writeBytes(path, text.getBytes("UTF-8"));
        }
    }

    /**
     * Errors are logged rather than thrown, so callers cannot tell whether the write succeeded.
     * Opening FileOutputStream without append replaces any existing content.
     */
    public static void writeBytes(String path, byte[] content) {
        File file = new File(path);
        FileOutputStream out = null;
        if (!file.exists()) {
            File parent = file.getParentFile();
            EidLogger.logMessage("writefile   exists " + parent.exists(), EidLogger.logLevel);
            if (!parent.exists()) {
                EidLogger.logMessage("writefile   mkdirs " + parent.mkdirs(), EidLogger.logLevel);
            }
            try {
                EidLogger.logMessage("writefile   createNewFile " + parent.exists(), EidLogger.logLevel);
                file.createNewFile();
            } catch (IOException e) {
                EidLogger.logMessage("writefile   IOException " + e.getMessage(), EidLogger.logLevel);
                e.printStackTrace();
            }
        }
        try {
            out = new FileOutputStream(file);
            out.write(content, 0, content.length);
            out.flush();
            out.close();
        } catch (Exception e) {
            EidLogger.logMessage("writefile   Exception " + e.getMessage(), EidLogger.logLevel);
        }
    }

    /**
     * Returns false both for a missing file and for a failed delete.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        EidLogger.logMessage("  deleteFile  path =" + path, EidLogger.logLevel);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    //保存SDK相关数据，并写入各个目录的文件中
    public static void saveSdkData(String data) throws UnsupportedEncodingException {
        DeviceIdStore.setDeviceId(data);
        // With logEnabled set, only DeviceIdStore receives the data and no file is written.
        if (ReaderSettings.logEnabled) {
            return;
        }

        // When the file exists but the delete fails, nothing is written and the old content stays
        // in place.
        if (fileExists("")) {
            if (deleteFile("")) {
                writeBytes("", data.getBytes("UTF-8"));
            }
        } else {
            writeBytes("", data.getBytes("UTF-8"));
        }

        if (fileExists("")) {
            if (deleteFile("")) {
                writeBytes("", data.getBytes("UTF-8"));
            }
        } else {
            writeBytes("", data.getBytes("UTF-8"));
        }

        if (fileExists("/sdcard/idocr/data/storage/miRrDtuSed.bin")) {
            if (deleteFile("/sdcard/idocr/data/storage/miRrDtuSed.bin")) {
                writeBytes("/sdcard/idocr/data/storage/miRrDtuSed.bin", data.getBytes("UTF-8"));
            }
        } else {
            writeBytes("/sdcard/idocr/data/storage/miRrDtuSed.bin", data.getBytes("UTF-8"));
        }
        if (fileExists("")) {
            if (deleteFile("")) {
                writeBytes("", data.getBytes("UTF-8"));
            }
        } else {
            writeBytes("", data.getBytes("UTF-8"));
        }
        if (fileExists("")) {
            if (deleteFile("")) {
                writeBytes("", data.getBytes("UTF-8"));
            }
        } else {
            writeBytes("", data.getBytes("UTF-8"));
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1; an empty stream gives an empty array. The
     * stream is not closed here, so the caller must close it.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toByteArray();
    }

    /**
     * Any exception while checking, including one from a null path, gives false rather than
     * propagating.
     */
    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Loads the whole file into memory; a missing file throws FileNotFoundException from the
     * stream constructor.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        InputStream inStream = new FileInputStream(file);
        byte[] readStream = readStream(inStream);
        inStream.close();
        return readStream;
    }


}
