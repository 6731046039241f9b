/*
 * Writes a byte array to a file path, creating any missing folders and reporting failure as false.
 */
package cn.lansatec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Writes data to path, making the parent folders; false when it cannot be written. */
    public static boolean writeByteArrayToFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Returns false when the folder is missing and mkdirs fails; an existing folder skips
        // creation.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // An existing file is overwritten from the start, and try-with-resources closes the stream
        // on every path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
