/*
 * A TextView that remembers the listener passed to setOnClickListener, so package code can read it
 * back through getOnClickListener, which View does not expose.
 */
package com.ixrenix.jiyansdk.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PrivacyTextView extends TextView {

    public PrivacyTextView(Context context) {
        super(context);
    }

    public PrivacyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The four-argument TextView constructor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PrivacyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PrivacyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private View.OnClickListener onClickListener;

    @Nullable
    View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        // Stored after the super call, null included, so the getter always reflects the most
        // recent call, even one that clears the listener.
        onClickListener = l;
    }
}
