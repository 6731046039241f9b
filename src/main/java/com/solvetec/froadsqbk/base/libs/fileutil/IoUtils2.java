/*
 * Small stream helpers. copy and writeBytes move data and then close the streams they were given.
 * readBytes collects a whole stream into memory, and readString decodes the result as UTF-8.
 */
package com.solvetec.froadsqbk.base.libs.fileutil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO工具类
 */
public class IoUtils2 {

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and any close failure is printed and swallowed, so it can run in finally
        // blocks without masking an earlier exception.
        if( closeable != null ) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        int byteCount = 0;
        byte[] buffer = new byte[2048];
        try {
            while( (byteCount = inputStream.read(buffer)) != -1 ) {
                outputStream.write(buffer, 0, byteCount);
            }
        } finally {
            // Both streams are closed whether or not the copy succeeds, so callers must not reuse
            // them.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static void writeBytes(byte[] buf, int offset, int writeSize, OutputStream outputStream) throws IOException {
        try {
            outputStream.write(buf, offset, writeSize);
        } finally {
            // The output stream is closed even when the write throws.
            closeQuietly(outputStream);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        return readBytes(new FileInputStream(file));
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // A null stream is reported as IOException rather than NullPointerException.
        if( inputStream == null ) {
            throw new IOException("inputStream 不能为空");
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int byteCount = 0;
        byte[] buffer = new byte[1024];
        while( (byteCount = inputStream.read(buffer)) != -1 ) {
            outputStream.write(buffer, 0, byteCount);
        }
        outputStream.close();
        return outputStream.toByteArray();
    }

    public static String readString(File file) throws IOException {
        byte[] bytes = readBytes(file);
        // Decodes as UTF-8 whatever the platform default charset is.
        return new String(bytes, 0, bytes.length, "UTF-8");
    }

    public static String readString(InputStream inputStream) throws IOException {
        byte[] bytes = readBytes(inputStream);
        return new String(bytes, 0, bytes.length, "UTF-8");
    }

}
