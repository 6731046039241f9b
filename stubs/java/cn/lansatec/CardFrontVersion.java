// Stand-in for the lansatec CardFront algorithm package's version query.
package cn.lansatec;

public class CardFrontVersion {
    public String getVersion() {
        return "stand-in-CardFront-1.0";
    }
}
