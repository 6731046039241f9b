package com.solvetec.eid.constant;

public class EidConstants {
    /** How long to wait for the applet's select response, in milliseconds. */
    public static final long SELECT_RESPONSE_TIMEOUT = 10000;
}
