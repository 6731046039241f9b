package com.solvetec.eid.constant;

/**
 * The ways the SDK reaches the eID applet on the SIM.
 */
public enum ChannelType {
    CHANNEL_OMA,
    CHANNEL_UICC,
    CHANNEL_SMS,
    CHANNEL_SMSP,
    CHANNEL_ADN,
    CHANNEL_BIP
}
