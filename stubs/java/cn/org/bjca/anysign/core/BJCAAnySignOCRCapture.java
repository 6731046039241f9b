// Stand-in for the BJCA AnySign SDK's recognition settings: the caller's ids, language, match
// threshold (0-100), context text, number of candidates and the recognition server's address
// (none by default: the host sets it).
package cn.org.bjca.anysign.core;

public class BJCAAnySignOCRCapture {
    public enum Language { CHS, CHT }

    public String appID;
    public String serviceID;
    public Language language = Language.CHS;
    public int resolution = 60;
    public String text = "";
    public int count = 5;
    public String IPAddress;
}
