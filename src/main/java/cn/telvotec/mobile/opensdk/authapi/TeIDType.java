package cn.telvotec.mobile.opensdk.authapi;

/**
 * Which eID an engine serves: none, the phone's secure element (eSE) or the SIM (SOLSALIA).
 */
public enum TeIDType {
    TYPE_NONE,
    TYPE_ESE,
    TYPE_SOLSALIA
}
