/*
 * Stand-in for the xindun device-risk SDK's native library: the natives of com.xindun.sdk.ApiNative
 * that BigdataApi calls. processCmd answers as BigdataApi reads it (objToMap): a JSON object with
 * "status" ("0" on success) and "token".
 *   0       first run without a devid server: status only
 *   5       log level {value, level}: stored
 *   8, 9    algorithm string: stored
 *   32788   device info {appId, avoid, result4avoid, filter}: token = hex of the facts this
 *   32789   machine really has (uname, filter, appId), 32789 the same for the devid request
 *   32790   a devid server's response_body: only a server of this stand-in could be read; none
 *           exists, so -5001 (bad parameter)
 * Every command before nativeInit answers -5001 as well.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/utsname.h>

#define ERR_BADPARAM "-5001"

static int initialised = 0;
static char algorithm[512];
static char log_level[32];

static jstring status(JNIEnv *env, const char *code) {
    char out[64];
    snprintf(out, sizeof out, "{\"status\":\"%s\"}", code);
    return (*env)->NewStringUTF(env, out);
}

/* inputs[i] as C text into buf ("" for null or a missing element). */
static void input(JNIEnv *env, jobjectArray in, int i, char *buf, size_t len) {
    buf[0] = 0;
    if (in == NULL || i >= (*env)->GetArrayLength(env, in)) return;
    jobject o = (*env)->GetObjectArrayElement(env, in, i);
    if (o == NULL) return;
    jclass str = (*env)->FindClass(env, "java/lang/String");
    if (!(*env)->IsInstanceOf(env, o, str)) return;
    const char *s = (*env)->GetStringUTFChars(env, (jstring) o, NULL);
    snprintf(buf, len, "%s", s);
    (*env)->ReleaseStringUTFChars(env, (jstring) o, s);
}

JNIEXPORT void JNICALL Java_com_xindun_sdk_ApiNative_nativeInit(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    initialised = 1;
}

JNIEXPORT jobject JNICALL Java_com_xindun_sdk_ApiNative_processCmd(JNIEnv *env, jclass cls, jint cmd,
                                                                   jobject ctx, jobjectArray in) {
    (void) cls;
    if (!initialised || ctx == NULL) return status(env, ERR_BADPARAM);
    switch (cmd) {
    case 0:
        return status(env, "0");
    case 5:
        input(env, in, 1, log_level, sizeof log_level);
        return status(env, "0");
    case 8:
    case 9:
        input(env, in, 0, algorithm, sizeof algorithm);
        return status(env, "0");
    case 32788:
    case 32789: {
        char app[128], filter[32], facts[512], out[1200];
        struct utsname u;
        input(env, in, 0, app, sizeof app);
        input(env, in, 3, filter, sizeof filter);
        if (app[0] == 0 || uname(&u) != 0) return status(env, ERR_BADPARAM);
        snprintf(facts, sizeof facts, "%s|%s|%s|%s|%s|%s", app, filter, u.sysname, u.release,
                 u.machine, u.nodename);
        int n = snprintf(out, sizeof out, "{\"status\":\"0\",\"token\":\"");
        for (const unsigned char *p = (const unsigned char *) facts; *p && n < (int) sizeof out - 4; p++)
            n += snprintf(out + n, sizeof out - n, "%02x", *p);
        snprintf(out + n, sizeof out - n, "\"}");
        return (*env)->NewStringUTF(env, out);
    }
    default:
        return status(env, ERR_BADPARAM);
    }
}
