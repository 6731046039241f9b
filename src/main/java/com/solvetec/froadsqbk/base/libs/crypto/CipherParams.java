package com.solvetec.froadsqbk.base.libs.crypto;

/**
 * Title: CipherParams<br>
 * Description: one cipher operation: mode, cipher text (decrypt) or explicit text (encrypt), key.<br>
 */
public class CipherParams {
    private final CipherMode mode;
    private final byte[] cipher;
    private final byte[] explicit;
    private final byte[] key;

    public CipherParams(CipherMode mode, byte[] cipher, byte[] explicit, byte[] key) {
        this.mode = mode;
        this.cipher = cipher;
        this.explicit = explicit;
        this.key = key;
    }

    public CipherMode getMode() {
        return mode;
    }

    public byte[] getCipher() {
        return cipher;
    }

    public byte[] getExplicit() {
        return explicit;
    }

    public byte[] getKey() {
        return key;
    }
}
