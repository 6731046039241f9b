package com.solvetec.eid.constant;

/**
 * Whether the phone offers TelephonyManager logical channels to the SIM, and whether one is open.
 */
public enum UICCState {
    UICC_NOT_SUPPORT,
    UICC_SUPPORT,
    UICC_SUPPORT_CONNECTED
}
