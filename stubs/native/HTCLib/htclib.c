/*
 * Stand-in for 海泰's "HTCLib" native library (the key link library behind com.bradevel.htclib).
 * RennoBexBT_HT and HTCLibJni load it; none of its natives (SetLogFile, SetPackageName,
 * SetAudioStatus) is called on the key jobs' paths, so it holds none. The link itself runs in
 * Java (BlueLib), which the HTCSPApi stand-in calls.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
