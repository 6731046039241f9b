/*
 * Contract for starting a photo capture and returning its result to a JavaScript callback.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;

public interface OCRImpl {
    void takePicture(JsResultCallback jsResultCallback, BaseActivity context,String type,String retake);
}
