/*
 * HTTP result listener for an eID status query: onResult casts the response and hands it to
 * parseEidState, which parses its data string as JSON into a GetEIDStateBean and passes it with
 * code 0 to the caller's callback; on error the callback gets code -1 with the error message.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.http.bean.AuthResponseResult;
import com.solvetec.eid.http.bean.GetEIDStateBean;
import com.solvetec.eid.http.exception.AuthError;
import com.solvetec.eid.http.interf.OnResultListener;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.google.gson.Gson;

class EidStatusCallback implements OnResultListener {
    final VCardApi_FFT api;
    final IEIDCardAPIInterface.ResultCallback callback;

    EidStatusCallback(VCardApi_FFT fft, IEIDCardAPIInterface.ResultCallback resultCallback) {
        this.api = fft;
        this.callback = resultCallback;
    }

    public void parseEidState(AuthResponseResult eidStateResult) {
        String dataStr = eidStateResult.getData();
        TMKeyLog.d("SampleCard_VCardApi_FFT", "queryEidStatus>>>data:" + dataStr);
        // The data string must be JSON matching GetEIDStateBean; Gson throws on malformed input,
        // and the callback is then not called.
        GetEIDStateBean getEIDStateBean = new Gson().fromJson(dataStr, GetEIDStateBean.class);
        if (this.callback != null) {
            this.callback.onResult(0, getEIDStateBean);
        }
    }

    @Override
    public void onError(AuthError error) {
        if (this.callback != null) {
            this.callback.onResult(-1, error.getMessage());
        }
    }

    @Override
    public void onResult(Object result) {
        // The result must be an AuthResponseResult, otherwise this cast throws ClassCastException.
        parseEidState((AuthResponseResult) result);
    }
}
