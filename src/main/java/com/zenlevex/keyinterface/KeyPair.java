/*
 * Holds a public key handle number together with its string value, both set in the constructor and
 * only read afterwards through the two getters.
 */
package com.zenlevex.keyinterface;

/**
 * 密钥对公钥对象<br>
 * Key pair public key object
 */
public class KeyPair {
    private int mPubKeyHandler;
    private String mPubKeyValue;

    public KeyPair(int pubKeyHandler, String pubKeyValue) {
        mPubKeyHandler = pubKeyHandler;
        mPubKeyValue = pubKeyValue;
    }

    public int getPubKeyHandler() {
        return mPubKeyHandler;
    }

    public String getPubKeyValue() {
        return mPubKeyValue;
    }
}
