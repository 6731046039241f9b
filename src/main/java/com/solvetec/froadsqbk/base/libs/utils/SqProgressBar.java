package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The SDK's indeterminate loading spinner.
 */
public class SqProgressBar extends ProgressBar {

    public SqProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** The text read out for the spinner (accessibility), e.g. "请稍候...". */
    public void setMessage(String message) {
        setContentDescription(message);
    }
}
