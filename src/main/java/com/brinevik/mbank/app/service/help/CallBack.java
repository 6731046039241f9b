/*
 * Single-method callback interface that hands a message string back to its caller.
 */
package com.brinevik.mbank.app.service.help;

public interface CallBack {
    void callBack(String msg);
}
