package com.minovel.idcard;

import android.content.Context;
import android.util.AttributeSet;

/** The scan frame the screens look up as EtopCameraRectView; drawn by EtopCameraRectView2. */
public class EtopCameraRectView extends EtopCameraRectView2 {

    public EtopCameraRectView(Context context) {
        super(context);
    }

    public EtopCameraRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
