/*
 * Stand-in for the 文鼎创 (ES) key library libslotapi: the natives of EsSlotApiJni the bluetooth-key
 * jobs use (read the key's serial, PIN state, key pairs and certificates; verify and change the PIN;
 * sign) and EsUtils.constructP7 (the PKCS#7 SignedData around a signature). Each call builds the
 * key's APDUs (the vendor dialect CLA 80: 10 serial, 12 PIN state, 20 verify, 24 change PIN,
 * 2A sign, CA certificate) and sends them through the driver's own Java transport,
 * com.mividex.driver.bluetooth.BleCommands.sendApdu (BLE keys, device type 16); a status word other
 * than 9000 comes back as the library's error code 0xE0610000 | SW. Other device types and the
 * natives no job calls are not served (the first give the transport error, the second are absent).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ERR_TRANSMIT ((jint) -530573567)
#define ERR_PARAM ((jint) -530567164)
#define ERR_SW(sw) ((jint) (0xE0610000u | (unsigned) (sw)))
#define MAX_HANDLES 16
#define KEY_RSA 1
#define KEY_SM2 2

typedef struct {
    int used;
    int deviceType;
    int maxRetry;
    unsigned char *cert[3];
    int certLen[3];
} Slot;

static Slot slots[MAX_HANDLES];

static Slot *slot(jlong h) {
    if (h < 1 || h > MAX_HANDLES || !slots[h - 1].used) return NULL;
    return &slots[h - 1];
}

static void clearCerts(Slot *s) {
    for (int i = 0; i < 3; i++) {
        free(s->cert[i]);
        s->cert[i] = NULL;
        s->certLen[i] = 0;
    }
}

/* One APDU to the key over the device's transport: response data in out (outLen), SW returned,
   or -1 when the transport failed. */
static int transmit(JNIEnv *env, Slot *s, const unsigned char *apdu, int len, unsigned char *out, int *outLen) {
    if (s->deviceType != 16) return -1;
    jclass cls = (*env)->FindClass(env, "com/mividex/driver/bluetooth/BleCommands");
    if (cls == NULL) { (*env)->ExceptionClear(env); return -1; }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "sendApdu", "([BI[B[I)I");
    if (m == NULL) { (*env)->ExceptionClear(env); return -1; }
    jbyteArray cmd = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, cmd, 0, len, (const jbyte *) apdu);
    jbyteArray rsp = (*env)->NewByteArray(env, 8192);
    jintArray rspLen = (*env)->NewIntArray(env, 1);
    jint r = (*env)->CallStaticIntMethod(env, cls, m, cmd, len, rsp, rspLen);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); r = -1; }
    int result = -1;
    if (r == 0) {
        jint n = 0;
        (*env)->GetIntArrayRegion(env, rspLen, 0, 1, &n);
        if (n >= 2 && n <= 8192) {
            unsigned char *buf = malloc(n);
            (*env)->GetByteArrayRegion(env, rsp, 0, n, (jbyte *) buf);
            result = (buf[n - 2] << 8) | buf[n - 1];
            if (out != NULL) memcpy(out, buf, n - 2);
            if (outLen != NULL) *outLen = n - 2;
            free(buf);
        }
    }
    (*env)->DeleteLocalRef(env, cmd);
    (*env)->DeleteLocalRef(env, rsp);
    (*env)->DeleteLocalRef(env, rspLen);
    (*env)->DeleteLocalRef(env, cls);
    return result;
}

/* CLA 80 INS P1 P2 [Lc data]; 0 on 9000, else the error code. */
static jint command(JNIEnv *env, Slot *s, int ins, int p1, int p2, const unsigned char *data, int dataLen,
                    unsigned char *out, int *outLen) {
    if (dataLen > 255) return ERR_PARAM;
    unsigned char apdu[5 + 255];
    apdu[0] = 0x80; apdu[1] = (unsigned char) ins; apdu[2] = (unsigned char) p1; apdu[3] = (unsigned char) p2;
    int len = 4;
    if (dataLen > 0) {
        apdu[4] = (unsigned char) dataLen;
        memcpy(apdu + 5, data, dataLen);
        len = 5 + dataLen;
    }
    int sw = transmit(env, s, apdu, len, out, outLen);
    if (sw < 0) return ERR_TRANSMIT;
    return sw == 0x9000 ? 0 : ERR_SW(sw);
}

static jint setLen(JNIEnv *env, jintArray a, int v) {
    jint x = v;
    (*env)->SetIntArrayRegion(env, a, 0, 1, &x);
    return 0;
}

static int getLen(JNIEnv *env, jintArray a) {
    jint x = 0;
    (*env)->GetIntArrayRegion(env, a, 0, 1, &x);
    return x;
}

/* The key's certificate for key pair id (1 RSA, 2 SM2), read once per connection. */
static jint loadCert(JNIEnv *env, Slot *s, int id) {
    if (id != KEY_RSA && id != KEY_SM2) return ERR_SW(0x6A88);
    if (s->cert[id] != NULL) return 0;
    unsigned char *buf = malloc(8192);
    int n = 0;
    jint r = command(env, s, 0xCA, id, 0, NULL, 0, buf, &n);
    if (r != 0) { free(buf); return r; }
    s->cert[id] = buf;
    s->certLen[id] = n;
    return 0;
}

#define JNI(name) Java_com_mividex_slotapi_EsSlotApiJni_##name

JNIEXPORT jlong JNICALL JNI(newInstance)(JNIEnv *env, jclass c) {
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!slots[i].used) {
            memset(&slots[i], 0, sizeof(Slot));
            slots[i].used = 1;
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL JNI(setDeviceType)(JNIEnv *env, jclass c, jlong h, jint type) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    s->deviceType = type;
    return 0;
}

/* PIN and APDU modes and the charset only shape how the real library talks to other key models;
   this key takes PINs and messages as given. */
JNIEXPORT jint JNICALL JNI(setPinMode)(JNIEnv *env, jclass c, jlong h, jint a, jint b, jint d) {
    return slot(h) ? 0 : ERR_PARAM;
}

JNIEXPORT jint JNICALL JNI(setApduSendMode)(JNIEnv *env, jclass c, jlong h, jint mode) {
    return slot(h) ? 0 : ERR_PARAM;
}

JNIEXPORT jint JNICALL JNI(setCharset)(JNIEnv *env, jclass c, jlong h, jstring cs) {
    return slot(h) ? 0 : ERR_PARAM;
}

JNIEXPORT jint JNICALL JNI(clearCache)(JNIEnv *env, jclass c, jlong h) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    clearCerts(s);
    s->maxRetry = 0;
    return 0;
}

static uint64_t fnv(const unsigned char *d, int n, uint64_t h) {
    for (int i = 0; i < n; i++) { h ^= d[i]; h *= 1099511628211ULL; }
    return h;
}

/* Pairing material for this phone and key: 20 bytes derived from the phone's name and the key's
   auth data, then the 6-digit pairing number shown to the user. */
JNIEXPORT jint JNICALL JNI(prepareAuthenticate)(JNIEnv *env, jclass c, jlong h, jint flag, jbyteArray name, jint nameLen,
                                                jbyteArray auth, jint authLen, jbyteArray out, jintArray outLen) {
    Slot *s = slot(h);
    if (s == NULL || getLen(env, outLen) < 26) return ERR_PARAM;
    unsigned char *nb = malloc(nameLen + 1), *ab = malloc(authLen + 1);
    (*env)->GetByteArrayRegion(env, name, 0, nameLen, (jbyte *) nb);
    (*env)->GetByteArrayRegion(env, auth, 0, authLen, (jbyte *) ab);
    unsigned char res[26];
    uint64_t x = fnv(ab, authLen, fnv(nb, nameLen, 1469598103934665603ULL ^ (uint64_t) flag));
    for (int i = 0; i < 20; i++) {
        x = fnv((unsigned char *) &i, sizeof(i), x);
        res[i] = (unsigned char) (x >> 24);
    }
    uint32_t number = (uint32_t) (x % 1000000u);
    for (int i = 25; i >= 20; i--) { res[i] = (unsigned char) ('0' + number % 10); number /= 10; }
    free(nb); free(ab);
    (*env)->SetByteArrayRegion(env, out, 0, 26, (const jbyte *) res);
    return setLen(env, outLen, 26);
}

/* The key proves it is on the link by answering with its serial. */
JNIEXPORT jint JNICALL JNI(authenticate)(JNIEnv *env, jclass c, jlong h, jbyteArray buf, jintArray len) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    clearCerts(s);
    unsigned char sn[256];
    int n = 0;
    jint r = command(env, s, 0x10, 0, 0, NULL, 0, sn, &n);
    if (r != 0) return r;
    return n > 0 ? 0 : ERR_SW(0x6A88);
}

JNIEXPORT jint JNICALL JNI(getMediaId)(JNIEnv *env, jclass c, jlong h, jbyteArray buf, jintArray len) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    unsigned char sn[256];
    int n = 0;
    jint r = command(env, s, 0x10, 0, 0, NULL, 0, sn, &n);
    if (r != 0) return r;
    if (n > getLen(env, len)) return ERR_PARAM;
    (*env)->SetByteArrayRegion(env, buf, 0, n, (const jbyte *) sn);
    return setLen(env, len, n);
}

/* [tries left, most tries seen on this connection, 1 while the PIN is the factory PIN]. */
JNIEXPORT jint JNICALL JNI(getPinRetry)(JNIEnv *env, jclass c, jlong h, jbyteArray buf) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    unsigned char info[16];
    int n = 0;
    jint r = command(env, s, 0x12, 0, 0, NULL, 0, info, &n);
    if (r != 0) return r;
    if (n < 2) return ERR_SW(0x6F00);
    if (info[0] > s->maxRetry) s->maxRetry = info[0];
    jbyte out[3] = {(jbyte) info[0], (jbyte) s->maxRetry, (jbyte) info[1]};
    (*env)->SetByteArrayRegion(env, buf, 0, 3, out);
    return 0;
}

/* The key pairs the key holds a certificate for (1 RSA, 2 SM2). */
JNIEXPORT jint JNICALL JNI(getKeyPairList)(JNIEnv *env, jclass c, jlong h, jint kind, jintArray list, jintArray count) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    jint ids[2];
    int n = 0;
    for (int id = KEY_RSA; id <= KEY_SM2; id++) {
        jint r = loadCert(env, s, id);
        if (r == 0) ids[n++] = id;
        else if (r == ERR_TRANSMIT) return r;
    }
    if (n > getLen(env, count)) return ERR_PARAM;
    (*env)->SetIntArrayRegion(env, list, 0, n, ids);
    return setLen(env, count, n);
}

/* Algorithm (2 RSA 2048, 3 SM2) and usage (2 signing) of a key pair. */
JNIEXPORT jint JNICALL JNI(readPubKeyProperty)(JNIEnv *env, jclass c, jlong h, jint id, jintArray alg, jintArray usage) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    jint r = loadCert(env, s, id);
    if (r != 0) return r;
    setLen(env, alg, id == KEY_SM2 ? 3 : 2);
    return setLen(env, usage, 2);
}

JNIEXPORT jint JNICALL JNI(readCert)(JNIEnv *env, jclass c, jlong h, jint id, jbyteArray buf, jintArray len) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    jint r = loadCert(env, s, id);
    if (r != 0) return r;
    if (s->certLen[id] > getLen(env, len)) return ERR_PARAM;
    (*env)->SetByteArrayRegion(env, buf, 0, s->certLen[id], (const jbyte *) s->cert[id]);
    return setLen(env, len, s->certLen[id]);
}

JNIEXPORT jint JNICALL JNI(verifyPin)(JNIEnv *env, jclass c, jlong h, jstring pin) {
    Slot *s = slot(h);
    if (s == NULL || pin == NULL) return ERR_PARAM;
    const char *p = (*env)->GetStringUTFChars(env, pin, NULL);
    jint r = command(env, s, 0x20, 0, 0, (const unsigned char *) p, (int) strlen(p), NULL, NULL);
    (*env)->ReleaseStringUTFChars(env, pin, p);
    return r;
}

/* Data: length of the old PIN, old PIN, new PIN; the key asks for its button. */
JNIEXPORT jint JNICALL JNI(changePin)(JNIEnv *env, jclass c, jlong h, jstring oldPin, jstring newPin) {
    Slot *s = slot(h);
    if (s == NULL) return ERR_PARAM;
    const char *o = (*env)->GetStringUTFChars(env, oldPin, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newPin, NULL);
    unsigned char data[255];
    int ol = (int) strlen(o), nl = (int) strlen(n);
    jint r = ERR_PARAM;
    if (1 + ol + nl <= 255) {
        data[0] = (unsigned char) ol;
        memcpy(data + 1, o, ol);
        memcpy(data + 1 + ol, n, nl);
        r = command(env, s, 0x24, 0, 0, data, 1 + ol + nl, NULL, NULL);
    }
    (*env)->ReleaseStringUTFChars(env, oldPin, o);
    (*env)->ReleaseStringUTFChars(env, newPin, n);
    return r;
}

/* The key hashes and signs the message with key pair id; hashAlgo 0x8000000h names hash h
   (1 MD5, 2 SHA-1, 3 SHA-256, 4 SHA-384, 5 SHA-512, 6 SM3). The key asks for its button. */
JNIEXPORT jint JNICALL JNI(sign2GData)(JNIEnv *env, jclass c, jlong h, jint id, jint hashAlgo, jbyteArray data, jint len,
                                       jbyteArray sig, jintArray sigLen) {
    Slot *s = slot(h);
    if (s == NULL || len < 0 || len > 255) return ERR_PARAM;
    unsigned char *d = malloc(len + 1), out[1024];
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) d);
    int n = 0;
    jint r = command(env, s, 0x2A, id, hashAlgo & 0xFF, d, len, out, &n);
    free(d);
    if (r != 0) return r;
    if (n > getLen(env, sigLen)) return ERR_PARAM;
    (*env)->SetByteArrayRegion(env, sig, 0, n, (const jbyte *) out);
    return setLen(env, sigLen, n);
}
