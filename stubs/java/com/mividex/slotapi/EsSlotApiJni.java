// Stand-in for the JNI binding class of the 文鼎创 key library libslotapi (EsSlotApiJni): the
// natives the slot API calls; their bodies are the stand-in C library stubs/native/slotapi.
// The first argument of each is the handle newInstance gave.
package com.mividex.slotapi;

class EsSlotApiJni {

    static native int setWriteEnable(boolean enable, String dataPath);
    static native int DeleteAllPairedHost(long handle);
    static native int DeletePairedHost(long handle, byte[] a1, int a2);
    static native int QueryPairInfo(long handle, byte[] a1, int[] a2);
    static native int asymDecrypt(long handle, int a1, byte[] a2, int a3, byte[] a4, int[] a5);
    static native int asymDecryptWithoutIndex(long handle, byte[] a1, int a2, int a3, byte[] a4, int a5, byte[] a6, int[] a7);
    static native int asymEncrypt(long handle, int a1, byte[] a2, int a3, byte[] a4, int[] a5);
    static native int asymEncryptWithoutIndex(long handle, byte[] a1, int a2, int a3, byte[] a4, int a5, byte[] a6, int[] a7);
    static native int authenticate(long handle, byte[] a1, int[] a2);
    static native int changePin(long handle, String a1, String a2);
    static native int clearCache(long handle);
    static native int doHandshake(long handle);
    static native int generateKeypair(long handle, int a1, int a2, int a3, int[] a4);
    static native int generateRandomBytes(long handle, byte[] a1);
    static native int getBatteryStatus(long handle, int[] a1);
    static native int getKeyPairList(long handle, int a1, int[] a2, int[] a3);
    static native int getMediaId(long handle, byte[] a1, int[] a2);
    static native int getPinMode(long handle, int[] a1);
    static native int getPinRetry(long handle, byte[] a1);
    static native int importKeyPair(long handle, String a1, int a2, int a3, byte[] a4, boolean a5);
    static native long newInstance();
    static native int prepareAuthenticate(long handle, int a1, byte[] a2, int a3, byte[] a4, int a5, byte[] a6, int[] a7);
    static native int readCert(long handle, int a1, byte[] a2, int[] a3);
    static native int readInitInfo(long handle);
    static native int readPubKeyProperty(long handle, int a1, int[] a2, int[] a3);
    static native int readPublicKey(long handle, int a1, int[] a2, int[] a3, byte[] a4, int[] a5, byte[] a6, int[] a7);
    static native int removeKeypair(long handle, int a1, int a2);
    static native int removeKeypairByAlgAndUsage(long handle, int a1, int a2, int a3);
    static native int reverseScreen(long handle, int a1);
    static native int sendSlotApdu(long handle, byte[] a1, int a2, byte[] a3, int[] a4, boolean a5);
    static native int setApduSendMode(long handle, int a1);
    static native int setCharset(long handle, String a1);
    static native int setDeviceType(long handle, int a1);
    static native int setPinMode(long handle, int a1, int a2, int a3);
    static native int sign1GData(long handle, int a1, int a2, byte[] a3, int a4, byte[] a5, int[] a6);
    static native int sign2GCancel(long handle);
    static native int sign2GData(long handle, int a1, int a2, byte[] a3, int a4, byte[] a5, int[] a6);
    static native int sign2GGetResponse(long handle, byte[] a1, int[] a2);
    static native int sign2GSendData(long handle, int a1, int a2, byte[] a3, int a4);
    static native int verifyPin(long handle, String a1);
    static native int writeCertificate(long handle, int a1, byte[] a2);
    static native int writeCertificateWithOutIndex(long handle, byte[] a1);
}
