package com.brinevik.mbank.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The draggable floating button of the main and my pages (R.id.bton); its look comes from the
 * layout it is given (background) and it has no inflated content.
 */
public class MyButton extends AbastractDragFloatActionButton {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void renderView(View view) {
        setClickable(true);
    }
}
