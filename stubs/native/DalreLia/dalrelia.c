/*
 * Stand-in for the vendor's "DalreLia" native library (the security keyboard's engine), which
 * MyApplication loads in its static block. The start calls none of its natives: this library only
 * loads and reports the JNI version it needs. Natives of DalreLiaEdit belong to the job that uses
 * the keyboard.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
