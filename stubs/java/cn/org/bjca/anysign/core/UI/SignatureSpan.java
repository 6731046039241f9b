// Stand-in for the BJCA AnySign SDK's span of one hand-written character in the copy-sign text
// (its image, and its index among the written characters).
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class SignatureSpan extends ImageSpan {
    public int index;
    private final Bitmap image;

    public SignatureSpan(Context context, Bitmap image) {
        super(context, image);
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
