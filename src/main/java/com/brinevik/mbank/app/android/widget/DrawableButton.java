package com.brinevik.mbank.app.android.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * 按钮背景：圆角半径(px)及填充色
 */
public class DrawableButton extends GradientDrawable {

    public DrawableButton(int radius, int color) {
        setShape(RECTANGLE);
        setCornerRadius(radius);
        setColor(color);
    }
}
