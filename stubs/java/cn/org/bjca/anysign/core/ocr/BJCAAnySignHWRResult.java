// Stand-in for the BJCA hand-writing recognition answer: the error code ("0" ok) and the
// candidates as decimal character codes, each candidate ended by "0".
package cn.org.bjca.anysign.core.ocr;

public class BJCAAnySignHWRResult {
    public String errCode;
    public String[] result;
}
