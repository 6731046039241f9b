/*
 * Three stages of reading an electronic card: started, succeeded or failed.
 */
package com.solvetec.eid.bean;

public enum ReadElecCardState {
    READ_ELEC_CARD_START,
    READ_ELEC_CARD_SUCCESS,
    READ_ELEC_CARD_FAILED
}
