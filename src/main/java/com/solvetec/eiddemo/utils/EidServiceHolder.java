package com.solvetec.eiddemo.utils;

import com.solvetec.froadeid.base.libs.sdk.CustomSDK;
import com.solvetec.froadeid.base.libs.sdk.IAPPEIDService;

/**
 * The host app's services the SDK screens use: its relay to the eID server and its face capture.
 * FFTEIDManager fills it.
 */
public class EidServiceHolder {
    public static final EidServiceHolder instance = new EidServiceHolder();

    private volatile IAPPEIDService iappeidService;
    private volatile CustomSDK customSDK;

    public IAPPEIDService getIAPPEIDServiceInternal() {
        return iappeidService;
    }

    public void setIAPPEIDService(IAPPEIDService service) {
        iappeidService = service;
    }

    public CustomSDK getCustomSDKInternal() {
        return customSDK;
    }

    public void setCustomSDK(CustomSDK sdk) {
        customSDK = sdk;
    }
}
