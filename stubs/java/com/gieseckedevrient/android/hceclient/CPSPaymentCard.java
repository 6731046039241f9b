// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): a card provisioned in the
// wallet. It holds the card data from the apply form, the limited-use key the cloud gave it on
// activation and its transaction counter, and starts contactless payment transactions.
package com.gieseckedevrient.android.hceclient;

public class CPSPaymentCard {

    public enum CardState { INACTIVATED, READY, LOCKED }

    public enum PaymentMode { CONTACTLESS_PAYMENT }

    /** card image id of credit products (the app tells debit from credit by it) */
    static final String CREDIT_IMAGE_ID = "D2016002256";
    static final String DEBIT_IMAGE_ID = "D2016002255";

    final CPSClientImpl client;
    final String cardId;
    final String pan;
    final String holderName;
    final String expiry;      // YYMM
    final boolean credit;
    CardState state = CardState.INACTIVATED;
    String activationCode;
    byte[] luk;
    int atc;

    CPSPaymentCard(CPSClientImpl client, String cardId, String pan, String holderName, String expiry, boolean credit) {
        this.client = client;
        this.cardId = cardId;
        this.pan = pan;
        this.holderName = holderName;
        this.expiry = expiry;
        this.credit = credit;
    }

    public String getCardId() {
        return cardId;
    }

    /** The token PAN shown to the user: the card's own number masked except its last four digits. */
    public String getPan() {
        return "******" + pan.substring(pan.length() - 4);
    }

    public String getImageId() {
        return credit ? CREDIT_IMAGE_ID : DEBIT_IMAGE_ID;
    }

    public CardState getState() {
        return state;
    }

    /** Null unless the card is READY (activated, with a key). */
    public CPSPaymentTransaction startPaymentTransaction(PaymentMode mode) {
        if (state != CardState.READY || luk == null) {
            return null;
        }
        return new CPSPaymentTransaction(this);
    }

    String aid() {
        return credit ? "A000000333010102" : "A000000333010101";
    }
}
