package com.mitavik.bakapp.utils;

import com.mitavik.bakapp.FileManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 原文摘要的十六进制（SHA-1 / SHA-256）
 */
public class HashUtils {
    public static String SHA1(String text) {
        return digest("SHA-1", text);
    }

    public static String SHA256(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String alg, String text) {
        try {
            return FileManager.bytesToHex(MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
