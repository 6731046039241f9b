/*
 * Formats a throwable's stack trace as text, one line per frame giving class, method and line
 * number, with each line also repeating the reported exception's toString().
 */
package com.solvetec.ukey.utils.np;

public class TraceUtil {
    public static StringBuffer getTraceInfo(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stackArray;
        Throwable current = throwable;
        // Only one level is unwrapped: when a cause exists, the cause's frames and text replace
        // the outer throwable's; a null argument throws NullPointerException here.
        if (current.getCause() != null) {
            current = current.getCause();
        }
        stackArray = current.getStackTrace();
        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement element = stackArray[i];
            sb.append("class: ").append(element.getClassName()).append("; method: ").append(element.getMethodName())
                .append("; line: ").append(element.getLineNumber()).append(";  Exception: ").append(current.toString() + "\n");
        }
        return sb;
    }
}
