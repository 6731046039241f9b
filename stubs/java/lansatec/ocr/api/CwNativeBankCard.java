// Stand-in for the lansatec native BankCard recogniser binding; the natives are in liblansatec_sdk
// (stubs/native/lansatec_sdk), which IdCardEngine / BankCardEngine load.
package lansatec.ocr.api;

import java.util.HashMap;

class CwNativeBankCard {
    static native long init(String licence, String lansatecDir, String logDir, String extraParam);

    static native int unInit(long handle);

    static native HashMap<String, Object> recogBankCard(long handle, byte[] picData, int width, int height, int rawImageFormat, boolean debug);

    static native String getVersion();

    static native int getLastErrorCode();
}
