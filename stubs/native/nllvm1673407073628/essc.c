/* Stand-in for the social-security card SDK's native library. The SDK stand-in
 * (hc.mhis.paic.com.essclibrary.EsscSDK) is plain Java and calls no natives; the app loads this
 * library before EsscSDK.init, so it only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
