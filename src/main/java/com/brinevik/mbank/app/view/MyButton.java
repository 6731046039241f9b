/*
 * Adds nothing to the drag, snap-to-edge and click behaviour it inherits. It only passes the
 * constructors through.
 */
package com.brinevik.mbank.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页、我的页面上的悬浮客服按钮
 */
public class MyButton extends AbastractDragFloatActionButton {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
