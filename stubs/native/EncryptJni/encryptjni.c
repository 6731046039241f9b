/*
 * Stand-in for the e-Life SDK's "EncryptJni" native library, which hands the local databases
 * (contacts, order and data caches) their SQLCipher key. The vendor's embedded key is unknown;
 * this library derives a per-app key instead: 32 bytes from FNV-1a over the process name (the
 * app's package, read from /proc/self/cmdline) with a counter, as 64 hex characters.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>

static uint64_t fnv1a(const unsigned char *data, size_t len, uint64_t seed) {
    uint64_t h = 1469598103934665603ULL ^ seed;
    for (size_t i = 0; i < len; i++) {
        h ^= data[i];
        h *= 1099511628211ULL;
    }
    return h;
}

JNIEXPORT jstring JNICALL
Java_com_solvetec_froadsqbk_base_libs_jni_EncryptJni_getSqlCipherSecretKey(JNIEnv *env, jobject thiz) {
    (void) thiz;
    unsigned char name[256];
    size_t len = 0;
    FILE *f = fopen("/proc/self/cmdline", "rb");
    if (f != NULL) {
        len = fread(name, 1, sizeof(name) - 1, f);
        fclose(f);
    }
    name[len] = 0;
    len = strlen((const char *) name);
    char hex[65];
    for (int i = 0; i < 4; i++) {
        uint64_t h = fnv1a(name, len, (uint64_t) (i + 1) * 0x9E3779B97F4A7C15ULL);
        for (int j = 0; j < 8; j++) {
            snprintf(hex + i * 16 + j * 2, 3, "%02x", (unsigned) ((h >> (56 - 8 * j)) & 0xff));
        }
    }
    hex[64] = 0;
    return (*env)->NewStringUTF(env, hex);
}
