package com.solvetec.libreadcard.constants;

/**
 * Stages of an NFC card read.
 */
public enum ReadCardStatus {
    START,
    SUCCESS,
    FAILED
}
