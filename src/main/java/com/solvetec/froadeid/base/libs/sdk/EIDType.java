package com.solvetec.froadeid.base.libs.sdk;

/**
 * Where the user's eID lives.
 */
public enum EIDType {
    NONE_EID,
    SIM_EID,
    PHONE_INSIDE_EID
}
