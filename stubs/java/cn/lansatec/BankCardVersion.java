// Stand-in for the lansatec BankCard algorithm package's version query.
package cn.lansatec;

public class BankCardVersion {
    public String getVersion() {
        return "stand-in-BankCard-1.0";
    }
}
