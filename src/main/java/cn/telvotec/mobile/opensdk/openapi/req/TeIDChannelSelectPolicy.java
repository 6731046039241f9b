package cn.telvotec.mobile.opensdk.openapi.req;

/**
 * The channel a request goes through: the phone's eSE, or the SIM by UICC or OMA.
 */
public enum TeIDChannelSelectPolicy {
    CH_ESE,
    CH_UICC,
    CH_OMA
}
