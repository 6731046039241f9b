/*
 * Carries a result flag, starting as "1", and a settable Base64 image.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

public class IDCardBean {
    private String result = "1";
    private String imageBase64;

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
