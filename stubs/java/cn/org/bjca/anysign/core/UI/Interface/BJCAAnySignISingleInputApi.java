// Stand-in for the BJCA AnySign SDK's single hand-writing input interface (the members its
// abstract input implements).
package cn.org.bjca.anysign.core.UI.Interface;

import android.graphics.Bitmap;
import android.view.View;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;

public interface BJCAAnySignISingleInputApi {
    void adjustViewDip();

    Bitmap superSignScaleSignature(float scale) throws Throwable;

    void cancel();

    void clearDrawing();

    void confirm();

    void destroy();

    void dismiss();

    View getDoodleView();

    boolean isDrawn();

    Bitmap scaleSignature(float href) throws Throwable;

    Bitmap getOrignalSignature() throws Throwable;

    void setOnConfirmListener(BJCAAnySignOnConfirmListener listener);

    void setAnimation(int animation);
}
