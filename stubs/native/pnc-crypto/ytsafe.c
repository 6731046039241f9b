/*
 * Stand-in for the vendor's "pnc-crypto" native library, natives of com.brinevik.safe.YTSafe that
 * the start calls (MyApplication.init -> YTSafe.init -> native_init when R.bool.open_check).
 * native_init checks the device as the Java side names it (checkDevice): it looks for the traces
 * a rooted or hooked phone leaves (su binaries, Superuser/Magisk files, Xposed or Frida mapped
 * into the process). A failed check throws SecurityException, which MyApplication logs.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static const char *root_paths[] = {
    "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
    "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
    "/system/app/Superuser.apk", "/sbin/.magisk", "/data/adb/magisk", NULL
};

static const char *hook_marks[] = { "frida", "XposedBridge", "libsubstrate", NULL };

static int initialised = 0;

/* 1 when no root file exists and no hooking library is mapped into this process. */
static int device_clean(void) {
    struct stat st;
    for (int i = 0; root_paths[i]; i++) {
        if (stat(root_paths[i], &st) == 0) return 0;
    }
    FILE *maps = fopen("/proc/self/maps", "r");
    if (maps) {
        char line[1024];
        int clean = 1;
        while (clean && fgets(line, sizeof line, maps)) {
            for (int i = 0; hook_marks[i]; i++) {
                if (strstr(line, hook_marks[i])) { clean = 0; break; }
            }
        }
        fclose(maps);
        if (!clean) return 0;
    }
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_brinevik_safe_YTSafe_checkDevice(JNIEnv *env, jclass cls, jobject ctx) {
    (void) env; (void) cls; (void) ctx;
    return device_clean() ? JNI_TRUE : JNI_FALSE;
}

static void init(JNIEnv *env, jobject ctx, jboolean check) {
    if (ctx == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "context is null");
        return;
    }
    if (check && !device_clean()) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/SecurityException"),
                         "device check failed: rooted or hooked");
        return;
    }
    initialised = 1;
}

JNIEXPORT void JNICALL Java_com_brinevik_safe_YTSafe_native_1init__Landroid_content_Context_2(JNIEnv *env, jclass cls, jobject ctx) {
    (void) cls;
    init(env, ctx, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_brinevik_safe_YTSafe_native_1init__Landroid_content_Context_2Z(JNIEnv *env, jclass cls, jobject ctx, jboolean check) {
    (void) cls;
    init(env, ctx, check);
}
