/*
 * Names three password output forms: normal, SM3 and SM2.
 */
package com.solvetec.eid.bean;

public enum KeyboardOutputType {
    OUTPUT_PWD_NORMAL,
    OUTPUT_PWD_SM3,
    OUTPUT_PWD_SM2
}
