package com.solvetec.froadeid.base.libs.sdk;

/**
 * Which eIDs a channel query looks for.
 */
public enum EIDCheckType {
    SIM_EID_ONLY,
    PHONE_INSIDE_EID_FIRST,
    PHONE_INSIDE_EID_ONLY
}
