package com.solvetec.froadsqbk.base.libs.crypto;

/**
 * Title: AbstractSigner<br>
 * Description: a signer holds the explicit message and, for verify, the signature.<br>
 */
public abstract class AbstractSigner {

    /** the explicit message. */
    protected byte[] explicit;

    /** the signature to verify, null when signing. */
    protected byte[] signature;

    public AbstractSigner(byte[] explicit, byte[] signature) {
        this.explicit = explicit;
        this.signature = signature;
    }

    public abstract byte[] sign() throws CryptoException;

    public abstract boolean verify() throws CryptoException;
}
