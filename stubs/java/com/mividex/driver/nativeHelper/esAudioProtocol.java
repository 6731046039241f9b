// Stand-in for the JNI binding class of the 文鼎创 key library's audio-jack protocol. No
// bluetooth-key job (K1-K3, BLE) calls these; their bodies are left out of the stand-in library,
// so a call fails with UnsatisfiedLinkError.
package com.mividex.driver.nativeHelper;

public class esAudioProtocol {

    public static native void setConfigDir(String dir);

    public static native void ProcessRecSampleData(short[] samples, int count);

    public static native int SendApdu(byte[] capdu, int capduLength, byte[] rapdu, int[] rapduLength);

    public static native void AudioLoadConfig();

    public static native void AudioSaveConfig();

    public static native void AudioResetFactoryConfig();

    public static native boolean GetEnableAudioOutPutMode2Flag();

    public static native boolean GetUseAudioOutPutMode2Flag();

    public static native void EnableAudioOutPutMode2(boolean enable);

    public static native void StartAudioConfigSaveThread();

    public static native void StopAudioConfigSaveThread();

    public static native void WaitAudioConfigSaveThreadStop();
}
