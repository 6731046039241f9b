// Stand-in for the lansatec IdCard algorithm package's version query.
package cn.lansatec;

public class IdCardVersion {
    public String getVersion() {
        return "stand-in-IdCard-1.0";
    }
}
