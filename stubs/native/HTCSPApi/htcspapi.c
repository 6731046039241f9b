/*
 * Stand-in for 海泰's "HTCSPApi" native library: the key's CSP functions (HS*) that
 * RennoBexBT_HT calls through JNA (IHaiKeyApi). It holds only the functions the driver's jobs
 * call. Each one frames its key commands as APDUs ("00 len(2) APDU", the frame BlueLib reads
 * back) and sends them over the driver's own link, com.bradevel.htclib.BlueLib (Connect,
 * Transmit, DisConnect over BLE), called through JNI; the key answers them (its serial, PIN
 * state, key directory, public keys, certificates, signatures). On the host side it does what
 * the vendor library computes itself: SM3, SM2's Z value, the DER forms of SM2 signatures, and
 * reading a certificate's names and validity. Arguments are taken in the order the driver passes
 * them.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SAR_OK 0
#define SAR_FAIL 0x0A000001
#define SAR_NOTSUPPORTYETERR 0x0A000003
#define SAR_INVALIDHANDLEERR 0x0A000005
#define SAR_INVALIDPARAMERR 0x0A000006
#define SAR_MODULUSLENERR 0x0A00000B
#define SAR_KEYNOTFOUNTERR 0x0A00001B
#define SAR_CERTNOTFOUNTERR 0x0A00001C
#define SAR_BUFFER_TOO_SMALL 0x0A000020
#define SAR_DEVICE_REMOVED 0x0A000023
#define SAR_PIN_INCORRECT 0x0A000024
#define SAR_PIN_LOCKED 0x0A000025
#define SAR_PIN_LEN_RANGE 0x0A000027
#define SAR_USER_NOT_LOGGED_IN 0x0A00002D
/* the statuses the driver reads as "the holder cancelled on the key" (change PIN, sign) */
#define HT_CHANGE_PIN_CANCELLED (-2013265823)
#define HT_SIGN_CANCELLED (-536739814)

#define HT_USAGE_SIGN 1
#define KEY_RSA 1
#define KEY_SM2 2

static JavaVM *vm;
static jclass blueLib;

struct ht_dev {
    char address[32];
};
static struct ht_dev *current;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    (void) reserved;
    JNIEnv *env;
    vm = jvm;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) == JNI_OK && blueLib == NULL) {
        /* the loader of the class that loads this library (the driver's) finds the link */
        jclass c = (*env)->FindClass(env, "com/bradevel/htclib/BlueLib");
        if (c != NULL) {
            blueLib = (jclass) (*env)->NewGlobalRef(env, c);
        } else {
            (*env)->ExceptionClear(env);
        }
    }
    return JNI_VERSION_1_6;
}

static JNIEnv *jenv(void) {
    JNIEnv *env = NULL;
    if (vm == NULL || blueLib == NULL) {
        return NULL;
    }
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) {
            return NULL;
        }
    }
    return env;
}

/* ---- the link: one APDU out, response data and status word back (-1: no link) ---- */

static int transmit(const uint8_t *apdu, int n, uint8_t *rsp, int cap, int *rlen) {
    JNIEnv *env = jenv();
    if (env == NULL) {
        return -1;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, blueLib, "Transmit", "([B)[B");
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jbyteArray cmd = (*env)->NewByteArray(env, n + 3);
    jbyte head[3] = {0x00, (jbyte) (n >> 8), (jbyte) n};
    (*env)->SetByteArrayRegion(env, cmd, 0, 3, head);
    (*env)->SetByteArrayRegion(env, cmd, 3, n, (const jbyte *) apdu);
    jbyteArray r = (jbyteArray) (*env)->CallStaticObjectMethod(env, blueLib, m, cmd);
    (*env)->DeleteLocalRef(env, cmd);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    if (r == NULL) {
        return -1;
    }
    jsize total = (*env)->GetArrayLength(env, r);
    int sw = -1;
    if (total >= 5) {
        uint8_t *b = malloc(total);
        (*env)->GetByteArrayRegion(env, r, 0, total, (jbyte *) b);
        int body = (b[1] << 8) | b[2];
        if (body >= 2 && body + 3 <= total) {
            int dn = body - 2;
            if (dn > cap) {
                dn = cap;
            }
            if (rsp != NULL && dn > 0) {
                memcpy(rsp, b + 3, dn);
            }
            if (rlen != NULL) {
                *rlen = dn;
            }
            sw = (b[3 + body - 2] << 8) | b[3 + body - 1];
        }
        free(b);
    }
    (*env)->DeleteLocalRef(env, r);
    return sw;
}

/* a command of the key's own class (80): CLA INS P1 P2 Lc data; past 255 bytes Lc is 0 */
static int command(int ins, int p1, int p2, const uint8_t *data, int n, uint8_t *rsp, int cap, int *rlen) {
    uint8_t *apdu = malloc(5 + n);
    int len = 4;
    apdu[0] = 0x80;
    apdu[1] = (uint8_t) ins;
    apdu[2] = (uint8_t) p1;
    apdu[3] = (uint8_t) p2;
    if (n > 0) {
        apdu[4] = (uint8_t) (n > 255 ? 0 : n);
        memcpy(apdu + 5, data, n);
        len = 5 + n;
    }
    int sw = transmit(apdu, len, rsp, cap, rlen);
    free(apdu);
    return sw;
}

static int iso(int ins, int p1, int p2, const uint8_t *data, int n, int le, uint8_t *rsp, int cap, int *rlen) {
    uint8_t apdu[5 + 255];
    int len = 4;
    apdu[0] = 0x00;
    apdu[1] = (uint8_t) ins;
    apdu[2] = (uint8_t) p1;
    apdu[3] = (uint8_t) p2;
    if (n > 0) {
        apdu[4] = (uint8_t) n;
        memcpy(apdu + 5, data, n);
        len = 5 + n;
    } else if (le >= 0) {
        apdu[4] = (uint8_t) le;
        len = 5;
    }
    return transmit(apdu, len, rsp, cap, rlen);
}

static int live(void *h) {
    return h != NULL && h == current;
}

/* a key status word as the library's status */
static int status(int sw, int *retries) {
    if (sw == 0x9000) {
        return SAR_OK;
    }
    if (sw < 0) {
        return SAR_DEVICE_REMOVED;
    }
    if ((sw & 0xFFF0) == 0x63C0) {
        if (retries != NULL) {
            *retries = sw & 0x0F;
        }
        return SAR_PIN_INCORRECT;
    }
    if (sw == 0x6983) {
        if (retries != NULL) {
            *retries = 0;
        }
        return SAR_PIN_LOCKED;
    }
    if (sw == 0x6982) {
        return SAR_USER_NOT_LOGGED_IN;
    }
    return SAR_FAIL;
}

/* ---- SM3 (GB/T 32905) ---- */

typedef struct {
    uint32_t v[8];
    uint8_t block[64];
    size_t used;
    uint64_t total;
} sm3_ctx;

static uint32_t rotl(uint32_t x, int n) {
    n &= 31;
    return n == 0 ? x : (x << n) | (x >> (32 - n));
}

static void sm3_init(sm3_ctx *c) {
    static const uint32_t iv[8] = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600,
                                   0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};
    memcpy(c->v, iv, sizeof(iv));
    c->used = 0;
    c->total = 0;
}

static void sm3_block(sm3_ctx *c, const uint8_t *b) {
    uint32_t w[68], w1[64];
    for (int j = 0; j < 16; j++) {
        w[j] = ((uint32_t) b[4 * j] << 24) | ((uint32_t) b[4 * j + 1] << 16) | ((uint32_t) b[4 * j + 2] << 8) | b[4 * j + 3];
    }
    for (int j = 16; j < 68; j++) {
        uint32_t x = w[j - 16] ^ w[j - 9] ^ rotl(w[j - 3], 15);
        w[j] = (x ^ rotl(x, 15) ^ rotl(x, 23)) ^ rotl(w[j - 13], 7) ^ w[j - 6];
    }
    for (int j = 0; j < 64; j++) {
        w1[j] = w[j] ^ w[j + 4];
    }
    uint32_t a = c->v[0], bb = c->v[1], cc = c->v[2], d = c->v[3], e = c->v[4], f = c->v[5], g = c->v[6], h = c->v[7];
    for (int j = 0; j < 64; j++) {
        uint32_t t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
        uint32_t ss1 = rotl(rotl(a, 12) + e + rotl(t, j), 7);
        uint32_t ss2 = ss1 ^ rotl(a, 12);
        uint32_t ff = j < 16 ? (a ^ bb ^ cc) : ((a & bb) | (a & cc) | (bb & cc));
        uint32_t gg = j < 16 ? (e ^ f ^ g) : ((e & f) | (~e & g));
        uint32_t tt1 = ff + d + ss2 + w1[j];
        uint32_t tt2 = gg + h + ss1 + w[j];
        d = cc;
        cc = rotl(bb, 9);
        bb = a;
        a = tt1;
        h = g;
        g = rotl(f, 19);
        f = e;
        e = tt2 ^ rotl(tt2, 9) ^ rotl(tt2, 17);
    }
    c->v[0] ^= a; c->v[1] ^= bb; c->v[2] ^= cc; c->v[3] ^= d;
    c->v[4] ^= e; c->v[5] ^= f; c->v[6] ^= g; c->v[7] ^= h;
}

static void sm3_update(sm3_ctx *c, const uint8_t *p, size_t n) {
    c->total += n;
    while (n > 0) {
        size_t k = 64 - c->used;
        if (k > n) {
            k = n;
        }
        memcpy(c->block + c->used, p, k);
        c->used += k;
        p += k;
        n -= k;
        if (c->used == 64) {
            sm3_block(c, c->block);
            c->used = 0;
        }
    }
}

static void sm3_final(sm3_ctx *c, uint8_t out[32]) {
    uint64_t bits = c->total * 8;
    uint8_t pad = 0x80, zero = 0, len[8];
    sm3_update(c, &pad, 1);
    while (c->used != 56) {
        sm3_update(c, &zero, 1);
    }
    for (int i = 0; i < 8; i++) {
        len[i] = (uint8_t) (bits >> (56 - 8 * i));
    }
    sm3_update(c, len, 8);
    for (int i = 0; i < 8; i++) {
        out[4 * i] = (uint8_t) (c->v[i] >> 24);
        out[4 * i + 1] = (uint8_t) (c->v[i] >> 16);
        out[4 * i + 2] = (uint8_t) (c->v[i] >> 8);
        out[4 * i + 3] = (uint8_t) c->v[i];
    }
}

/* ---- DER ---- */

/* the element at p: its tag, its content's length; the content, or NULL when it runs past end */
static const uint8_t *der(const uint8_t *p, const uint8_t *end, int *tag, size_t *len) {
    if (p == NULL || p + 2 > end) {
        return NULL;
    }
    *tag = p[0];
    size_t l = p[1];
    p += 2;
    if (l & 0x80) {
        int n = (int) (l & 0x7F);
        if (n > 4 || p + n > end) {
            return NULL;
        }
        l = 0;
        while (n-- > 0) {
            l = (l << 8) | *p++;
        }
    }
    if (p + l > end) {
        return NULL;
    }
    *len = l;
    return p;
}

static size_t der_len(uint8_t *out, size_t n) {
    if (n < 0x80) {
        out[0] = (uint8_t) n;
        return 1;
    }
    if (n < 0x100) {
        out[0] = 0x81;
        out[1] = (uint8_t) n;
        return 2;
    }
    out[0] = 0x82;
    out[1] = (uint8_t) (n >> 8);
    out[2] = (uint8_t) n;
    return 3;
}

/* an unsigned big-endian number as a DER INTEGER */
static size_t der_int(uint8_t *out, const uint8_t *v, size_t n) {
    while (n > 1 && v[0] == 0) {
        v++;
        n--;
    }
    int lead = (v[0] & 0x80) != 0;
    out[0] = 0x02;
    size_t h = 1 + der_len(out + 1, n + lead);
    if (lead) {
        out[h++] = 0;
    }
    memcpy(out + h, v, n);
    return h + n;
}

/* the value of attribute 2.5.4.<type> of a Name's content, or 0 */
static size_t name_attr(const uint8_t *p, const uint8_t *end, int type, const uint8_t **val) {
    int tag;
    size_t len;
    while (p < end) {
        const uint8_t *set = der(p, end, &tag, &len);
        if (set == NULL) {
            return 0;
        }
        p = set + len;
        size_t slen;
        const uint8_t *seq = der(set, set + len, &tag, &slen);
        size_t olen;
        const uint8_t *oid = der(seq, seq + slen, &tag, &olen);
        if (oid == NULL || tag != 0x06) {
            continue;
        }
        size_t vlen;
        const uint8_t *v = der(oid + olen, seq + slen, &tag, &vlen);
        if (v != NULL && olen == 3 && oid[0] == 0x55 && oid[1] == 0x04 && oid[2] == type) {
            *val = v;
            return vlen;
        }
    }
    return 0;
}

static void put_text(uint8_t *out, size_t cap, size_t *at, const char *s, const uint8_t *v, size_t n) {
    size_t sl = strlen(s);
    if (*at + sl + n + 1 >= cap) {
        return;
    }
    memcpy(out + *at, s, sl);
    memcpy(out + *at + sl, v, n);
    *at += sl + n;
    out[*at] = 0;
}

/* a UTCTime or GeneralizedTime as YYYYMMDD */
static void put_date(uint8_t *out, int tag, const uint8_t *v, size_t n) {
    if (tag == 0x17 && n >= 6) {
        out[0] = v[0] < '5' ? '2' : '1';
        out[1] = v[0] < '5' ? '0' : '9';
        memcpy(out + 2, v, 6);
    } else if (tag == 0x18 && n >= 8) {
        memcpy(out, v, 8);
    }
}

/* ---- the key's directory: entries of key type (1 RSA, 2 SM2) and key bits ---- */

static int directory(uint8_t *dir, int *count) {
    uint8_t fid[2] = {0x00, 0x03};
    uint8_t f[256];
    int n = 0;
    int r = status(iso(0xA4, 0, 0, fid, 2, -1, NULL, 0, NULL), NULL);
    if (r != SAR_OK) {
        return r;
    }
    r = status(iso(0xB0, 0, 0, NULL, 0, 0, f, sizeof(f), &n), NULL);
    if (r != SAR_OK) {
        return r;
    }
    int len = n >= 2 ? ((f[0] << 8) | f[1]) : 0;
    if (len > n - 2) {
        len = n - 2;
    }
    memcpy(dir, f + 2, len);
    *count = len / 3;
    return SAR_OK;
}

static const char *container_name(int type) {
    return type == KEY_SM2 ? "SM2" : "RSA";
}

/* the directory index of a container by name, its key type and bits; -1 if none */
static int container(const char *name, int *type, int *bits) {
    uint8_t dir[256];
    int count = 0;
    if (name == NULL || directory(dir, &count) != SAR_OK) {
        return -1;
    }
    for (int i = 0; i < count; i++) {
        if (strcmp(name, container_name(dir[3 * i])) == 0) {
            *type = dir[3 * i];
            *bits = (dir[3 * i + 1] << 8) | dir[3 * i + 2];
            return i;
        }
    }
    return -1;
}

/* ---- the functions the driver calls ---- */

/* Connects the key named "<prefix> <address>" over the BLE link. */
int HSConnectDev(const char *szDeviceName, void **phDeviceHandle) {
    if (szDeviceName == NULL || phDeviceHandle == NULL) {
        return SAR_INVALIDPARAMERR;
    }
    const char *address = strrchr(szDeviceName, ' ');
    address = address == NULL ? szDeviceName : address + 1;
    if (strlen(address) == 0 || strlen(address) >= sizeof(current->address)) {
        return SAR_INVALIDPARAMERR;
    }
    JNIEnv *env = jenv();
    if (env == NULL) {
        return SAR_FAIL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, blueLib, "Connect", "(Ljava/lang/String;)I");
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return SAR_FAIL;
    }
    jstring a = (*env)->NewStringUTF(env, address);
    jint r = (*env)->CallStaticIntMethod(env, blueLib, m, a);
    (*env)->DeleteLocalRef(env, a);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return SAR_FAIL;
    }
    if (r != 0) {
        return SAR_DEVICE_REMOVED;
    }
    free(current);
    current = calloc(1, sizeof(struct ht_dev));
    strcpy(current->address, address);
    *phDeviceHandle = current;
    return SAR_OK;
}

int HSDisconnectDev(void *hDeviceHandle) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    free(current);
    current = NULL;
    JNIEnv *env = jenv();
    if (env != NULL) {
        jmethodID m = (*env)->GetStaticMethodID(env, blueLib, "DisConnect", "()I");
        if (m != NULL) {
            (*env)->CallStaticIntMethod(env, blueLib, m);
        }
        (*env)->ExceptionClear(env);
    }
    return SAR_OK;
}

int HSGenRandom(void *hDeviceHandle, int dwRandomLen, uint8_t *pbRandom) {
    if (!live(hDeviceHandle) || dwRandomLen <= 0 || dwRandomLen > 255 || pbRandom == NULL) {
        return live(hDeviceHandle) ? SAR_INVALIDPARAMERR : SAR_INVALIDHANDLEERR;
    }
    int n = 0;
    int r = status(iso(0x84, 0, 0, NULL, 0, dwRandomLen, pbRandom, dwRandomLen, &n), NULL);
    return r == SAR_OK && n != dwRandomLen ? SAR_FAIL : r;
}

int HSReadDSN(void *hDeviceHandle, uint8_t *pbyDSN, int *pdwDSNLen) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    uint8_t sn[256];
    int n = 0;
    int r = status(command(0x10, 0, 0, NULL, 0, sn, sizeof(sn), &n), NULL);
    if (r != SAR_OK) {
        return r;
    }
    if (n > *pdwDSNLen) {
        return SAR_BUFFER_TOO_SMALL;
    }
    memcpy(pbyDSN, sn, n);
    *pdwDSNLen = n;
    return SAR_OK;
}

/* PIN information: [retries left, 1 while the PIN is the factory PIN] */
static int pin_info(void *h, uint8_t info[2]) {
    if (!live(h)) {
        return SAR_INVALIDHANDLEERR;
    }
    int n = 0;
    int r = status(command(0x12, 0, 0, NULL, 0, info, 2, &n), NULL);
    return r == SAR_OK && n != 2 ? SAR_FAIL : r;
}

int HSGetUserPinRetryNum(void *hDeviceHandle, int *pdwUserPinRetryCount) {
    uint8_t info[2];
    int r = pin_info(hDeviceHandle, info);
    if (r == SAR_OK) {
        *pdwUserPinRetryCount = info[0];
    }
    return r;
}

/* 1 once the holder has changed the factory PIN, else 0 */
int HSGetChangePINFlage(void *hDeviceHandle, int *pdwDefaultPIN) {
    uint8_t info[2];
    int r = pin_info(hDeviceHandle, info);
    if (r == SAR_OK) {
        *pdwDefaultPIN = info[1] ? 0 : 1;
    }
    return r;
}

int HSVerifyUserPin(void *hDeviceHandle, const char *pszUserPIN, int *pdwRetryCount) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    int n = (int) strlen(pszUserPIN);
    return status(command(0x20, 0, 0, (const uint8_t *) pszUserPIN, n, NULL, 0, NULL), pdwRetryCount);
}

int HSChangeUserPin(void *hDeviceHandle, const char *pszOldPIN, const char *pszNewPIN, int *pdwRetryCount) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    size_t lo = strlen(pszOldPIN), ln = strlen(pszNewPIN);
    if (lo > 64 || ln > 64) {
        return SAR_PIN_LEN_RANGE;
    }
    uint8_t data[1 + 128];
    data[0] = (uint8_t) lo;
    memcpy(data + 1, pszOldPIN, lo);
    memcpy(data + 1 + lo, pszNewPIN, ln);
    int sw = command(0x24, 0, 0, data, (int) (1 + lo + ln), NULL, 0, NULL);
    if (sw == 0x6986) {
        return HT_CHANGE_PIN_CANCELLED;
    }
    if (sw == 0x6A80) {
        return SAR_PIN_LEN_RANGE;
    }
    return status(sw, pdwRetryCount);
}

int HSGetContainerNum(void *hDeviceHandle, int *pdwContainerNum) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    uint8_t dir[256];
    int count = 0;
    int r = directory(dir, &count);
    if (r == SAR_OK) {
        *pdwContainerNum = count;
    }
    return r;
}

int HSGetContainerName(void *hDeviceHandle, int dwIndex, char *szName, int *pdwNameLen, int *pdwKeyContType) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    uint8_t dir[256];
    int count = 0;
    int r = directory(dir, &count);
    if (r != SAR_OK) {
        return r;
    }
    if (dwIndex < 0 || dwIndex >= count) {
        return SAR_INVALIDPARAMERR;
    }
    const char *name = container_name(dir[3 * dwIndex]);
    int n = (int) strlen(name) + 1;
    if (n > *pdwNameLen) {
        return SAR_BUFFER_TOO_SMALL;
    }
    memset(szName, 0, *pdwNameLen);
    memcpy(szName, name, n);
    *pdwNameLen = n;
    *pdwKeyContType = dir[3 * dwIndex];
    return SAR_OK;
}

/* the container's contents: a signing certificate, the key's algorithm and size bits */
int HSGetContainerParam(void *hDeviceHandle, const char *szContainerName, int *pdwContainerParam) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    int type, bits;
    if (container(szContainerName, &type, &bits) < 0) {
        return SAR_KEYNOTFOUNTERR;
    }
    int p = 0x00000001 | 0x00010000 | 0x00020000;
    if (type == KEY_SM2) {
        p |= 0x00400000;
    } else {
        p |= bits == 1024 ? 0x00100000 : bits == 2048 ? 0x00200000 : 0;
    }
    *pdwContainerParam = p;
    return SAR_OK;
}

int HSReadCert(void *hDeviceHandle, const char *szContainerName, int dwUsType, uint8_t *pbCert, int *pdwCertLen) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    int type, bits;
    if (container(szContainerName, &type, &bits) < 0 || dwUsType != HT_USAGE_SIGN) {
        return SAR_CERTNOTFOUNTERR;
    }
    uint8_t cert[4096];
    int n = 0;
    int r = status(command(0xCA, type, 0, NULL, 0, cert, sizeof(cert), &n), NULL);
    if (r != SAR_OK) {
        return r;
    }
    if (n > *pdwCertLen) {
        return SAR_BUFFER_TOO_SMALL;
    }
    memcpy(pbCert, cert, n);
    *pdwCertLen = n;
    return SAR_OK;
}

/*
 * A certificate's names and validity, as the driver reads them: the subject (RDNs as text), the
 * subject's common name, the issuer's common name, and the validity as YYYYMMDD twice.
 */
int GetCertInfo(const uint8_t *pbCert, int dwCertLen, uint8_t *pbSubject, uint8_t *pbSubjectCN, uint8_t *pbIssuerCN,
                uint8_t *pbValidity) {
    const size_t cap = 256;
    const uint8_t *end = pbCert + dwCertLen;
    int tag;
    size_t len;
    const uint8_t *cert = der(pbCert, end, &tag, &len);
    const uint8_t *tbs = der(cert, cert == NULL ? NULL : cert + len, &tag, &len);
    if (tbs == NULL) {
        return SAR_INVALIDPARAMERR;
    }
    const uint8_t *tend = tbs + len;
    const uint8_t *p = tbs;
    const uint8_t *e = der(p, tend, &tag, &len);
    if (e != NULL && tag == 0xA0) {
        p = e + len;
        e = der(p, tend, &tag, &len);
    }
    /* serial, signature algorithm, issuer, validity, subject */
    const uint8_t *parts[5];
    size_t lens[5];
    int tags[5];
    for (int i = 0; i < 5; i++) {
        if (e == NULL) {
            return SAR_INVALIDPARAMERR;
        }
        parts[i] = e;
        lens[i] = len;
        tags[i] = tag;
        p = e + len;
        if (i < 4) {
            e = der(p, tend, &tag, &len);
        }
    }
    (void) tags;
    const uint8_t *v;
    size_t n;
    memset(pbSubjectCN, 0, cap);
    memset(pbIssuerCN, 0, cap);
    memset(pbSubject, 0, cap);
    if ((n = name_attr(parts[4], parts[4] + lens[4], 0x03, &v)) > 0 && n < cap) {
        memcpy(pbSubjectCN, v, n);
    }
    if ((n = name_attr(parts[2], parts[2] + lens[2], 0x03, &v)) > 0 && n < cap) {
        memcpy(pbIssuerCN, v, n);
    }
    static const struct { int type; const char *label; } rdn[] = {
        {0x03, "CN="}, {0x0B, "OU="}, {0x0A, "O="}, {0x07, "L="}, {0x08, "ST="}, {0x06, "C="}};
    size_t at = 0;
    for (size_t i = 0; i < sizeof(rdn) / sizeof(rdn[0]); i++) {
        if ((n = name_attr(parts[4], parts[4] + lens[4], rdn[i].type, &v)) > 0) {
            if (at > 0) {
                put_text(pbSubject, cap, &at, ",", v, 0);
            }
            put_text(pbSubject, cap, &at, rdn[i].label, v, n);
        }
    }
    memset(pbValidity, '0', 16);
    const uint8_t *vend = parts[3] + lens[3];
    const uint8_t *from = der(parts[3], vend, &tag, &len);
    if (from != NULL) {
        put_date(pbValidity, tag, from, len);
        int tag2;
        size_t len2;
        const uint8_t *to = der(from + len, vend, &tag2, &len2);
        if (to != NULL) {
            put_date(pbValidity + 8, tag2, to, len2);
        }
    }
    return SAR_OK;
}

/* The SM2 public key of a container (from the key's public key file), 256-bit coordinates right-aligned. */
typedef struct {
    int dwAlgID;
    int dwBits;
    uint8_t x[64];
    uint8_t y[64];
} sm2_public;

typedef struct {
    uint8_t r[64];
    uint8_t s[64];
} sm2_signature;

int HSExportSM2PubKey(void *hDeviceHandle, const char *szContainerName, int dwUsType, sm2_public *pub) {
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    int type, bits;
    int index = container(szContainerName, &type, &bits);
    if (index < 0 || type != KEY_SM2 || dwUsType != HT_USAGE_SIGN) {
        return SAR_KEYNOTFOUNTERR;
    }
    uint8_t fid[2] = {0x0B, (uint8_t) index};
    uint8_t f[256];
    int n = 0;
    int r = status(iso(0xA4, 0, 0, fid, 2, -1, NULL, 0, NULL), NULL);
    if (r == SAR_OK) {
        r = status(iso(0xB0, 0, 0, NULL, 0, 0, f, sizeof(f), &n), NULL);
    }
    if (r != SAR_OK) {
        return r;
    }
    /* a two-byte length, then the point 04 || X || Y */
    if (n < 2 + 65 || f[2] != 0x04) {
        return SAR_FAIL;
    }
    memset(pub, 0, sizeof(*pub));
    pub->dwAlgID = 0x20100;
    pub->dwBits = 256;
    memcpy(pub->x + 32, f + 3, 32);
    memcpy(pub->y + 32, f + 35, 32);
    return SAR_OK;
}

/* SM2's Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), on the host */
int SoftCalZforSm2sign(const uint8_t *userId, int idLen, const uint8_t *x, const uint8_t *y, uint8_t *z) {
    static const uint8_t curve[128] = {
        /* a */
        0xFF, 0xFF, 0xFF, 0xFE, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
        0xFF, 0xFF, 0xFF, 0xFF, 0x00, 0x00, 0x00, 0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFC,
        /* b */
        0x28, 0xE9, 0xFA, 0x9E, 0x9D, 0x9F, 0x5E, 0x34, 0x4D, 0x5A, 0x9E, 0x4B, 0xCF, 0x65, 0x09, 0xA7,
        0xF3, 0x97, 0x89, 0xF5, 0x15, 0xAB, 0x8F, 0x92, 0xDD, 0xBC, 0xBD, 0x41, 0x4D, 0x94, 0x0E, 0x93,
        /* xG */
        0x32, 0xC4, 0xAE, 0x2C, 0x1F, 0x19, 0x81, 0x19, 0x5F, 0x99, 0x04, 0x46, 0x6A, 0x39, 0xC9, 0x94,
        0x8F, 0xE3, 0x0B, 0xBF, 0xF2, 0x66, 0x0B, 0xE1, 0x71, 0x5A, 0x45, 0x89, 0x33, 0x4C, 0x74, 0xC7,
        /* yG */
        0xBC, 0x37, 0x36, 0xA2, 0xF4, 0xF6, 0x77, 0x9C, 0x59, 0xBD, 0xCE, 0xE3, 0x6B, 0x69, 0x21, 0x53,
        0xD0, 0xA9, 0x87, 0x7C, 0xC6, 0x2A, 0x47, 0x40, 0x02, 0xDF, 0x32, 0xE5, 0x21, 0x39, 0xF0, 0xA0};
    if (userId == NULL || idLen < 0 || idLen > 8191 || x == NULL || y == NULL || z == NULL) {
        return SAR_INVALIDPARAMERR;
    }
    sm3_ctx c;
    uint8_t entl[2] = {(uint8_t) ((idLen * 8) >> 8), (uint8_t) (idLen * 8)};
    sm3_init(&c);
    sm3_update(&c, entl, 2);
    sm3_update(&c, userId, idLen);
    sm3_update(&c, curve, sizeof(curve));
    sm3_update(&c, x + 32, 32);
    sm3_update(&c, y + 32, 32);
    sm3_final(&c, z);
    return SAR_OK;
}

/*
 * Signs Z || M with a container's SM2 key: the host hashes it (SM3) and the key signs the digest
 * once the PIN is verified and the holder presses its button; r and s come back right-aligned.
 */
int HSSM2SignXmlEx(void *hDeviceHandle, const char *szContainerName, int dwUsType, const uint8_t *pbData, int dwDataLen,
                   int dwReserved, sm2_signature *sig) {
    (void) dwReserved;
    if (!live(hDeviceHandle)) {
        return SAR_INVALIDHANDLEERR;
    }
    int type, bits;
    if (container(szContainerName, &type, &bits) < 0 || type != KEY_SM2 || dwUsType != HT_USAGE_SIGN) {
        return SAR_KEYNOTFOUNTERR;
    }
    uint8_t e[32];
    sm3_ctx c;
    sm3_init(&c);
    sm3_update(&c, pbData, dwDataLen);
    sm3_final(&c, e);
    uint8_t rsp[128];
    int n = 0;
    int sw = command(0x2C, KEY_SM2, 0, e, 32, rsp, sizeof(rsp), &n);
    if (sw == 0x6986) {
        return HT_SIGN_CANCELLED;
    }
    int r = status(sw, NULL);
    if (r != SAR_OK) {
        return r;
    }
    /* the key answers DER SEQUENCE { INTEGER r, INTEGER s } */
    int tag;
    size_t len, rl, sl;
    const uint8_t *seq = der(rsp, rsp + n, &tag, &len);
    const uint8_t *rv = der(seq, seq == NULL ? NULL : seq + len, &tag, &rl);
    const uint8_t *sv = der(rv == NULL ? NULL : rv + rl, seq == NULL ? NULL : seq + len, &tag, &sl);
    if (sv == NULL) {
        return SAR_FAIL;
    }
    while (rl > 32 && *rv == 0) { rv++; rl--; }
    while (sl > 32 && *sv == 0) { sv++; sl--; }
    if (rl > 32 || sl > 32) {
        return SAR_FAIL;
    }
    memset(sig, 0, sizeof(*sig));
    memcpy(sig->r + 64 - rl, rv, rl);
    memcpy(sig->s + 64 - sl, sv, sl);
    return SAR_OK;
}

int HSSM2SignDataToDER(const sm2_signature *sig, uint8_t *pbDERData, int *pdwDERDataLen) {
    uint8_t body[2 * (4 + 65)];
    size_t n = der_int(body, sig->r, 64);
    n += der_int(body + n, sig->s, 64);
    uint8_t head[4];
    size_t h = 1 + der_len(head + 1, n);
    head[0] = 0x30;
    if ((int) (h + n) > *pdwDERDataLen) {
        return SAR_BUFFER_TOO_SMALL;
    }
    memcpy(pbDERData, head, h);
    memcpy(pbDERData + h, body, n);
    *pdwDERDataLen = (int) (h + n);
    return SAR_OK;
}

/* the key's RSA hash numbers for the library's hash ids (SHA1 1, SHA256 2, MD5 4, SHA384 7, SHA512 8) */
static int rsa_hash(int id) {
    switch (id) {
        case 1: return 2;
        case 2: return 3;
        case 4: return 1;
        case 7: return 4;
        case 8: return 5;
        default: return -1;
    }
}

static int rsa_sign(int size, void *h, const char *name, int usType, int hashType, const uint8_t *data, int len,
                    uint8_t *sig, int *sigLen) {
    if (!live(h)) {
        return SAR_INVALIDHANDLEERR;
    }
    int type, bits;
    if (container(name, &type, &bits) < 0 || type != KEY_RSA || usType != HT_USAGE_SIGN) {
        return SAR_KEYNOTFOUNTERR;
    }
    if (bits != size) {
        return SAR_MODULUSLENERR;
    }
    int hash = rsa_hash(hashType);
    if (hash < 0) {
        return SAR_NOTSUPPORTYETERR;
    }
    uint8_t rsp[512];
    int n = 0;
    int sw = command(0x2A, KEY_RSA, hash, data, len, rsp, sizeof(rsp), &n);
    if (sw == 0x6986) {
        return HT_SIGN_CANCELLED;
    }
    int r = status(sw, NULL);
    if (r != SAR_OK) {
        return r;
    }
    if (n > *sigLen) {
        return SAR_BUFFER_TOO_SMALL;
    }
    memcpy(sig, rsp, n);
    *sigLen = n;
    return SAR_OK;
}

int HSRSA1024SignXml(void *hDeviceHandle, const char *pbyName, int dwUsType, int dwKeyType, int dwHashType,
                     const uint8_t *pbData, int dwDataLen, uint8_t *pbSignature, int *pdwSignatureLen) {
    (void) dwKeyType;
    return rsa_sign(1024, hDeviceHandle, pbyName, dwUsType, dwHashType, pbData, dwDataLen, pbSignature, pdwSignatureLen);
}

int HSRSA2048SignXml(void *hDeviceHandle, const char *pbyName, int dwUsType, int dwKeyType, int dwHashType,
                     const uint8_t *pbData, int dwDataLen, uint8_t *pbSignature, int *pdwSignatureLen) {
    (void) dwKeyType;
    return rsa_sign(2048, hDeviceHandle, pbyName, dwUsType, dwHashType, pbData, dwDataLen, pbSignature, pdwSignatureLen);
}

/* PKCS#7 packaging is not part of this stand-in: the driver keeps the bare signature. */
int HSSignedDataPaddingP7(int dwAlgID, const uint8_t *pbData, int dwDataLen, const uint8_t *pbCert, int dwCertLen,
                          const uint8_t *pbSignData, int dwSignDataLen, uint8_t *pbSignedData, int *pdwSignedDataLen) {
    (void) dwAlgID; (void) pbData; (void) dwDataLen; (void) pbCert; (void) dwCertLen;
    (void) pbSignData; (void) dwSignDataLen; (void) pbSignedData; (void) pdwSignedDataLen;
    return SAR_NOTSUPPORTYETERR;
}
