/*
 * Maps scanner result codes to Chinese messages and removes a file or a whole folder tree.
 */
package com.pelrofen.idcardscan.sdk;

import java.io.File;

public class CommonUtil {

    /** Text for an EXTRA_KEY_RESULT_ERROR_CODE. */
    public static String commentMsg(int errorCode) {
        // Codes 0, -1, -10, -11 and -20 have fixed texts. Any other code gets the generic failure
        // text with the number in brackets, for example -5.
        switch (errorCode) {
            case 0: return "识别成功";
            case -1: return "用户取消识别";
            case -10: return "授权验证失败";
            case -11: return "授权已过期";
            case -20: return "相机打开失败";
            default: return "识别失败(" + errorCode + ")";
        }
    }

    /** Deletes file, or the folder and everything in it. */
    public static void deleteAll(File file) {
        if (file == null || !file.exists()) return;
        // listFiles returns null for a plain file, so the recursion stops there and only the file
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteAll(child);
        }
        file.delete();
    }
}
