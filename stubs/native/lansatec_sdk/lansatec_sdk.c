/* Stand-in for lansatec's native OCR library liblansatec_sdk.so (CwNativeIdCard, CwNativeBankCard).
 * init verifies the licence through the stand-in verifier (cn.lansatec.LicenceVerifier, product
 * "ocr") and hands out a handle only for a verified licence; recognition needs a live handle and
 * reads the card code from the frame's luma plane (cn.lansatec.CardCodeReader). */
#include <jni.h>

#define MAX_HANDLES 16
static int live[MAX_HANDLES + 1];
static int last_error;

static jlong do_init(JNIEnv *env, jstring licence) {
    jclass v = (*env)->FindClass(env, "cn/lansatec/LicenceVerifier");
    if (v == NULL) { last_error = -10; return 0; }
    jmethodID m = (*env)->GetStaticMethodID(env, v, "verify",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    jint code = (*env)->CallStaticIntMethod(env, v, m, licence, (*env)->NewStringUTF(env, "ocr"), NULL);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); code = 1; }
    if (code != 0) { last_error = 100 + code; return 0; }
    for (int i = 1; i <= MAX_HANDLES; i++) {
        if (!live[i]) { live[i] = 1; last_error = 0; return i; }
    }
    last_error = -11;
    return 0;
}

static jint do_uninit(jlong h) {
    if (h < 1 || h > MAX_HANDLES || !live[h]) { last_error = -12; return -1; }
    live[h] = 0;
    return 0;
}

static jobject recog(JNIEnv *env, jlong h, jbyteArray data, jint w, jint hh, const char *name,
                     const char *sig, jint side, int with_side) {
    if (h < 1 || h > MAX_HANDLES || !live[h]) {
        last_error = -12;
        return NULL;
    }
    if (data == NULL || (*env)->GetArrayLength(env, data) < w * hh) { last_error = -13; return NULL; }
    jclass r = (*env)->FindClass(env, "cn/lansatec/CardCodeReader");
    jmethodID m = (*env)->GetStaticMethodID(env, r, name, sig);
    jobject out = with_side ? (*env)->CallStaticObjectMethod(env, r, m, data, w, hh, side)
                            : (*env)->CallStaticObjectMethod(env, r, m, data, w, hh);
    last_error = 0;
    return out;
}

JNIEXPORT jlong JNICALL Java_lansatec_ocr_api_CwNativeIdCard_init(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e) {
    return do_init(env, a);
}
JNIEXPORT jint JNICALL Java_lansatec_ocr_api_CwNativeIdCard_unInit(JNIEnv *env, jclass c, jlong h) {
    return do_uninit(h);
}
JNIEXPORT jobject JNICALL Java_lansatec_ocr_api_CwNativeIdCard_recogIdCard(JNIEnv *env, jclass c, jlong h,
        jbyteArray data, jint w, jint hh, jint fmt, jint front, jboolean crop) {
    return recog(env, h, data, w, hh, "recogIdCard", "([BIII)Ljava/util/HashMap;", front, 1);
}
JNIEXPORT jstring JNICALL Java_lansatec_ocr_api_CwNativeIdCard_getVersion(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "stand-in-idcard-1.0");
}
JNIEXPORT jint JNICALL Java_lansatec_ocr_api_CwNativeIdCard_getLastErrorCode(JNIEnv *env, jclass c) {
    return last_error;
}

JNIEXPORT jlong JNICALL Java_lansatec_ocr_api_CwNativeBankCard_init(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e) {
    return do_init(env, a);
}
JNIEXPORT jint JNICALL Java_lansatec_ocr_api_CwNativeBankCard_unInit(JNIEnv *env, jclass c, jlong h) {
    return do_uninit(h);
}
JNIEXPORT jobject JNICALL Java_lansatec_ocr_api_CwNativeBankCard_recogBankCard(JNIEnv *env, jclass c, jlong h,
        jbyteArray data, jint w, jint hh, jint fmt, jboolean debug) {
    return recog(env, h, data, w, hh, "recogBankCard", "([BII)Ljava/util/HashMap;", 0, 0);
}
JNIEXPORT jstring JNICALL Java_lansatec_ocr_api_CwNativeBankCard_getVersion(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "stand-in-bankcard-1.0");
}
JNIEXPORT jint JNICALL Java_lansatec_ocr_api_CwNativeBankCard_getLastErrorCode(JNIEnv *env, jclass c) {
    return last_error;
}
