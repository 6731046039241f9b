/*
 * Contract for posting eID authentication JSON and supplying check and APDU strings.
 */
package com.solvetec.eid.http.interf;

public interface ECardHttpPostIntef {
    void eidPost(String jsonAuthData, ECardHttpResCallBack callBack);

    String getCheckEcardValue();

    String getSendAuthApdu();

    String getSendCheckApdu();
}
