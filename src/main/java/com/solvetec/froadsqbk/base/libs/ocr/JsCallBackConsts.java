/*
 * String status codes: "1" for success, "0" for failure.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

public class JsCallBackConsts {
    public static final String SUCCESS = "1";
    public static final String FAILED = "0";
}
