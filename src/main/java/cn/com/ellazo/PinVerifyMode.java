/*
 * Lists the PIN verification modes; KeyGlobals.pinMode selects VERIFYPIN_SM4_ECB.
 */
package cn.com.ellazo;

public enum PinVerifyMode {
        VEIRFYPIN_3DES_ECB,VERIFYPIN_SM4_ECB ;
        private PinVerifyMode() {
        }
}
