/*
 * A ViewPager subclass with no behaviour of its own; both constructors pass straight through to
 * ViewPager.
 */
package com.brinevik.mbank.app.android.services.hce.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 支持页面切换动画(PageTransformer)的ViewPager
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
