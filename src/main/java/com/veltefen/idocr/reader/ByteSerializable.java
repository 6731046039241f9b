package com.veltefen.idocr.reader;

/**
 * Something that writes itself as bytes.
 */
public interface ByteSerializable {
    byte[] toBytes();
}
