/*
 * Splits the raw text on ';' and, for each part, takes the text between "key={" and the part's
 * last '}'. A null or empty input leaves all three values null.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import android.text.TextUtils;

/**
 * 解析支付宝 PayTask 返回串：resultStatus={9000};memo={...};result={...}
 */
public class PayResultParser {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResultParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus" also starts with
            // "result" and would otherwise be stored as result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // lastIndexOf keeps nested braces. "result={a={b}}" yields "a={b}".
        int end = content.lastIndexOf("}");
        // A part without a well-formed "key={...}" returns null. For example, "memo=" has no
        // brace.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
