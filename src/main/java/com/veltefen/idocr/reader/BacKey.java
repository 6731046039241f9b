package com.veltefen.idocr.reader;

/**
 * A document access key (BAC), as jmrtd's access key spec.
 */
public interface BacKey extends org.jmrtd.AccessKeySpec {
}
