// Stand-in for the SenseTime SDK's file helper: a text file's content, null when it cannot be read.
package com.sensetime.senseid.sdk.liveness.interactive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class FileStringUtils {
    private FileStringUtils() {
    }

    static String getStringFromFile(String path) {
        try {
            File file = new File(path);
            if (!file.isFile()) return null;
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
