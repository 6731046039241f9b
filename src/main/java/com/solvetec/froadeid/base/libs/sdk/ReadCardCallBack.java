package com.solvetec.froadeid.base.libs.sdk;

import com.solvetec.libreadcard.constants.ReadCardStatus;
import com.solvetec.libreadcard.constants.ReadCardType;

/**
 * Progress of an NFC card read: status, the request id of the read, the card's id and the time
 * the read took in milliseconds; then the outcome: card type, success and the card's eID (or the
 * error code on failure).
 */
public interface ReadCardCallBack {
    void readResult(ReadCardStatus status, String reqEidid, String readCardId, long readCardInterval);

    void readResult(ReadCardType eidType, boolean isReadSuccess, String eid);
}
