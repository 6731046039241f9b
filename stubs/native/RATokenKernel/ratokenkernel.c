/*
 * Stand-in for the 神州融安 token kernel (libRATokenKernel.so), the native half of
 * caltarix.ratokenkernel.RAToken. Like the vendor kernel it frames each key command and sends it
 * through the Java transport (caltarix.device.DeviceBase.sendBytes, reached back over JNI), reads
 * the key's answer and maps the status words to the kernel's result codes. Only the natives on
 * the driver's read-info, change-PIN and sign paths have bodies; the others are left out
 * (a call to one raises UnsatisfiedLinkError).
 *
 * Frame (both ways): 'o' 'F' length(2, big-endian) data XOR-of-data. The key's commands are
 * APDUs of its CLA 0x80 dialect: 10 serial, 12 PIN info, 20 verify PIN, 24 change PIN,
 * 2A sign (P1 key, P2 hash), CA certificate (P1 key).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define RA_OK 0L
#define RA_ERR_COMM 0x10000101L
#define RA_ERR_PARAM 0x10000102L
#define RA_ERR_NOT_OPEN 0x10000103L
#define RA_ERR_NO_CERT 0x10000104L
#define RA_ERR_PIN_WRONG 0x10000409L
#define RA_ERR_PIN_LOCKED 0x10000412L
#define RA_ERR_USER_CANCEL 0x10000502L
#define RA_ERR_NO_OPERATION 0x10000508L
#define RA_WAIT_KEY_PRESS 0x10000509L
#define RA_ERR_OTHER_DEVICE 0x10001001L

#define KEY_TIMEOUT_MS 10000
#define MAX_ANSWER 8192

static int opened = 0;
static int lastContainer = 1;
static unsigned char *signData = NULL;
static int signLen = 0;
static int signContainer = 0;
static int signHash = 0;
/* the answer of the command that waits for the key's button: data then SW */
static unsigned char pending[MAX_ANSWER];
static int pendingLen = -1;

/* Sends one APDU to the key through DeviceBase; the answer (data, SW1, SW2) goes to out.
 * Returns the length of the answer, or -1 when the link gave none. */
static int transmit(JNIEnv *env, const unsigned char *apdu, int len, unsigned char *out, int outMax)
{
    unsigned char *frame = malloc(len + 5);
    unsigned char lrc = 0;
    int i, n = -1;
    frame[0] = 'o';
    frame[1] = 'F';
    frame[2] = (unsigned char)(len >> 8);
    frame[3] = (unsigned char)len;
    memcpy(frame + 4, apdu, len);
    for (i = 0; i < len; i++) lrc ^= apdu[i];
    frame[4 + len] = lrc;

    jclass cls = (*env)->FindClass(env, "caltarix/device/DeviceBase");
    if (cls == NULL) { (*env)->ExceptionClear(env); free(frame); return -1; }
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance",
        "(Landroid/content/Context;Lcaltarix/device/DeviceListener;)Lcaltarix/device/DeviceBase;");
    jmethodID send = (*env)->GetMethodID(env, cls, "sendBytes", "([BI)[B");
    jobject dev = (*env)->CallStaticObjectMethod(env, cls, get, NULL, NULL);
    if (dev != NULL && !(*env)->ExceptionCheck(env)) {
        jbyteArray req = (*env)->NewByteArray(env, len + 5);
        (*env)->SetByteArrayRegion(env, req, 0, len + 5, (jbyte *)frame);
        jbyteArray ans = (jbyteArray)(*env)->CallObjectMethod(env, dev, send, req, (jint)KEY_TIMEOUT_MS);
        if (!(*env)->ExceptionCheck(env) && ans != NULL) {
            int an = (*env)->GetArrayLength(env, ans);
            unsigned char *a = malloc(an);
            (*env)->GetByteArrayRegion(env, ans, 0, an, (jbyte *)a);
            if (an >= 7 && a[0] == 'o' && a[1] == 'F') {
                int dl = (a[2] << 8) | a[3];
                unsigned char check = 0;
                for (i = 0; i < dl && 4 + i < an; i++) check ^= a[4 + i];
                if (dl >= 2 && 5 + dl == an && check == a[4 + dl] && dl <= outMax) {
                    memcpy(out, a + 4, dl);
                    n = dl;
                }
            }
            free(a);
        }
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    free(frame);
    return n;
}

static int sw_of(const unsigned char *ans, int n)
{
    return n < 2 ? -1 : (ans[n - 2] << 8) | ans[n - 1];
}

/* The kernel's result code for a status word. */
static long code_of(int sw)
{
    if (sw == 0x9000) return RA_OK;
    if (sw < 0) return RA_ERR_COMM;
    if ((sw & 0xFFF0) == 0x63C0) return RA_ERR_PIN_WRONG;
    if (sw == 0x6983) return RA_ERR_PIN_LOCKED;
    if (sw == 0x6986) return RA_ERR_USER_CANCEL;
    if (sw == 0x6A88) return RA_ERR_NO_CERT;
    return RA_ERR_COMM;
}

static int command(unsigned char *apdu, int ins, int p1, int p2, const unsigned char *data, int len)
{
    apdu[0] = 0x80; apdu[1] = (unsigned char)ins; apdu[2] = (unsigned char)p1; apdu[3] = (unsigned char)p2;
    if (len <= 0) return 4;
    apdu[4] = (unsigned char)(len > 255 ? 0 : len);
    memcpy(apdu + 5, data, len);
    return 5 + len;
}

static int simple(JNIEnv *env, int ins, int p1, unsigned char *ans)
{
    unsigned char apdu[5];
    return transmit(env, apdu, command(apdu, ins, p1, 0, NULL, 0), ans, MAX_ANSWER);
}

static void clear_sign(void)
{
    free(signData);
    signData = NULL;
    signLen = 0;
}

JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1Init(JNIEnv *env, jobject self, jobject ctx)
{
    opened = 0;
    pendingLen = -1;
    clear_sign();
    return RA_OK;
}

JNIEXPORT void JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1Free(JNIEnv *env, jobject self)
{
    opened = 0;
    pendingLen = -1;
    clear_sign();
}

/* Checks a transaction sent with SendTransactionData; none is ever pending here. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1VerifyTransaction(JNIEnv *env, jobject self)
{
    return opened ? RA_ERR_NO_OPERATION : RA_ERR_NOT_OPEN;
}

/* The key's bluetooth address: the serial's last twelve digits read as hex digits (BCD),
 * zeros in front: 7100012345 gives 00:71:00:01:23:45. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1GetMacAddress(JNIEnv *env, jobject self,
    jbyteArray sn, jint snLen, jbyteArray mac, jint macLen)
{
    char digits[13];
    unsigned char out[6];
    int i;
    if (sn == NULL || mac == NULL || macLen < 6 || snLen <= 0 || snLen > (*env)->GetArrayLength(env, sn)) return RA_ERR_PARAM;
    jbyte *s = (*env)->GetByteArrayElements(env, sn, NULL);
    memset(digits, '0', 12);
    digits[12] = 0;
    for (i = 0; i < snLen; i++) {
        if (s[i] < '0' || s[i] > '9') { (*env)->ReleaseByteArrayElements(env, sn, s, JNI_ABORT); return RA_ERR_PARAM; }
    }
    for (i = 0; i < snLen && i < 12; i++) digits[11 - i] = s[snLen - 1 - i];
    (*env)->ReleaseByteArrayElements(env, sn, s, JNI_ABORT);
    for (i = 0; i < 6; i++) out[i] = (unsigned char)(((digits[2 * i] - '0') << 4) | (digits[2 * i + 1] - '0'));
    (*env)->SetByteArrayRegion(env, mac, 0, 6, (jbyte *)out);
    return RA_OK;
}

/* Opens the key on the link when its serial is the one asked for. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1OpenDeviceBySN(JNIEnv *env, jobject self,
    jbyteArray sn, jint snLen, jboolean vbsek)
{
    unsigned char ans[MAX_ANSWER];
    int n = simple(env, 0x10, 0, ans);
    long rc = code_of(sw_of(ans, n));
    opened = 0;
    pendingLen = -1;
    if (rc != RA_OK) return rc;
    if (sn == NULL || snLen != n - 2 || snLen > (*env)->GetArrayLength(env, sn)) return RA_ERR_OTHER_DEVICE;
    jbyte *s = (*env)->GetByteArrayElements(env, sn, NULL);
    int same = memcmp(s, ans, snLen) == 0;
    (*env)->ReleaseByteArrayElements(env, sn, s, JNI_ABORT);
    if (!same) return RA_ERR_OTHER_DEVICE;
    opened = 1;
    return RA_OK;
}

static jlong answer_into(JNIEnv *env, const unsigned char *ans, int n, jbyteArray data, jlongArray dataLen)
{
    long rc = code_of(sw_of(ans, n));
    if (rc != RA_OK) return rc;
    if (data == NULL || dataLen == NULL || (*env)->GetArrayLength(env, data) < n - 2) return RA_ERR_PARAM;
    jlong len = n - 2;
    (*env)->SetByteArrayRegion(env, data, 0, n - 2, (const jbyte *)ans);
    (*env)->SetLongArrayRegion(env, dataLen, 0, 1, &len);
    return RA_OK;
}

JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1GetSerialNumber(JNIEnv *env, jobject self,
    jbyteArray data, jlongArray dataLen)
{
    unsigned char ans[MAX_ANSWER];
    if (!opened) return RA_ERR_NOT_OPEN;
    return answer_into(env, ans, simple(env, 0x10, 0, ans), data, dataLen);
}

/* PIN information: [0] PIN index, [1] tries left, [2] 1 once the PIN was changed from the factory PIN. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1GetPinInfo(JNIEnv *env, jobject self,
    jint pinIndex, jbyteArray pinInfo, jint pinInfoLen)
{
    unsigned char ans[MAX_ANSWER];
    if (!opened) return RA_ERR_NOT_OPEN;
    if (pinInfo == NULL || pinInfoLen < 3 || (*env)->GetArrayLength(env, pinInfo) < 3) return RA_ERR_PARAM;
    int n = simple(env, 0x12, pinIndex, ans);
    long rc = code_of(sw_of(ans, n));
    if (rc != RA_OK) return rc;
    if (n < 4) return RA_ERR_COMM;
    jbyte info[3] = { (jbyte)pinIndex, (jbyte)ans[0], (jbyte)(ans[1] ? 0 : 1) };
    (*env)->SetByteArrayRegion(env, pinInfo, 0, 3, info);
    return RA_OK;
}

JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1GetPinRetryNum(JNIEnv *env, jobject self, jint pinIndex)
{
    unsigned char ans[MAX_ANSWER];
    if (!opened) return RA_ERR_NOT_OPEN;
    int n = simple(env, 0x12, pinIndex, ans);
    long rc = code_of(sw_of(ans, n));
    return rc != RA_OK ? rc : (n < 3 ? RA_ERR_COMM : ans[0]);
}

JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1VerifyPin(JNIEnv *env, jobject self,
    jint pinIndex, jbyteArray pin, jint pinLen)
{
    unsigned char apdu[300], ans[MAX_ANSWER];
    if (!opened) return RA_ERR_NOT_OPEN;
    if (pin == NULL || pinLen <= 0 || pinLen > 255 || pinLen > (*env)->GetArrayLength(env, pin)) return RA_ERR_PARAM;
    unsigned char p[255];
    (*env)->GetByteArrayRegion(env, pin, 0, pinLen, (jbyte *)p);
    int n = transmit(env, apdu, command(apdu, 0x20, pinIndex, 0, p, pinLen), ans, MAX_ANSWER);
    memset(p, 0, sizeof p);
    memset(apdu, 0, sizeof apdu);
    return code_of(sw_of(ans, n));
}

/* Sends the change; the key shows it and answers once its button is pressed, so the answer is
 * collected by WaitKeyPress. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1ChangePin(JNIEnv *env, jobject self,
    jint pinIndex, jbyteArray oldPin, jint oldPinLen, jbyteArray newPin, jint newPinLen)
{
    unsigned char data[256], apdu[300];
    if (!opened) return RA_ERR_NOT_OPEN;
    if (oldPin == NULL || newPin == NULL || oldPinLen <= 0 || newPinLen <= 0 || 1 + oldPinLen + newPinLen > 255
        || oldPinLen > (*env)->GetArrayLength(env, oldPin) || newPinLen > (*env)->GetArrayLength(env, newPin)) return RA_ERR_PARAM;
    data[0] = (unsigned char)oldPinLen;
    (*env)->GetByteArrayRegion(env, oldPin, 0, oldPinLen, (jbyte *)data + 1);
    (*env)->GetByteArrayRegion(env, newPin, 0, newPinLen, (jbyte *)data + 1 + oldPinLen);
    int n = transmit(env, apdu, command(apdu, 0x24, pinIndex, 0, data, 1 + oldPinLen + newPinLen), pending, MAX_ANSWER);
    memset(data, 0, sizeof data);
    memset(apdu, 0, sizeof apdu);
    if (n < 2) { pendingLen = -1; return RA_ERR_COMM; }
    pendingLen = n;
    return RA_WAIT_KEY_PRESS;
}

/* The result of the command waiting for the key's button: the signature, if it was one. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1WaitKeyPress(JNIEnv *env, jobject self,
    jbyteArray signResult, jlongArray signResultLen)
{
    if (pendingLen < 0) return RA_ERR_NO_OPERATION;
    int n = pendingLen;
    pendingLen = -1;
    long rc = code_of(sw_of(pending, n));
    if (rc != RA_OK || n == 2) return rc;
    return answer_into(env, pending, n, signResult, signResultLen);
}

/* Step 1 checks and keeps the data and algorithms; step 2 sends the signing command, whose
 * answer comes after the button (WaitKeyPress). */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1SignHashEX(JNIEnv *env, jobject self,
    jbyteArray signData_, jlong signDataLen, jint containerType, jint hashAlg, jbyteArray userPin, jlong pinLen, jint flag)
{
    if (!opened) return RA_ERR_NOT_OPEN;
    if (flag == 1) {
        int okAlg = (containerType == 1 && (hashAlg == 4 || hashAlg == 5)) || (containerType == 2 && hashAlg == 16);
        clear_sign();
        if (!okAlg || signData_ == NULL || signDataLen <= 0 || signDataLen > 4000
            || signDataLen > (*env)->GetArrayLength(env, signData_)) return RA_ERR_PARAM;
        signData = malloc((size_t)signDataLen);
        signLen = (int)signDataLen;
        (*env)->GetByteArrayRegion(env, signData_, 0, signLen, (jbyte *)signData);
        signContainer = containerType;
        signHash = hashAlg;
        return RA_OK;
    }
    if (flag == 2) {
        if (signData == NULL || containerType != signContainer || hashAlg != signHash) return RA_ERR_PARAM;
        unsigned char *apdu = malloc(signLen + 5);
        int p2 = hashAlg == 4 ? 2 : hashAlg == 5 ? 3 : 6;
        int n = transmit(env, apdu, command(apdu, 0x2A, containerType, p2, signData, signLen), pending, MAX_ANSWER);
        free(apdu);
        clear_sign();
        if (n < 2) { pendingLen = -1; return RA_ERR_COMM; }
        lastContainer = containerType;
        pendingLen = n;
        return RA_WAIT_KEY_PRESS;
    }
    return RA_ERR_PARAM;
}

JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1GetCert(JNIEnv *env, jobject self,
    jint type, jbyteArray cache, jlongArray cacheLen)
{
    unsigned char ans[MAX_ANSWER];
    if (!opened) return RA_ERR_NOT_OPEN;
    if (type != 1 && type != 2) return RA_ERR_PARAM;
    lastContainer = type;
    return answer_into(env, ans, simple(env, 0xCA, type, ans), cache, cacheLen);
}

/* ---- DER ---- */

/* Reads the tag and length at p; returns the header size, or -1. */
static int der_head(const unsigned char *p, int avail, int *tag, int *len)
{
    if (avail < 2) return -1;
    *tag = p[0];
    if (p[1] < 0x80) { *len = p[1]; return 2; }
    int k = p[1] & 0x7F, i;
    if (k < 1 || k > 3 || avail < 2 + k) return -1;
    *len = 0;
    for (i = 0; i < k; i++) *len = (*len << 8) | p[2 + i];
    return 2 + k;
}

/* Writes tag, length and content at out (out may be NULL to count); returns the size. */
static int der_put(unsigned char *out, int tag, const unsigned char *content, int len)
{
    int h = len < 0x80 ? 2 : len < 0x100 ? 3 : len < 0x10000 ? 4 : 5;
    if (out) {
        int i;
        out[0] = (unsigned char)tag;
        if (h == 2) out[1] = (unsigned char)len;
        else {
            out[1] = (unsigned char)(0x80 | (h - 2));
            for (i = 0; i < h - 2; i++) out[2 + i] = (unsigned char)(len >> (8 * (h - 3 - i)));
        }
        memmove(out + h, content, len);
    }
    return h + len;
}

/* A growing byte buffer. */
typedef struct { unsigned char *p; int n; } buf_t;

static void put(buf_t *b, const unsigned char *d, int n)
{
    b->p = realloc(b->p, b->n + n + 1);
    memcpy(b->p + b->n, d, n);
    b->n += n;
}

/* Replaces the buffer's bytes by one TLV of them. */
static void wrap(buf_t *b, int tag)
{
    int size = der_put(NULL, tag, b->p, b->n);
    unsigned char *o = malloc(size);
    der_put(o, tag, b->p, b->n);
    free(b->p);
    b->p = o;
    b->n = size;
}

static void put_tlv(buf_t *b, int tag, const unsigned char *d, int n)
{
    buf_t t = { NULL, 0 };
    put(&t, d, n);
    wrap(&t, tag);
    put(b, t.p, t.n);
    free(t.p);
}

/* The certificate's TBS fields: serial, issuer and validity (each a whole TLV). Returns 0 when found. */
static int cert_fields(const unsigned char *c, int n, const unsigned char **serial, int *serialLen,
    const unsigned char **issuer, int *issuerLen, const unsigned char **validity, int *validityLen)
{
    int tag, len, h, pos;
    h = der_head(c, n, &tag, &len);
    if (h < 0 || tag != 0x30) return -1;
    pos = h;
    h = der_head(c + pos, n - pos, &tag, &len);
    if (h < 0 || tag != 0x30) return -1;
    pos += h;
    const unsigned char *field[6];
    int flen[6], i;
    for (i = 0; i < 6 && pos < n; i++) {
        h = der_head(c + pos, n - pos, &tag, &len);
        if (h < 0) return -1;
        field[i] = c + pos;
        flen[i] = h + len;
        pos += h + len;
    }
    if (i < 6) return -1;
    int v = field[0][0] == 0xA0 ? 1 : 0; /* [0] version, then serial, signature, issuer, validity */
    *serial = field[v]; *serialLen = flen[v];
    *issuer = field[v + 2]; *issuerLen = flen[v + 2];
    *validity = field[v + 3]; *validityLen = flen[v + 3];
    return 0;
}

/* "YYYY-MM-DD" of a UTCTime or GeneralizedTime TLV. */
static int der_date(const unsigned char *t, int n, char *out)
{
    int tag, len, h = der_head(t, n, &tag, &len);
    if (h < 0) return -1;
    const unsigned char *s = t + h;
    if (tag == 0x17 && len >= 6) {
        int yy = (s[0] - '0') * 10 + (s[1] - '0');
        out[0] = yy < 50 ? '2' : '1';
        out[1] = yy < 50 ? '0' : '9';
        out[2] = s[0]; out[3] = s[1]; s += 2;
    } else if (tag == 0x18 && len >= 8) {
        memcpy(out, s, 4); s += 4;
    } else return -1;
    out[4] = '-'; out[5] = s[0]; out[6] = s[1]; out[7] = '-'; out[8] = s[2]; out[9] = s[3]; out[10] = 0;
    return 0;
}

/* The validity dates of the certificate in the container last used (RSA until one is named). */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RACert_1ReadCertDate(JNIEnv *env, jobject self,
    jbyteArray startDate, jbyteArray endDate)
{
    unsigned char ans[MAX_ANSWER];
    const unsigned char *serial, *issuer, *validity;
    int serialLen, issuerLen, validityLen, tag, len;
    char from[11], to[11];
    if (!opened) return RA_ERR_NOT_OPEN;
    if (startDate == NULL || endDate == NULL || (*env)->GetArrayLength(env, startDate) < 11
        || (*env)->GetArrayLength(env, endDate) < 11) return RA_ERR_PARAM;
    int n = simple(env, 0xCA, lastContainer, ans);
    long rc = code_of(sw_of(ans, n));
    if (rc != RA_OK) return rc;
    if (cert_fields(ans, n - 2, &serial, &serialLen, &issuer, &issuerLen, &validity, &validityLen) != 0) return RA_ERR_NO_CERT;
    int h = der_head(validity, validityLen, &tag, &len);
    int h1 = der_head(validity + h, validityLen - h, &tag, &len);
    if (h1 < 0 || der_date(validity + h, validityLen - h, from) != 0
        || der_date(validity + h + h1 + len, validityLen - h - h1 - len, to) != 0) return RA_ERR_NO_CERT;
    (*env)->SetByteArrayRegion(env, startDate, 0, 11, (jbyte *)from);
    (*env)->SetByteArrayRegion(env, endDate, 0, 11, (jbyte *)to);
    return RA_OK;
}

static const unsigned char OID_SIGNED_DATA[] = {0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x07, 0x02};
static const unsigned char OID_DATA[] = {0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x07, 0x01};
static const unsigned char OID_SHA1[] = {0x2B, 0x0E, 0x03, 0x02, 0x1A};
static const unsigned char OID_SHA256[] = {0x60, 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01};
static const unsigned char OID_SM3[] = {0x2A, 0x81, 0x1C, 0xCF, 0x55, 0x01, 0x83, 0x11};
static const unsigned char OID_RSA[] = {0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x01};
static const unsigned char OID_SM2_SIGN[] = {0x2A, 0x81, 0x1C, 0xCF, 0x55, 0x01, 0x83, 0x75};

static void put_alg(buf_t *b, const unsigned char *oid, int n)
{
    buf_t a = { NULL, 0 };
    put_tlv(&a, 0x06, oid, n);
    wrap(&a, 0x30);
    put(b, a.p, a.n);
    free(a.p);
}

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* PKCS#7 signedData of the plain text (attached unless detachedMode is 2), the signer's
 * certificate and the signature, Base64 into signedMsg; returns its length, 0 on failure. */
JNIEXPORT jlong JNICALL Java_caltarix_ratokenkernel_RAToken_RAToken_1CreateP7(JNIEnv *env, jobject self,
    jlong detachedMode, jlong signAlg, jlong hashAlg, jbyteArray plain, jlong plainLen, jbyteArray cert,
    jbyteArray sig, jlong sigLen, jbyteArray signedMsg)
{
    int tag, len, i;
    if (plain == NULL || cert == NULL || sig == NULL || signedMsg == NULL || plainLen < 0 || sigLen <= 0
        || plainLen > (*env)->GetArrayLength(env, plain) || sigLen > (*env)->GetArrayLength(env, sig)) return 0;
    int certAvail = (*env)->GetArrayLength(env, cert);
    unsigned char *c = malloc(certAvail);
    (*env)->GetByteArrayRegion(env, cert, 0, certAvail, (jbyte *)c);
    int h = der_head(c, certAvail, &tag, &len);
    const unsigned char *serial, *issuer, *validity;
    int serialLen, issuerLen, validityLen;
    if (h < 0 || h + len > certAvail || cert_fields(c, h + len, &serial, &serialLen, &issuer, &issuerLen, &validity, &validityLen) != 0) {
        free(c);
        return 0;
    }
    int certLen = h + len;
    const unsigned char *hashOid = hashAlg == 4 ? OID_SHA1 : hashAlg == 5 ? OID_SHA256 : OID_SM3;
    int hashOidLen = hashAlg == 4 ? (int)sizeof OID_SHA1 : hashAlg == 5 ? (int)sizeof OID_SHA256 : (int)sizeof OID_SM3;
    const unsigned char *sigOid = signAlg == 2 ? OID_SM2_SIGN : OID_RSA;
    int sigOidLen = signAlg == 2 ? (int)sizeof OID_SM2_SIGN : (int)sizeof OID_RSA;
    unsigned char one = 1;

    buf_t content = { NULL, 0 }, signer = { NULL, 0 }, sd = { NULL, 0 }, tmp = { NULL, 0 };
    /* encapsulated content */
    put_tlv(&content, 0x06, OID_DATA, sizeof OID_DATA);
    if (detachedMode != 2) {
        unsigned char *p = malloc(plainLen + 1);
        (*env)->GetByteArrayRegion(env, plain, 0, (jsize)plainLen, (jbyte *)p);
        put_tlv(&tmp, 0x04, p, (int)plainLen);
        wrap(&tmp, 0xA0);
        put(&content, tmp.p, tmp.n);
        free(p);
        free(tmp.p); tmp.p = NULL; tmp.n = 0;
    }
    wrap(&content, 0x30);
    /* signer info: version, issuer and serial, digest algorithm, signature algorithm, signature */
    put_tlv(&signer, 0x02, &one, 1);
    put(&tmp, issuer, issuerLen);
    put(&tmp, serial, serialLen);
    wrap(&tmp, 0x30);
    put(&signer, tmp.p, tmp.n);
    free(tmp.p); tmp.p = NULL; tmp.n = 0;
    put_alg(&signer, hashOid, hashOidLen);
    put_alg(&signer, sigOid, sigOidLen);
    unsigned char *s = malloc(sigLen);
    (*env)->GetByteArrayRegion(env, sig, 0, (jsize)sigLen, (jbyte *)s);
    put_tlv(&signer, 0x04, s, (int)sigLen);
    free(s);
    wrap(&signer, 0x30);
    wrap(&signer, 0x31);
    /* signed data */
    put_tlv(&sd, 0x02, &one, 1);
    put_alg(&tmp, hashOid, hashOidLen);
    wrap(&tmp, 0x31);
    put(&sd, tmp.p, tmp.n);
    free(tmp.p); tmp.p = NULL; tmp.n = 0;
    put(&sd, content.p, content.n);
    put_tlv(&sd, 0xA0, c, certLen);
    put(&sd, signer.p, signer.n);
    wrap(&sd, 0x30);
    wrap(&sd, 0xA0);
    put_tlv(&tmp, 0x06, OID_SIGNED_DATA, sizeof OID_SIGNED_DATA);
    put(&tmp, sd.p, sd.n);
    wrap(&tmp, 0x30);
    free(c); free(content.p); free(signer.p); free(sd.p);

    int outLen = (tmp.n + 2) / 3 * 4;
    jlong rc = 0;
    if (outLen <= (*env)->GetArrayLength(env, signedMsg)) {
        char *o = malloc(outLen);
        int k = 0;
        for (i = 0; i < tmp.n; i += 3) {
            int b0 = tmp.p[i], b1 = i + 1 < tmp.n ? tmp.p[i + 1] : 0, b2 = i + 2 < tmp.n ? tmp.p[i + 2] : 0;
            o[k++] = B64[b0 >> 2];
            o[k++] = B64[((b0 & 3) << 4) | (b1 >> 4)];
            o[k++] = i + 1 < tmp.n ? B64[((b1 & 15) << 2) | (b2 >> 6)] : '=';
            o[k++] = i + 2 < tmp.n ? B64[b2 & 63] : '=';
        }
        (*env)->SetByteArrayRegion(env, signedMsg, 0, outLen, (jbyte *)o);
        free(o);
        rc = outLen;
    }
    free(tmp.p);
    return rc;
}
