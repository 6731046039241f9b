/*
 * Stand-in for the e-Life SDK's secure keyboard library ("solvetec-base-keyboard", class
 * com.solvetec.froadsqbk.keyboard.SolvetecKeyboard). The vendor library keeps the typed password
 * in native memory and hands Java only a masked entity and its cipher text. This stand-in does the
 * same with its own scheme (not the vendor's): initKeyboard gives a key string (digits shuffled at
 * 0..9, symbols at 10..45, letters at 46..71); a key tag appends its character to the native
 * buffer (special tags: shift, switches, delete, done); getPassEntity hands the password XOR-masked
 * with a fresh random pass key; pinEncrypt unmasks it and returns it as hex, XOR-ed with a key
 * stream from FNV-1a over the pass key; isEqualPass compares two entities' unmasked passwords.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_PWD 32
#define TAG_OFFSET 36
enum { TAG_SHIFT = 80, TAG_NUMBER = 81, TAG_LETTER = 82, TAG_DOT = 83, TAG_DELETE = 84, TAG_FINISH = 85 };
enum { KEY_SHIFT = -5, KEY_NUMBER_SWITCH = -6, KEY_LETTER_SWITCH = -7, KEY_DELETE = -8, KEY_DONE = -9, KEY_INVALID = -2 };

static char keys[73];
static char pwd[MAX_PWD];
static int pwd_len;
static int jni_log;

static uint64_t fnv1a(const unsigned char *d, size_t n, uint64_t seed) {
    uint64_t h = 1469598103934665603ULL ^ seed;
    for (size_t i = 0; i < n; i++) { h ^= d[i]; h *= 1099511628211ULL; }
    return h;
}

static int special(int tag) {
    switch (tag) {
        case TAG_SHIFT: return KEY_SHIFT;
        case TAG_NUMBER: return KEY_NUMBER_SWITCH;
        case TAG_LETTER: return KEY_LETTER_SWITCH;
        case TAG_DELETE: if (pwd_len > 0) pwd[--pwd_len] = 0; return KEY_DELETE;
        case TAG_FINISH: return KEY_DONE;
        default: return 1;
    }
}

/* appends c; returns the tag (>= 0) as the Java side expects for a character key */
static int put(int tag, char c) {
    if (c == 0) return KEY_INVALID;
    if (pwd_len < MAX_PWD) pwd[pwd_len++] = c;
    if (jni_log) fprintf(stderr, "keyboard: %d keys\n", pwd_len);
    return tag;
}

/* a tag of the letter pads: the digit row (TAG_OFFSET..+9, "1".."9","0"), then the letters in key-string order */
static int letter_key(int tag, int upper) {
    int s = special(tag);
    if (tag >= TAG_SHIFT) return s;
    if (tag == TAG_DOT) return put(tag, '.');
    if (tag >= TAG_OFFSET && tag < TAG_OFFSET + 10) return put(tag, (char) ('0' + (tag - TAG_OFFSET + 1) % 10));
    if (tag >= TAG_OFFSET + 10 && tag < 72) {
        char c = keys[tag];
        if (upper && c >= 'a' && c <= 'z') c = (char) (c - 'a' + 'A');
        return put(tag, c);
    }
    return KEY_INVALID;
}

JNIEXPORT jstring JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_initKeyboard(JNIEnv *env, jobject thiz, jint type, jint log) {
    (void) thiz; (void) type;
    jni_log = log;
    const char *digits = "0123456789";
    const char *symbols = "!@#$%^&*()-_=+[]{};:'\",.<>/?\\|`~ ";
    const char *letters = "abcdefghijklmnopqrstuvwxyz";
    memcpy(keys, digits, 10);
    srand((unsigned) time(NULL) ^ (unsigned) (uintptr_t) &keys);
    for (int i = 9; i > 0; i--) { int j = rand() % (i + 1); char t = keys[i]; keys[i] = keys[j]; keys[j] = t; }
    for (int i = 0; i < 36; i++) keys[10 + i] = symbols[i % strlen(symbols)];
    memcpy(keys + 46, letters, 26);
    keys[72] = 0;
    pwd_len = 0;
    memset(pwd, 0, sizeof pwd);
    return (*env)->NewStringUTF(env, keys);
}

/* the number and symbol pads: tags are positions in the key string */
JNIEXPORT jint JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_keyClickIndex(JNIEnv *env, jobject thiz, jint tag) {
    (void) env; (void) thiz;
    if (tag >= TAG_SHIFT) return special(tag);
    if (tag == TAG_DOT) return put(tag, '.');
    return tag >= 0 && tag < 72 ? put(tag, keys[tag]) : KEY_INVALID;
}

JNIEXPORT jint JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_specialCharClickIndex(JNIEnv *env, jobject thiz, jint tag) {
    return Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_keyClickIndex(env, thiz, tag);
}

JNIEXPORT jint JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_lowerEngNumKeyClickIndex(JNIEnv *env, jobject thiz, jint tag) {
    (void) env; (void) thiz;
    return letter_key(tag, 0);
}

JNIEXPORT jint JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_upperEngNumKeyClickIndex(JNIEnv *env, jobject thiz, jint tag) {
    (void) env; (void) thiz;
    return letter_key(tag, 1);
}

JNIEXPORT jint JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_engKeyClickIndex(JNIEnv *env, jobject thiz, jint tag) {
    (void) env; (void) thiz;
    return letter_key(tag, 0);
}

JNIEXPORT jint JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_BigEngKeyClickIndex(JNIEnv *env, jobject thiz, jint tag) {
    (void) env; (void) thiz;
    return letter_key(tag, 1);
}

static jcharArray chars(JNIEnv *env, const jchar *c, int n) {
    jcharArray a = (*env)->NewCharArray(env, n);
    (*env)->SetCharArrayRegion(env, a, 0, n, c);
    return a;
}

/* the typed password, masked with a fresh pass key; the buffer is emptied */
JNIEXPORT jobject JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_getPassEntity(JNIEnv *env, jobject thiz) {
    (void) thiz;
    jchar masked[MAX_PWD], passkey[MAX_PWD];
    for (int i = 0; i < pwd_len; i++) {
        passkey[i] = (jchar) (1 + rand() % 0x7ffe);
        masked[i] = (jchar) (pwd[i] ^ passkey[i]);
    }
    jclass cls = (*env)->FindClass(env, "com/solvetec/froadsqbk/keyboard/PswdEntity");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([C[CI)V");
    jobject e = (*env)->NewObject(env, cls, ctor, chars(env, masked, pwd_len), chars(env, passkey, pwd_len), pwd_len);
    memset(pwd, 0, sizeof pwd);
    pwd_len = 0;
    return e;
}

/* unmasks an entity's password into out; returns its length, -1 when the entity is not the keyboard's */
static int unmask(JNIEnv *env, jobject e, char *out, jchar *key_out) {
    if (e == NULL) return -1;
    jclass cls = (*env)->GetObjectClass(env, e);
    jcharArray p = (jcharArray) (*env)->CallObjectMethod(env, e, (*env)->GetMethodID(env, cls, "getPassword", "()[C"));
    jcharArray k = (jcharArray) (*env)->CallObjectMethod(env, e, (*env)->GetMethodID(env, cls, "getPasskey", "()[C"));
    if (p == NULL || k == NULL) return -1;
    int n = (*env)->GetArrayLength(env, p);
    if (n != (*env)->GetArrayLength(env, k) || n > MAX_PWD) return -1;
    jchar pc[MAX_PWD], kc[MAX_PWD];
    (*env)->GetCharArrayRegion(env, p, 0, n, pc);
    (*env)->GetCharArrayRegion(env, k, 0, n, kc);
    for (int i = 0; i < n; i++) { out[i] = (char) (pc[i] ^ kc[i]); if (key_out) key_out[i] = kc[i]; }
    return n;
}

JNIEXPORT jstring JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_pinEncrypt(JNIEnv *env, jobject thiz, jobject entity) {
    (void) thiz;
    char plain[MAX_PWD];
    jchar key[MAX_PWD];
    int n = unmask(env, entity, plain, key);
    if (n < 0) return (*env)->NewStringUTF(env, "");
    uint64_t stream = fnv1a((const unsigned char *) key, (size_t) n * sizeof(jchar), 0x6b6579626f617264ULL);
    char hex[2 * MAX_PWD + 1];
    for (int i = 0; i < n; i++) {
        unsigned char b = (unsigned char) (plain[i] ^ (unsigned char) (stream >> ((i % 8) * 8)));
        sprintf(hex + 2 * i, "%02x", b);
        if (i % 8 == 7) stream = fnv1a((const unsigned char *) &stream, sizeof stream, (uint64_t) i);
    }
    hex[2 * n] = 0;
    memset(plain, 0, sizeof plain);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jboolean JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_isEqualPass(JNIEnv *env, jobject thiz, jobject a, jobject b) {
    (void) thiz;
    char pa[MAX_PWD], pb[MAX_PWD];
    int na = unmask(env, a, pa, NULL), nb = unmask(env, b, pb, NULL);
    jboolean same = (jboolean) (na >= 0 && na == nb && memcmp(pa, pb, (size_t) na) == 0);
    memset(pa, 0, sizeof pa);
    memset(pb, 0, sizeof pb);
    return same;
}

JNIEXPORT void JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_setJniLog(JNIEnv *env, jobject thiz, jint log) {
    (void) env; (void) thiz;
    jni_log = log;
}

/* the vendor checks the app's signature here; the stand-in has no signature to check against */
JNIEXPORT void JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_checkSignFormal(JNIEnv *env, jobject thiz, jint log) {
    (void) env; (void) thiz;
    jni_log = log;
}

JNIEXPORT void JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_checkSignDev(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
}

JNIEXPORT void JNICALL Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_pwdCleanDate(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    memset(pwd, 0, sizeof pwd);
    pwd_len = 0;
}
