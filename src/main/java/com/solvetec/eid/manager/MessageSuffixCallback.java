/*
 * Appends "&&&" and AppConfig.appId to whatever is forwarded: the Result message on success, or
 * the raw payload on failure. For example, message "abc" with appId "X" becomes "abc&&&X", and a
 * null failure payload becomes "null&&&X".
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class MessageSuffixCallback implements IEIDCardAPIInterface.ResultCallback {
    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    MessageSuffixCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, Object o) {
        if (code == 0) {
            Result res = (Result) o;
            callback.onResult(code, res.getMessage() + "&&&" + AppConfig.appId);
        } else {
            callback.onResult(code, o + "&&&" + AppConfig.appId);
        }
    }
}
