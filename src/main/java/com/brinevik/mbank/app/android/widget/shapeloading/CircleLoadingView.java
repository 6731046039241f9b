/*
 * Builds its content in code rather than from a layout: a vertical, centred stack of a
 * default-style ProgressBar and a TextView, whose text callers set and read through the two
 * accessors.
 */
package com.brinevik.mbank.app.android.widget.shapeloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The web screens' loading panel: a spinning circle over a line of text.
 */
public class CircleLoadingView extends LinearLayout {

    private final TextView loadingText;

    public CircleLoadingView(Context context) {
        // Passes null attrs so both constructors build the same two children.
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        // Added after the progress bar, so the text sits below it.
        addView(loadingText);
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }

    public CharSequence getLoadingText() {
        return loadingText.getText();
    }
}
