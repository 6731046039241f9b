// Stand-in for the BJCA hand-writing recognition request's envelope.
package cn.org.bjca.anysign.core.ocr;

public class BJCAAnySignHWRRoot {
    public String version;
    public String transID;
    public String encKey;
    public String userID;
    public String serviceID;
    public BJCAAnySignHWRInfo hwrInfo;
}
