/*
 * Listener for bridge events on a registered web view. dispatch receives an event code (0–3 for
 * outcomes, 9–11 for login, pay and share) plus an input object.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

public interface JsEventListener {
    
    public static final int EVENT_SUCCESS = 0;
    public static final int EVENT_FAILURE = 1;
    public static final int EVENT_CANCEL = 2;
    public static final int EVENT_TIMEOUT = 3;
    
    public static final int EVENT_LOGIN = 9;
    public static final int EVENT_PAY = 10;
    public static final int EVENT_SHARE = 11;
    
    void dispatch(int event, Object input);
}
