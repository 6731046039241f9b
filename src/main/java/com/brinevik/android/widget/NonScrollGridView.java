package com.brinevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that lays out all its rows (no scrolling of its own), for grids inside a scroll view.
 * The menu grids draw their divider lines as MyDividerGridView does (setDrawLineType).
 */
public class NonScrollGridView extends MyDividerGridView {

    public NonScrollGridView(Context context) {
        super(context);
    }

    public NonScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
