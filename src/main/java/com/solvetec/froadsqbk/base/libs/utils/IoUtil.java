/*
 * Static byte, stream and file helpers: copies between streams and files, whole or exact-length
 * reads, byte array writes, file moves, console dumps of streams and deep copies through Java
 * serialization. Methods that open their own streams close them in finally blocks, mostly via
 * closeQuietly, which prints close failures instead of throwing them. Ownership varies: copyStream
 * and readFully leave the caller's streams open, while readAllBytes closes the stream it is given,
 * and so do readFileBytes, readString and readUtf8 through it. drainAndClose also closes its
 * stream.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class IoUtil {

    /**
     * Serializes pT to an in-memory byte array and deserializes a new object graph from it, so
     * every object reachable from pT must be Serializable or writeObject throws an IOException.
     */
    public static <T extends Serializable> T deepCopy(T pT) throws IOException,
            ClassNotFoundException {
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(pT);
            ByteArrayInputStream bin = new ByteArrayInputStream(
                    bos.toByteArray());
            ois = new ObjectInputStream(bin);
            return (T) ois.readObject();
        } finally {
            closeQuietly(oos);
            closeQuietly(oos);
        }

    }

    /**
     * Null is ignored, and close failures are printed and dropped, so a finally block cannot mask
     * an earlier exception with one thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // The destination is opened first, so dest is created or truncated even if src then
            // fails to open.
            fos = new FileOutputStream(dest);
            fis = new FileInputStream(src);
            copyStream(fis, fos);
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
     * because the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        byte[] result = new byte[1024];
        int temp = 0;
        while ((temp = is.read(result)) != -1) {
            os.write(result, 0, temp);
        }
    }


    public static void writeBytes(byte[] data, String path) throws IOException {
        writeBytesToFile(data, null, path);
    }

    /**
     * With a null dir, path is used as given; otherwise it is resolved under dir. An existing file
     * is overwritten.
     */
    public static void writeBytesToFile(byte[] data, String dir, String path) throws IOException {
        FileOutputStream fos = null;
        try {
            if (dir == null) {
                fos = new FileOutputStream(path);
            } else {
                File file = new File(dir, path);
                fos = new FileOutputStream(file);
            }
            fos.write(data);
            fos.flush();
        } finally {
            closeQuietly(fos);
        }
    }

    public static boolean readFileFully(File file, byte[] bytes) {
        return readFileFully(file, bytes, bytes.length);
    }

    /**
     * Returns true only when the first length bytes of the file were read; a missing file, a file
     * that is too short, or parameters rejected by readFully all give false.
     */
    public static boolean readFileFully(File file, byte[] bytes, int length) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readFully(fis, bytes, length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return false;
    }

    public static boolean readFully(InputStream is, byte[] bytes) throws IOException {
        return readFully(is, bytes, bytes.length);
    }

    /**
     * Loops because one read may return fewer bytes than asked, so each call requests only length
     * - total bytes at offset total. Example: length 10 with reads of 4 then 6 gives true; reads
     * of 4 then -1 leave total at 4 and give false.
     */
    public static boolean readFully(InputStream is, byte[] bytes, int length) throws IOException {
        if (bytes == null || bytes.length == 0 || bytes.length < length) {
            throw new IOException("params is illegal");
        }
        int total = 0;
        while (true) {
            int read = is.read(bytes, total, length - total);
            if (read == -1) {
                break;
            }
            total += read;
            if (total == length) {
                break;
            }
        }
        return total == length;
    }

    public static byte[] readFileBytes(File file) throws IOException {
        return readAllBytes(new FileInputStream(file));
    }

    /**
     * @throws java.io.EOFException if nothing could be read
     */
    public static byte[] readChunk(InputStream is, byte[] readBuffer)
            throws IOException {
        // Does a single read, so the result may be shorter than readBuffer; a return of -1, or of
        // 0 for an empty readBuffer, raises EOFException. The bytes read are copied into an array
        // of exactly that size.
        int read = is.read(readBuffer);
        if (read <= 0) {
            throw new EOFException("read -1");
        }
        byte[] buffer = new byte[read];
        System.arraycopy(readBuffer, 0, buffer, 0, read);
        return buffer;
    }

    public static String readUtf8(InputStream is) throws IOException {
        return readString(is, "UTF-8");
    }

    public static String readString(InputStream is, String charset) throws IOException {
        byte[] bytes = readAllBytes(is);
        if (bytes == null) {
            return null;
        }
        return new String(bytes, 0, bytes.length, charset);
    }

    public static void moveFile(File src, File dstFile) throws IOException {
        if (!src.exists()) {
            throw new FileNotFoundException(src.getAbsolutePath() + " not found");
        }
        // renameTo reports failure only through its boolean result, which is turned into an
        // IOException naming both paths.
        if (!src.renameTo(dstFile)) {
            throw new IOException("move file " + src.getAbsolutePath() + " to " + dstFile.getAbsolutePath() + " fail");
        }
    }


    /**
     * 打印错误流
     *
     * @param error 错误流
     * @throws java.io.IOException
     */
    public static void printErrStream(InputStream error) throws IOException {
        // Each chunk of up to 1024 bytes is decoded with the default charset and printed as its
        // own line, so the output breaks at chunk boundaries, not at the stream's own newlines.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = error.read(buffer)) != -1) {
            System.err.println(new String(buffer, 0, len));
        }
    }

    public static void printOutStream(InputStream error) throws IOException {
        printOutString(error, null);
    }


    /**
     * 打印输出流
     *
     * @param out 输出流
     * @throws java.io.IOException
     */
    public static void printOutString(InputStream out, String msg) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = out.read(buffer)) != -1) {
            System.out.println(new String(buffer, 0, len));
        }
    }

    /**
     * Buffers the whole stream in memory; both the buffer and is are closed even if a read throws.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            int read = 0;
            byte[] buffer = new byte[1024];
            while ((read = is.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } finally {
            closeQuietly(output);
            closeQuietly(is);
        }
    }

    public static void writeStreamToFile(InputStream stream, File file)
            throws IOException {
        FileOutputStream output = null;
        try {
            // A FileNotFoundException, as when the file cannot be created, is printed and replaced
            // by a new one; I/O errors from the copy propagate unchanged, and errors on close are
            // ignored.
            output = new FileOutputStream(file);
            copyStream(stream, output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new FileNotFoundException();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Discards the rest of stream in 2048-byte chunks until end of stream or a read error, then
     * closes it; a null stream is ignored.
     */
    public static void drainAndClose(InputStream stream) {
        if (stream != null) {
            try {
                byte[] buffer = new byte[2048];
                while (true) {
                    int count;
                    try {
                        count = stream.read(buffer, 0, 2048);
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                        return;
                    }
                    if (count == -1) {
                        return;
                    }
                }
            } finally {
                closeQuietly(stream);
            }
        }
    }
}
