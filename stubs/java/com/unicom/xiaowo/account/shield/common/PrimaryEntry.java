// Stand-in for the Unicom account SDK's primary entry of its object table: a named singleton.
package com.unicom.xiaowo.account.shield.common;

public final class PrimaryEntry {

    public static final PrimaryEntry INSTANCE = new PrimaryEntry();

    private PrimaryEntry() {
    }

    @Override
    public String toString() {
        return "primary";
    }
}
