/*
 * Native-to-page message rendered either as a javascript: call of a window function or as a URL
 * that carries the data as query parameters, chosen by type. getScript picks the form. If the type
 * and its target don't match, the result is an empty string.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONObject;

/****************************************
 * 功能说明:
 * 该类是自动切换了JSnative桥接和URLnative桥接
 *****************************************/
public class JavascriptCallMessage extends NativeToJsMessage {

    private int type;
    private String data;
    private String handlerName;
    private String url;

    public JavascriptCallMessage(final int type, final String data, final String handlerName, final String url) {
        this.type = type;
        this.data = data;
        this.handlerName = handlerName;
        this.url = url;
    }

    @Override
    public String getScript() {
        return isJavascript() ? buildJavascript() : buildUrl();
    }

    @Override
    public String getFunctionName() {
        return this.handlerName;
    }

    @Override
    protected String buildJavascript() {
        if (TYPE_JAVASCRIPT == this.type && !StringUtils.isEmpty(this.handlerName)) {
            // data中可能包含分段信息

            if (data.startsWith("<multi-data>")) {

                // After the marker, "```" separates arguments, each quoted as a JSON string: data
                // <multi-data>a```b gives javascript:window.fn("a","b"). split drops trailing
                // empty parts, and a bare marker gives fn("").
                String[] array = data.substring("<multi-data>".length()).split("```");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length; i++) {
                    String part = array[i];
                    sBuffer.append(JSONObject.quote(part));
                    if (i != array.length - 1) {
                        sBuffer.append(",");
                    }
                }

                return "javascript:window." + this.handlerName + "(" + sBuffer.toString() + ")";

            } else {
                // Plain data becomes one quoted argument, e.g. hi gives
                // javascript:window.fn("hi").
                return "javascript:window." + this.handlerName + "(" + JSONObject.quote(data) + ")";
            }
        } else {
            return "";
        }
    }

    @Override
    protected String buildUrl() {
        if (TYPE_URL == this.type && !StringUtils.isEmpty(this.url)) {
            return appendParamsToUrl(this.data, this.url);
        }

        return "";
    }

    public boolean isJavascript() {
        return (TYPE_JAVASCRIPT == this.type);
    }
}
