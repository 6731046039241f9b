// Stand-in for the BJCA AnySign SDK's attributes of a signing dialog (pen, sizes in dip, title).
package cn.org.bjca.anysign.core.domain;

public class BJCAAnySignSignDialogAttribute {
    public boolean antialias;
    public int penColor;
    public int penSize;
    public int single_dialog_height;
    public int single_dialog_width;
    public int single_height;
    public int single_width;
    public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
}
