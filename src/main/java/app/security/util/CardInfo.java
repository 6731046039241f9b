package app.security.util;

/**
 * Card data read from the key's PBOC application.
 */
public class CardInfo {
    public String cardNumber;
    public String balance;
    public String cardData;
}
