package cn.lansatec;

/** Fields BankCardEngine.recognizeBankCard fills from the native result map. */
public class BankCardResult {
    public String bankName;
    public String cardName;
    public String cardType;
    public String cardNum;
    public String validDate1;
    public String validDate2;
}
