/* Stand-in for the soft-certificate vendor's native library (SoftMethods' JNI side): the piece
 * Java cannot do itself, writing a result length back into the caller's java.lang.Integer, as the
 * vendor's natives do for every "Integer outLen" argument. The crypto sits in SoftMethods.java. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_renlelio_SecureCredential_CoreComponent_SoftMethods_setLength(JNIEnv *env, jclass cls,
                                                                      jobject integer, jint value)
{
    jclass ic;
    jfieldID fid;
    (void) cls;
    if (integer == NULL)
        return;
    ic = (*env)->FindClass(env, "java/lang/Integer");
    fid = (*env)->GetFieldID(env, ic, "value", "I");
    if (fid != NULL)
        (*env)->SetIntField(env, integer, fid, value);
}
