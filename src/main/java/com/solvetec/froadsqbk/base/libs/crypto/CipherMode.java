package com.solvetec.froadsqbk.base.libs.crypto;

/**
 * Title: CipherMode<br>
 * Description: the cipher transformations the engine knows.<br>
 */
public enum CipherMode {
    SM4_ECB_PKCS5PADDING("SM4/ECB/PKCS5Padding"),
    SM4_ECB_NOPADDING("SM4/ECB/NoPadding");

    private final String transformation;

    CipherMode(String transformation) {
        this.transformation = transformation;
    }

    public String getTransformation() {
        return transformation;
    }
}
