/*
 * Serializable name/value pair with plain accessors. The CODE_0 to CODE_2 constants are not read
 * anywhere in this class.
 */
package com.solvetec.froadsqbk.base.libs.state;

import java.io.Serializable;

public class StatusInfo implements Serializable {
    private static final long SERIAL_VERSION = 42;
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    private String name;
    private String value;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
