package com.solvetec.froadeid.base.libs.sdk;

import com.solvetec.libreadcard.constants.ReadCardStatus;

/**
 * Progress of an NFC card read: status, the request id of the read, the card's id and the time
 * the read took in milliseconds.
 */
public interface ReadCardCallBack {
    void readResult(ReadCardStatus status, String reqEidid, String readCardId, long readCardInterval);
}
