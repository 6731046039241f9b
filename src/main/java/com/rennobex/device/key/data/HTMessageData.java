/*
 * Defines integer message codes for device results, mostly in SUC/FAIL pairs where the failure
 * code is one above the success code. Within this interface every value is distinct, so all of
 * them can serve as case labels in one switch without clashes.
 */
package com.rennobex.device.key.data;

public interface HTMessageData {

    int MSG_BLUE_BOND_SUC = 0x00;
    int MSG_BLUE_BOND_FAIL = 0x01;

    int MSG_DEV_CONNECT_SUC = 0x02;
    int MSG_DEV_CONNECT_FAIL = 0x03;

    int MSG_DEV_DISCONNECT_SUC = 0x04;
    int MSG_DEV_DISCONNECT_FAIL = 0x05;

    int MSG_BLUE_CONNECT_SUC = 0x06;
    int MSG_BLUE_CONNECT_FAIL = 0x07;

    int MSG_GET_SERIAL_SUC = 0x08;
    int MSG_GET_SERIAL_FAIL = 0x09;

    /**
     * Numbering jumps from 0x09 to 0x10, leaving 0x0A to 0x0F unused; the same skip recurs after
     * each value ending in 9, so the hex values read like decimal counts.
     */
    int MSG_MODIFY_PIN_SUC = 0x10;
    int MSG_MODIFY_PIN_FAIL = 0x11;

    int MSG_VERIFY_PIN_SUC = 0x12;
    int MSG_VERIFY_PIN_FAIL = 0x13;

    int MSG_GET_ENCERT_SUC = 0x14;
    int MSG_GET_ENCERT_FAIL = 0x15;

    int MSG_GET_SIGNCERT_SUC = 0x16;
    int MSG_GET_SIGNCERT_FAIL = 0x17;

    int MSG_XML_DEMO_SUC = 0x18;
    int MSG_XML_DEMO_FAIL = 0x19;

    int MSG_BLUE_UNBOND_SUC = 0x20;
    int MSG_BLUE_UNBOND_FAIL = 0x21;

    int MSG_GET_ALLCERT_SUC = 0x22;
    int MSG_GET_ALLCERT_FAIL = 0x23;

    int MSG_DATA_ENC_SUC = 0x24;
    int MSG_DATA_ENC_FAIL = 0x25;

    int MSG_DATA_DEC_SUC = 0x26;
    int MSG_DATA_DEC_FAIL = 0x27;

    int MSG_DATA_SIGN_SUC = 0x28;
    int MSG_DATA_SIGN_FAIL = 0x29;

    int MSG_DATA_VERIFY_SUC = 0x30;
    int MSG_DATA_VERIFY_FAIL = 0x31;

    int MSG_DATA_HASH_SUC = 0x32;
    int MSG_DATA_HASH_FAIL = 0x33;

    int MSG_FILE_CREATE_SUC = 0x34;
    int MSG_FILE_CREATE_FAIL = 0x35;

    int MSG_FILE_WRITE_SUC = 0x36;
    int MSG_FILE_WRITE_FAIL = 0x37;

    int MSG_FILE_READ_SUC = 0x38;
    int MSG_FILE_READ_FAIL = 0x39;

    int MSG_FILE_DELETE_SUC = 0x40;
    int MSG_FILE_DELETE_FAIL = 0x41;

    int MSG_FILE_SIZE_SUC = 0x42;
    int MSG_FILE_SIZE_FAIL = 0x43;

    int MSG_FILE_RIGHT_SUC = 0x44;
    int MSG_FILE_RIGHT_FAIL = 0x45;

    int MSG_FILE_EXIST_SUC = 0x46;
    int MSG_FILE_EXIST_FAIL = 0x47;

    int MSG_TEST_SHOW_RESULT = 0x48;
    /**
     * This pair is 0x49 and 0x50, which differ by 7 in value, not by 1.
     */
    int MSG_GET_KEYTYPE_SUC = 0x49;
    int MSG_GET_KEYTYPE_FAIL = 0x50;

    int MSG_GET_SAVELOG_SUC = 0x51;
    int MSG_GET_SAVELOG_FAIL = 0x52;
    int MSG_GET_LIBVERSION_SUC = 0x53;
    int MSG_GET_LIBVERSION_FAIL = 0x54;
    /**
     * Declared ahead of 0x55 and 0x56 below; callers compare values, so declaration order has no
     * effect.
     */
    int MSG_TURNSCREEN_SUC = 0x57;
    int MSG_TURNSCREEN_FAIL = 0x58;
    int MSG_GET_CERT_SUC = 0x55;
    int MSG_GET_CERT_FAIL = 0x56;
    int MSG_GET_PINUM_SUC = 0x59;
    int MSG_GET_PINUM_FAIL = 0x60;
}
