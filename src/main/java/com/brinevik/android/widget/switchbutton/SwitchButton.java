package com.brinevik.android.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off switch of the settings rows: a tap toggles it and tells the listener.
 */
public class SwitchButton extends android.widget.Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
