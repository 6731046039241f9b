/*
 * Holds shared constants and a two-slot table of entry singletons that are read by index.
 */
package com.unicom.xiaowo.account.shield.common;

/**
 * 存放一些常量的类。
 */
public class ObjectTable {
    /*
     * 空的byte数组
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static final Object[] ENTRIES = {
            PrimaryEntry.INSTANCE, SecondaryEntry.INSTANCE};

    /**
     * Only ids 0 and 1 are valid; any other id throws ArrayIndexOutOfBoundsException.
     */
    public static Object getEntry(int id) {
        return ENTRIES[id];
    }
}
