/*
 * Stand-in for the audio-modem codec of the 神州融安 token SDK (libAudioJni.so, used by its audio-jack keys). RAToken loads it beside libRATokenKernel.so; the bluetooth key's jobs call
 * none of its natives, so it carries none: only the library the loader expects.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
