package com.brinevik.mbank.app.utils.eid;

import android.app.Activity;
import android.content.Intent;

import cn.com.solvetec.eid.unify.activity.AgreedSetupEidActivity;

import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.EIDCheckType;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;

/**
 * Before an eID verification: when the SIM eID answers (an eID is open), the callback's success
 * gets the channel code and the caller goes on; otherwise the eID opening screen is started and
 * failure gets the reason.
 */
public class OpenOrGotoEid {

    private static volatile OpenOrGotoEid openOrGotoEid;

    private OpenOrGotoEid() {
    }

    public static OpenOrGotoEid getInstance() {
        if (openOrGotoEid == null) {
            synchronized (OpenOrGotoEid.class) {
                if (openOrGotoEid == null) {
                    openOrGotoEid = new OpenOrGotoEid();
                }
            }
        }
        return openOrGotoEid;
    }

    public void start(final Activity activity, final VerificationEidInterFace callback) {
        FFTEIDManager.getInstance().getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (isSuccess, result) -> {
            String channel = DataJsonObject.get(result, "data");
            // "0": a SIM eID answers; "1": the eID reports ready.
            if (isSuccess && ("0".equals(channel) || "1".equals(channel))) {
                callback.success(channel);
                return;
            }
            activity.startActivity(new Intent(activity, AgreedSetupEidActivity.class));
            String errMsg = isSuccess ? "eID未开通，请先开通eID" : DataJsonObject.get(result, "errMsg");
            callback.failure(errMsg);
        });
    }
}
