/*
 * Counts down and shows the remaining whole seconds in a skip label, updating the given TextView
 * on each tick.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.views.fragments.FragmentCommunicationListener;

public class SkipCountDownTimer extends CountDownTimer {
    private TextView skipText;
    public SkipCountDownTimer(Context context, TextView text,
                              long millisInFuture, long countDownInterval, FragmentCommunicationListener listener) {
        super(millisInFuture, countDownInterval);
        skipText = text;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 2999 ms left shows 2, and ticks below 1000 ms show 0.
        skipText.setText("跳过  "
                + millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {


    }
}
