/*
 * Keyboard layouts: digits, digits with letters, lower-case or upper-case letters.
 */
package com.solvetec.eid.bean;

public enum KeyboardInputType {
    INPUT_TYPE_NUMBER,
    INPUT_TYPE_NUMBER_LETTER,
    INPUT_TYPE_LETTER_SMALL,
    INPUT_TYPE_LETTER_BIG,
}
