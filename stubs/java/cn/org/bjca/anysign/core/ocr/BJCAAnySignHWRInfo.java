// Stand-in for the BJCA hand-writing recognition request's body: the strokes (x,y pairs, "-1,0"
// ends a stroke, "-1,-1" the character), language, threshold, context text, candidates wanted.
package cn.org.bjca.anysign.core.ocr;

public class BJCAAnySignHWRInfo {
    public int type;
    public String lang;
    public int similar;
    public String text;
    public int hwrNum;
    public String[] strokes;
}
