/*
 * Passes every scroll change, after ScrollView has handled it, to at most one listener; setting a
 * new listener replaces the old one, and null turns forwarding off.
 */
package com.brinevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each scroll change (the tab pages fade their title bar with it).
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollChanged {
        /**
         * l and t are the new horizontal and vertical offsets in pixels and oldl and oldt the
         * previous ones; scrolling down 30 pixels from the top gives t=30 and oldt=0.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChanged scrollChanged;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollChanged(OnScrollChanged scrollChanged) {
        this.scrollChanged = scrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChanged != null) {
            scrollChanged.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
