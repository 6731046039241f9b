/*
 * Turns the revoke request's HTTP outcome into a call on the originating
 * LogoutDialogClickListener's callback: code 0 with a fixed success message on a result, and code
 * -1 with the error message on an error.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.http.bean.AuthResponseResult;
import com.solvetec.eid.http.exception.AuthError;
import com.solvetec.eid.http.interf.OnResultListener;

class LogoutResultListener implements OnResultListener {
    final LogoutDialogClickListener listener;

    LogoutResultListener(LogoutDialogClickListener clickListener) {
        this.listener = clickListener;
    }

    public void onLogoutResult(AuthResponseResult logoutResult) {
        // The response content is not inspected; reaching onResult alone counts as success.
        if (listener.callback != null) {
            listener.callback.onResult(0, "注销eID成功");
        }
    }

    @Override
    public void onError(AuthError error) {
        if (listener.callback != null) {
            listener.callback.onResult(-1, error.getMessage());
        }
    }

    @Override
    public void onResult(Object result) {
        onLogoutResult((AuthResponseResult) result);
    }
}
