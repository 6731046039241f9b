/*
 * Plain holder for a slice of a byte array, with offset, limit and tag.
 */
package com.garbebex.android.ble;

public class ByteSlice {
    public byte[] data;
    public int offset;
    public int limit;
    public byte tag;

    @Override
    public String toString() {
        return "Data=" + data + "; Offset=" + offset + "; Limit=" + limit;
    }
}
