/* Stand-in for the SenseTime interactive liveness SDK's native part: the bodies of
 * OnlineInteractiveLivenessLibrary's error reports (notifyError), which hand the failing code and
 * its detail to the host's listener as a failed LivenessResult with no cloud answer (-1, -1).
 * The engine's other natives are not stood in: nothing runs past the licence check. */
#include <jni.h>

#define PKG "com/sensetime/senseid/sdk/liveness/interactive/"

static void report(JNIEnv *env, jobject self, jobject code, jstring msg) {
    jclass lib = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, lib, "mListenerWrap", "L" PKG "ListenerWrap;");
    if (f == NULL) return;
    jobject wrap = (*env)->GetObjectField(env, self, f);
    if (wrap == NULL) return;
    if (msg == NULL) msg = (*env)->NewStringUTF(env, "");
    jclass rc = (*env)->FindClass(env, PKG "LivenessResult");
    jmethodID rcInit = (*env)->GetMethodID(env, rc, "<init>",
        "(L" PKG "common/type/ResultCode;L" PKG "SignedObject;Ljava/util/List;Ljava/util/List;Ljava/util/List;Ljava/lang/String;)V");
    jobject result = (*env)->NewObject(env, rc, rcInit, code, NULL, NULL, NULL, NULL, msg);
    jclass ci = (*env)->FindClass(env, PKG "CloudInfo");
    jmethodID ciInit = (*env)->GetMethodID(env, ci, "<init>", "(Ljava/lang/String;II)V");
    jobject info = (*env)->NewObject(env, ci, ciInit, NULL, -1, -1);
    jclass w = (*env)->GetObjectClass(env, wrap);
    jmethodID onFailure = (*env)->GetMethodID(env, w, "onFailure", "(L" PKG "LivenessResult;L" PKG "CloudInfo;)V");
    (*env)->CallVoidMethod(env, wrap, onFailure, result, info);
}

JNIEXPORT void JNICALL
Java_com_sensetime_senseid_sdk_liveness_interactive_OnlineInteractiveLivenessLibrary_notifyError__Lcom_sensetime_senseid_sdk_liveness_interactive_common_type_ResultCode_2(
        JNIEnv *env, jobject self, jobject code) {
    report(env, self, code, NULL);
}

JNIEXPORT void JNICALL
Java_com_sensetime_senseid_sdk_liveness_interactive_OnlineInteractiveLivenessLibrary_notifyError__Lcom_sensetime_senseid_sdk_liveness_interactive_common_type_ResultCode_2Ljava_lang_String_2(
        JNIEnv *env, jobject self, jobject code, jstring msg) {
    report(env, self, code, msg);
}
