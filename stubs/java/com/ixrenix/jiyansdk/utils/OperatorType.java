// Stand-in for the JiYan SDK's carrier kinds, with the names the app compares ("mobile", ...).
package com.ixrenix.jiyansdk.utils;

public enum OperatorType {
    CMCC("mobile"), CUCC("unicom"), CTCC("telecom"), UNKNOWN("unknown");

    private final String name;

    OperatorType(String name) {
        this.name = name;
    }

    public static String getString(OperatorType type) {
        return type == null ? UNKNOWN.name : type.name;
    }

    public static OperatorType getOperatorType(String name) {
        for (OperatorType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
