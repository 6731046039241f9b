/*
 * Loads the native EncryptJni library when the class is initialized, logging instead of throwing
 * if that fails, and declares one native method returning a key string.
 */
package com.solvetec.froadsqbk.base.libs.jni;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * 提供native方法操作
 */
public class EncryptJni {

    static {
        try {
            System.loadLibrary("EncryptJni");
        } catch (UnsatisfiedLinkError e) {
            SQLog.e("EncryptJni", "load failed");

        }
    }

    public native String getSqlCipherSecretKey();
}
