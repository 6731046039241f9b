// Stand-in for the BJCA AnySign SDK's signature object: what the host asks for (pen, sizes in dip,
// title) and what the input hands back (the image and the point track).
package cn.org.bjca.anysign.core;

public class BJCAAnySignSignatureObj extends BJCAAnySignSignature {
    public int single_dialog_height = 200;
    public int single_dialog_width = 300;
    public int single_height = 60;
    public int single_width = 150;
    public String title = "";
    public int titleSpanFromOffset;
    public int titleSpanToOffset;

    /** The signed image, base64 PNG, once the input is confirmed. */
    public String getImage() {
        return Image;
    }
}
