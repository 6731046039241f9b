package com.solvetec.eid.constant;

/**
 * Channel settings shared by the SIM helpers.
 */
public class Config {
    /** Time allowed for one card exchange, in milliseconds. */
    public static int timeout = 30000;
}
