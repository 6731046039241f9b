/*
 * Callback with three button handlers, btn0 to btn2, for a dialog's choices.
 */
package com.brinevik.mbank.app.utils;

public interface DialogListInterface {
    /*按钮0*/
    public void btn0();

    /*按钮1*/
    public void btn1();

    /*按钮2*/
    public void btn2();
}
