/*
 * Lists the two allowed operations, each with a fixed int code of 0 or 1.
 */
package com.solvetec.froadeid.base.libs.core;

/**
 * 描述:允许的操作类型
 */

public enum OperationType {
    OPEN_OR_GOTO_EID(0),
    RESET_PIN(1);

    OperationType(int type) {
        this.type = type;
    }

    int type;
}
