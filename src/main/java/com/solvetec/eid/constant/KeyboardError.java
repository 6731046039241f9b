package com.solvetec.eid.constant;

/**
 * Messages for the PIN keyboard's error codes: 1 no input, 2 wrong length (min-max),
 * 3 consecutive digits, 4 PIN found in the compare list, 5 unknown output type.
 */
public class KeyboardError {
    public static String getKeyError(int code, int minLen, int maxLen) {
        switch (code) {
            case 1:
                return "请输入密码";
            case 2:
                return "请输入" + minLen + "-" + maxLen + "位密码";
            case 3:
                return "密码不能为连续数字";
            case 4:
                return "密码过于简单，请重新输入";
            case 5:
                return "不支持的密码输出类型";
            default:
                return "密码输入错误";
        }
    }
}
