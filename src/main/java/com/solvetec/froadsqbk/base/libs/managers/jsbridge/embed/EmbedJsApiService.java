/*
 * Type for embedded bridge actions; it adds nothing to JsResultCallback.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;

public interface EmbedJsApiService extends JsResultCallback {

}
