package com.mitavik.bakapp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 原文摘要：SHA-1 的十六进制
 */
public class DecriptTest {
    public static String SHA1(String text) {
        try {
            return FileManager.bytesToHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
