// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): an outside card reader
// (bluetooth, POS) that carries the APDUs to the card.
package com.veltefen.idocr.sdk.listener;

public interface VelteFenReadCardCallBack {
    byte[] transmit(byte[] apdu);
}
