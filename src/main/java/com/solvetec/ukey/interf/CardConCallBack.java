package com.solvetec.ukey.interf;

/**
 * Channel-open results of the SIM helpers: the phone-book (ADN) path, the default/system OMA
 * helper and the SIMalliance OMA helper.
 */
public interface CardConCallBack {
    void AdnOpenState(boolean isSuccess, String msg);

    void OmaDefaultOpenState(boolean isSuccess, String msg);

    void OmaOpenState(boolean isSuccess, String msg);
}
