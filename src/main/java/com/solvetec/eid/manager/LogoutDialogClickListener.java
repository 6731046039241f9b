/*
 * Dialog button handler that confirms an eID revoke: on click it posts the stored msisdn as an
 * AuthRequestParams field to a fixed revoke endpoint. LogoutResultListener keeps a reference back
 * to this listener and reports the outcome to its callback.
 */
package com.solvetec.eid.manager;

import android.content.DialogInterface;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.http.bean.AuthRequestParams;
import com.solvetec.eid.http.utils.HttpUtil;
import com.solvetec.eid.utils.np.TMKeyLog;

 class LogoutDialogClickListener implements DialogInterface.OnClickListener {
    final VCardApi_FFT api;
    final String msisdn;
    final IEIDCardAPIInterface.ResultCallback callback;

    LogoutDialogClickListener(VCardApi_FFT fft, String str, IEIDCardAPIInterface.ResultCallback resultCallback) {
        this.api = fft;
        this.msisdn = str;
        this.callback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No result is reported here; the callback, which may be null, is checked later in
        // LogoutResultListener.
        AuthRequestParams logoutParams = new AuthRequestParams();
        logoutParams.putParam("msisdn", this.msisdn);
        TMKeyLog.d("SampleCard_VCardApi_FFT", "logoutEidDialog>>>msisdn:" + this.msisdn);
        HttpUtil.getInstance().httpPost(logoutParams, new LogoutResultListener(this), "https://eid-revoke.example/api/server_8301/demo-server/eidRevoke");
    }
}
