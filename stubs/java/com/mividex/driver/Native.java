// Stand-in for the JNI binding class of the 文鼎创 key library's drivers (audio modem and
// classic bluetooth provider registration). No bluetooth-key job (K1-K3, BLE) calls these; their
// bodies are left out of the stand-in library, so a call fails with UnsatisfiedLinkError.
package com.mividex.driver;

public class Native {

    public static native void esBTDriverInitProvider();

    public static native void esAudioDriverInitProvider();

    public static native void InitAudioProtocol(int protocolMode, int recordRate, int playRate);

    public static native void AudioSetAvailable(int available);

    public static native void AUDIOSetDrvReady(int ready);

    public static native int AudioWaitStatus(boolean wait, byte[] isBusy, byte[] clientId);

    public static native void SetPhoneStateInterrupted();

    public static native void CleanPhoneStateInterrupted();
}
