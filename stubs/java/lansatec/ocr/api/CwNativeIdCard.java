// Stand-in for the lansatec native IdCard recogniser binding; the natives are in liblansatec_sdk
// (stubs/native/lansatec_sdk), which IdCardEngine / BankCardEngine load.
package lansatec.ocr.api;

import java.util.HashMap;

class CwNativeIdCard {
    static native long init(String licence, String lansatecDir, String logDir, String extraParam);

    static native int unInit(long handle);

    static native HashMap<String, Object> recogIdCard(long handle, byte[] picData, int width, int height, int rawImageFormat, int frontFlag, boolean cropFace);

    static native String getVersion();

    static native int getLastErrorCode();
}
