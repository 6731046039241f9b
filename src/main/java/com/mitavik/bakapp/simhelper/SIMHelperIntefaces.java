package com.mitavik.bakapp.simhelper;

/**
 * 一种与 SIM 卡上 V盾应用通信的通道（OMA、UICC 逻辑通道、短信/ADN 等）
 */
public interface SIMHelperIntefaces {
    /** Whether this phone offers the channel. */
    boolean isSupport();

    /** Opens the channel; this helper, or null when it can't be used. */
    SIMHelperIntefaces initSIMHelper();

    /** Sends one command (LV hex); the reply is then read with readCMD. */
    boolean writeCMDSmall(String LV);

    String readCMD();

    boolean hasCard();

    boolean hasPermissionProblem();

    void close();
}
