package com.brinevik.mbank.app.android.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * A button background: a rectangle of one colour with the given corner radius (px).
 */
public class DrawableButton extends GradientDrawable {

    public DrawableButton(int cornerRadius, int color) {
        super();
        setShape(RECTANGLE);
        setCornerRadius(cornerRadius);
        setColor(color);
    }
}
