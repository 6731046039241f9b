/*
 * Animates ViewPager page changes with a depth effect. A page leaving to the left slides normally.
 * The page coming in from the right stays in place while it fades in and grows from three quarters
 * size. Pages more than one width away are hidden.
 */
package com.brinevik.mbank.app.android.services.hce.customwidget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画: 左移的页面正常滑出, 右侧页面淡入并由小变大(景深效果)
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // Cancels the pager's scroll so the page stays put; at position 0.5 it is half
            // transparent and scaled to 0.875.
            view.setTranslationX(pageWidth * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            view.setAlpha(0);
        }
    }
}
