// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): the error codes its calls return.
package com.gieseckedevrient.android.data;

public enum CPSError {
    ERROR_NONE,
    ERROR_ALREADY_STARTED,
    ERROR_NOT_INITIALIZED,
    ERROR_INVALID_PARAMETER,
    ERROR_CARD_NOT_FOUND,
    ERROR_CARD_STATE,
    ERROR_WRONG_ACTIVATION_CODE,
    ERROR_NO_ACTIVATION_CODE
}
