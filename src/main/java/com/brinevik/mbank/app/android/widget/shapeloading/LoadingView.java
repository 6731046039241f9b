/*
 * A horizontal ProgressBar with its maximum fixed at 100, so callers pass progress as a
 * percentage.
 */
package com.brinevik.mbank.app.android.widget.shapeloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条(0-100)
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        // This default style attribute selects the horizontal bar instead of the spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
