package com.solvetec.libreadcard.constants;

/**
 * What an NFC read reads; getType() is the number the read screen's intent carries.
 */
public enum ReadCardType {
    ID_CARD(0),
    BANK_CARD(1),
    E_CARD_NFC(2),
    E_CARD_LOCAL_SIM(3),
    TRAVEL_CARD(5);

    private final int type;

    ReadCardType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
