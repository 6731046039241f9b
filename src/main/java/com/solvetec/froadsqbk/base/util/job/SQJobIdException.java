/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.solvetec.froadsqbk.base.util.job;

public class SQJobIdException extends Exception {
    public SQJobIdException(String msg) {
        super(msg);
    }
}
