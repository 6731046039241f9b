/*
 * Holds one call from page script to native code as name, action, callback and params strings.
 * There are no setters, so the values are fixed at construction, and the no-argument constructor
 * leaves every field null.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeMessageHelper;

public class JsToNativeMessage {
	/*********** static fields ***********/
	private static final String TAG = "BaseJsToNativeMessage";
	
	/*************** private fields **************/
	private String name;
	private String action;
	private String callback;
	private String params;

	/************** public methods **************/
	public JsToNativeMessage() {}
	
	public JsToNativeMessage(String name, String action, String callback, String params) {
	    this.name = name;
        this.action = action;
        this.callback = callback;
        this.params = params;
    }
	
	/**
	 * Delegates to JsBridgeMessageHelper. JsBridgeManager.handleMessage treats a null result as a
	 * string that is not a bridge message.
	 */
	public static JsToNativeMessage parse(String url) {
		return JsBridgeMessageHelper.parseMessage(url);
	}

	/*********** getters **********/
	public String getAction() {
		return action;
	}

	public String getName() {
		return name;
	}

	public String getParams() {
		return params;
	}

	public String getCallback() {
		return callback;
	}
}
