/*
 * Holds key bytes and an algorithm name as a SecretKeySpec plus one tag byte, and the tag counts
 * in equality and hashing.
 */
package com.veltefen.idocr.reader;

import javax.crypto.spec.SecretKeySpec;

/**
 * A secret key that carries a tag byte to identify it.
 */
public class TaggedSecretKey extends SecretKeySpec implements BacKey {
    public byte tag;

    public TaggedSecretKey(final byte[] key, final String algo, final byte tag) {
        super(key, algo);
        this.tag = tag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getKey() {
        return super.getEncoded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object other) {
        final boolean result;
        if (this == other) {
            result = true;
        } else if (!super.equals(other)) {
            result = false;
        } else if (TaggedSecretKey.class != other.getClass()) {
            result = false;
        } else {
            final TaggedSecretKey that = (TaggedSecretKey) other;
            result = this.tag == that.tag;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The tag is added as a signed byte; for example, a super hash of 10 and a tag of 2 give
        // 312.
        return super.hashCode() * 31 + tag;
    }
}
