/*
 * Callback receiving progress text through showMsg and a ReadElecCardState through onResult.
 */
package com.solvetec.eid.interf;

import com.solvetec.eid.bean.ReadElecCardState;

public interface ReadElecCardCallBack {
    void showMsg(String msg);
    void onResult(ReadElecCardState state);
}
