/*
 * Mutable holder of one recognised bank card's text fields; each stays null until its setter runs,
 * and setters store values as given.
 */
package cn.lansatec.sdk.entity.ocr;

/** A recognised bank card. */
public class BankCardInfo {
    private String cardNumber;
    private String bankName;
    private String cardName;
    private String cardType;
    /**
     * Kept as one string; unlike IdCardInfo, this class offers no split into start and end.
     */
    private String validDate;

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getCardName() { return cardName; }
    public void setCardName(String cardName) { this.cardName = cardName; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getValidDate() { return validDate; }
    public void setValidDate(String validDate) { this.validDate = validDate; }
}
