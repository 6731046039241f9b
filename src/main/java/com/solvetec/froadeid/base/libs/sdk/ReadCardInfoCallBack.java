package com.solvetec.froadeid.base.libs.sdk;

import com.solvetec.libreadcard.constants.ReadCardStatus;

/**
 * Progress of an NFC card read: status, an error code and a JSON message (with "reqid" on
 * success).
 */
public interface ReadCardInfoCallBack {
    void readResult(ReadCardStatus state, String errcode, String msg);
}
