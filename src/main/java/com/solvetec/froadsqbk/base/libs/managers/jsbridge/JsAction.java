package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

/**
 * A native-to-JS action a page registered (FFT_NativeNotification): when native code raises the
 * action by name, the page hears it through its JS function, or through its URL when one is given.
 */
public class JsAction {
    private final String name;
    private final String functionName;
    private final String url;

    public JsAction(String name, String functionName, String url) {
        this.name = name;
        this.functionName = functionName;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getUrl() {
        return url;
    }

    /** The action name, as a reply message names it. */
    public String getAction() {
        return name;
    }

    /** The page's JS function, the reply's callback. */
    public String getCallback() {
        return functionName;
    }
}
