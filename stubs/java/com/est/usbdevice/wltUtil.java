// Stand-in for the ID-card reader vendor's wltUtil (JNI decoder of the card's compressed WLT photo,
// not served; its format is the vendor's own). The host has no decoder: every call reports failure
// (-1), so the SDK returns no photo, as it does on a phone without the vendor library.
package com.est.usbdevice;

public class wltUtil {

    public int Wlt2Bmp(byte[] wlt, byte[] rgbOut, String key) {
        return -1;
    }
}
