/*
 * Holds the outcome of BAC authentication as a BacKey paired with the SecureWrapper it produced,
 * with value equality over both fields, each side matching when equal or both null.
 */
package com.veltefen.idocr.reader;

import java.io.Serializable;

/**
 * BAC 认证结果
 */
public class BacResult implements Serializable {
    public BacKey key;
    public SecureWrapper wrapper;


    public BacResult(BacKey key, SecureWrapper wrapper) {
        super();
        this.key = key;
        this.wrapper = wrapper;
    }

    public SecureWrapper getWrapper() {
        return wrapper;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof keeps subclasses from comparing equal to a
        // BacResult, which keeps equals symmetric.
        if (BacResult.class != obj.getClass()) {
            return false;
        }
        BacResult other = (BacResult) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (wrapper == null) {
            if (other.wrapper != null) {
                return false;
            }
        } else if (!wrapper.equals(other.wrapper)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 1234567891;
        int result = 1303377669;
        // Int multiplication wraps on overflow; with both fields null the hash is 1234567891 *
        // 1303377669 truncated to 32 bits.
        result = prime * (result + (key == null ? 0 : key.hashCode()));
        result = result + (wrapper == null ? 0 : wrapper.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BACResult [bacKey: " + (key == null ? "-" : key) + ", wrapper: " + wrapper + "]";
    }
}
