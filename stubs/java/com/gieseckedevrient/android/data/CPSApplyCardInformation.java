// Stand-in for the G+D HCE client SDK (com.gieseckedevrient.android): the card-apply form.
package com.gieseckedevrient.android.data;

public class CPSApplyCardInformation {
    public String cardHolderName;
    public String cardHolderID;
    public String cardHolderIDType;
    public String phoneNo;
    public String productCode;
    public String pan;
    /** YYMM, credit cards only */
    public String expiryDate;
    /** CVV2, credit cards only */
    public String verificationNumber;
}
