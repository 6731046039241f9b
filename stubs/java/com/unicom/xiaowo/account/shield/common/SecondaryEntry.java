// Stand-in for the Unicom account SDK's secondary entry of its object table: a named singleton.
package com.unicom.xiaowo.account.shield.common;

public final class SecondaryEntry {

    public static final SecondaryEntry INSTANCE = new SecondaryEntry();

    private SecondaryEntry() {
    }

    @Override
    public String toString() {
        return "secondary";
    }
}
