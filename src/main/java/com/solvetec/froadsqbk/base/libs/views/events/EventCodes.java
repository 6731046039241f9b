/*
 * Integer event codes; CustomerInfoSyncView.onEvent switches on the last four and casts each body
 * to the type that code carries.
 */
package com.solvetec.froadsqbk.base.libs.views.events;

public class EventCodes {

    public static final int EVENT_0X11 = 0x11;
    public static final int EVENT_0X12 = 0x12;
    public static final int EVENT_0X13 = 0x13;
    public static final int EVENT_0X14 = 0x14;
    public static final int EVENT_0X15 = 0x15;

    public static final int EVENT_0X21 = 0x21;
    /**
     * The body sent with this code is cast to ImMessage by CustomerInfoSyncView.
     */
    public static final int EVENT_SHOW_POPUP = 0x22;

    public static final int EVENT_CUSTOMER_SYNC = 0x31;           //客户信息同步
    /**
     * Body is an Integer sync state; CustomerInfoSyncView acts on 0, 2 and 3.
     */
    public static final int EVENT_SYNC_STATE = 0x32;           //同步状态邸报
    public static final int EVENT_CLEAR_VIEW = 0x33;
}
