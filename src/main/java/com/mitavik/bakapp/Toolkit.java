package com.mitavik.bakapp;

import java.nio.charset.StandardCharsets;

/**
 * 卡片返回的十六进制文本转回字符串
 */
public class Toolkit {
    public static String hexStr2Str(String hex) {
        return new String(FileManager.hexToBytes(hex), StandardCharsets.UTF_8);
    }
}
