/*
 * Stand-in for the 文鼎创 (ES) key library's PKCS#7 encoder (EsUtils.constructP7): wraps a signature
 * the key made into DER SignedData (PKCS#7 / CMS version 1) with the signed data attached, the
 * signer's certificate, and one SignerInfo naming the certificate's issuer and serial number.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct { unsigned char *p; int n, cap; } Buf;

static void put(Buf *b, const unsigned char *d, int n) {
    if (b->n + n > b->cap) {
        b->cap = (b->n + n) * 2 + 64;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->n, d, n);
    b->n += n;
}

/* tag, DER length, content */
static void tlv(Buf *b, int tag, const unsigned char *d, int n) {
    unsigned char h[6];
    int k = 0;
    h[k++] = (unsigned char) tag;
    if (n < 0x80) h[k++] = (unsigned char) n;
    else if (n < 0x100) { h[k++] = 0x81; h[k++] = (unsigned char) n; }
    else if (n < 0x10000) { h[k++] = 0x82; h[k++] = (unsigned char) (n >> 8); h[k++] = (unsigned char) n; }
    else { h[k++] = 0x83; h[k++] = (unsigned char) (n >> 16); h[k++] = (unsigned char) (n >> 8); h[k++] = (unsigned char) n; }
    put(b, h, k);
    put(b, d, n);
}

static void wrap(Buf *b, int tag, Buf *inner) {
    tlv(b, tag, inner->p, inner->n);
    free(inner->p);
    inner->p = NULL; inner->n = inner->cap = 0;
}

/* Reads the header at d[*pos]: returns the content length, sets *pos to the content start. */
static int header(const unsigned char *d, int n, int *pos, int *tag) {
    if (*pos + 2 > n) return -1;
    *tag = d[(*pos)++];
    int len = d[(*pos)++];
    if (len & 0x80) {
        int k = len & 0x7F;
        if (k < 1 || k > 3 || *pos + k > n) return -1;
        len = 0;
        while (k--) len = (len << 8) | d[(*pos)++];
    }
    return *pos + len <= n ? len : -1;
}

static const unsigned char OID_SIGNED_DATA[] = {0x06, 0x09, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x07, 0x02};
static const unsigned char OID_DATA[] = {0x06, 0x09, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x07, 0x01};
static const unsigned char OID_RSA[] = {0x06, 0x09, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x01};
static const unsigned char OID_SM2[] = {0x06, 0x08, 0x2A, 0x81, 0x1C, 0xCF, 0x55, 0x01, 0x82, 0x2D};

static void algId(Buf *b, const unsigned char *oid, int n) {
    Buf a = {0};
    put(&a, oid, n);
    put(&a, (const unsigned char *) "\x05\x00", 2);
    wrap(b, 0x30, &a);
}

static void digestAlgId(Buf *b, int hash) {
    static const unsigned char md5[] = {0x06, 0x08, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x02, 0x05};
    static const unsigned char sha1[] = {0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A};
    static const unsigned char sha2[] = {0x06, 0x09, 0x60, 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01};
    static const unsigned char sm3[] = {0x06, 0x08, 0x2A, 0x81, 0x1C, 0xCF, 0x55, 0x01, 0x83, 0x11};
    unsigned char oid[16];
    switch (hash) {
        case 1: algId(b, md5, sizeof(md5)); break;
        case 3: case 4: case 5:
            memcpy(oid, sha2, sizeof(sha2));
            oid[sizeof(sha2) - 1] = (unsigned char) (hash - 2);
            algId(b, oid, sizeof(sha2));
            break;
        case 6: algId(b, sm3, sizeof(sm3)); break;
        default: algId(b, sha1, sizeof(sha1)); break;
    }
}

JNIEXPORT jint JNICALL
Java_com_mividex_security_EsUtils_constructP7(JNIEnv *env, jclass c, jbyteArray data, jbyteArray cert, jint digestAlg,
                                             jint algType, jbyteArray sig, jbyteArray out, jintArray outLen) {
    if (data == NULL || cert == NULL || sig == NULL) return -1;
    int dn = (*env)->GetArrayLength(env, data), cn = (*env)->GetArrayLength(env, cert), sn = (*env)->GetArrayLength(env, sig);
    unsigned char *d = malloc(dn + 1), *ce = malloc(cn + 1), *s = malloc(sn + 1);
    (*env)->GetByteArrayRegion(env, data, 0, dn, (jbyte *) d);
    (*env)->GetByteArrayRegion(env, cert, 0, cn, (jbyte *) ce);
    (*env)->GetByteArrayRegion(env, sig, 0, sn, (jbyte *) s);
    int hash = digestAlg & 0xFF, rc = -1;

    /* issuer and serial number from the certificate's TBSCertificate */
    int pos = 0, tag, len, serialAt, serialEnd, issuerAt, issuerEnd;
    if (header(ce, cn, &pos, &tag) < 0 || tag != 0x30) goto done;      /* Certificate */
    if (header(ce, cn, &pos, &tag) < 0 || tag != 0x30) goto done;      /* TBSCertificate */
    serialAt = pos;
    if ((len = header(ce, cn, &pos, &tag)) < 0) goto done;
    if (tag == 0xA0) {                                                /* [0] version */
        pos += len;
        serialAt = pos;
        if ((len = header(ce, cn, &pos, &tag)) < 0) goto done;
    }
    if (tag != 0x02) goto done;
    serialEnd = pos + len;
    pos = serialEnd;
    if ((len = header(ce, cn, &pos, &tag)) < 0 || tag != 0x30) goto done; /* signature AlgorithmIdentifier */
    pos += len;
    issuerAt = pos;
    if ((len = header(ce, cn, &pos, &tag)) < 0 || tag != 0x30) goto done; /* issuer Name */
    issuerEnd = pos + len;

    Buf signer = {0}, t = {0}, sd = {0}, ci = {0};
    put(&signer, (const unsigned char *) "\x02\x01\x01", 3);
    put(&t, ce + issuerAt, issuerEnd - issuerAt);
    put(&t, ce + serialAt, serialEnd - serialAt);
    wrap(&signer, 0x30, &t);
    digestAlgId(&signer, hash);
    if (algType == 2) algId(&signer, OID_SM2, sizeof(OID_SM2));
    else algId(&signer, OID_RSA, sizeof(OID_RSA));
    tlv(&signer, 0x04, s, sn);
    wrap(&t, 0x30, &signer);                      /* SignerInfo */

    put(&sd, (const unsigned char *) "\x02\x01\x01", 3);
    Buf set = {0};
    digestAlgId(&set, hash);
    wrap(&sd, 0x31, &set);                        /* digestAlgorithms */
    Buf eci = {0}, oct = {0};
    put(&eci, OID_DATA, sizeof(OID_DATA));
    tlv(&oct, 0x04, d, dn);
    wrap(&eci, 0xA0, &oct);
    wrap(&sd, 0x30, &eci);                        /* encapContentInfo */
    tlv(&sd, 0xA0, ce, cn);                       /* certificates */
    wrap(&sd, 0x31, &t);                          /* signerInfos */

    put(&ci, OID_SIGNED_DATA, sizeof(OID_SIGNED_DATA));
    Buf sdSeq = {0};
    wrap(&sdSeq, 0x30, &sd);
    wrap(&ci, 0xA0, &sdSeq);
    Buf all = {0};
    wrap(&all, 0x30, &ci);

    jint cap = 0;
    (*env)->GetIntArrayRegion(env, outLen, 0, 1, &cap);
    if (all.n <= cap) {
        (*env)->SetByteArrayRegion(env, out, 0, all.n, (const jbyte *) all.p);
        jint n = all.n;
        (*env)->SetIntArrayRegion(env, outLen, 0, 1, &n);
        rc = 0;
    }
    free(all.p);
done:
    free(d); free(ce); free(s);
    return rc;
}
