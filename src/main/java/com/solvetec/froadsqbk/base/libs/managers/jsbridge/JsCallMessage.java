/*
 * Builds the script for a native-to-JavaScript message from a kind code, a function name and an
 * argument. Kind 1 yields a URL built from the function name and argument, kind 0 yields a quoted,
 * escaped pair of strings, and any other kind, or an empty function name, yields an empty string.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

public class JsCallMessage extends NativeToJsMessage {
    private int kind;
    private String argument;
    private String functionName;

    public JsCallMessage(int kind, String arguments, String functionName) {
        this.kind = kind;
        this.argument = arguments;
        this.functionName = functionName;
    }

    @Override
    public String getScript() {
        if(isScriptKind()) {
            return buildUrl();
        }
        return buildJavascript();
    }

    @Override
    public String getFunctionName() {
        return this.functionName;
    }

    @Override
    protected String buildJavascript() {
        // getScript sends every kind except 1 here, so this check is what turns unknown kinds into
        // an empty script.
        if(0 != this.kind || StringUtils.isEmpty(this.functionName)) {
            return "";
        }

        // Example: functionName "cb" with argument "it's" gives ('cb', 'it\'s'). A null argument
        // is passed through StringUtils.nullToEmpty before escaping.
        return "('" + escapeJsString(this.functionName) + "', '" + escapeJsString(StringUtils.nullToEmpty(this.argument)) + "')";
    }

    /**
     * Each character is handled once, and the backslash is doubled, so an escaped quote cannot be
     * undone by a preceding backslash. U+2028 and U+2029 count as line terminators in JavaScript
     * source and would break the single-quoted literal.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected String buildUrl() {
        if(1 != this.kind || StringUtils.isEmpty(this.functionName)) {
            return "";
        }

        // The URL is built by the inherited appendParamsToUrl, using the argument as passed,
        // without escaping or a null check here.
        return appendParamsToUrl(this.argument, this.functionName);
    }

    public boolean isScriptKind() {
        return (1 == this.kind);
    }
}
