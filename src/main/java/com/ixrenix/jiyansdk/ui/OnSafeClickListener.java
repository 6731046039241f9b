/*
 * Runs onSafeClick, logging and swallowing any exception, then makes the view unclickable. It
 * starts a one-second CountDownTimer whose finish makes the view clickable again, so taps within
 * that second are ignored.
 */
package com.ixrenix.jiyansdk.ui;

import android.os.CountDownTimer;
import android.view.View;

public abstract class OnSafeClickListener implements View.OnClickListener {

    CountDownTimer timer;

    public abstract void onSafeClick(View view);

    @Override
    public void onClick(final View v) {
        try {
            onSafeClick(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        v.setClickable(false);
        // Cancelling the pending timer lets only the latest click's timer re-enable the view.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                v.setClickable(true);
            }
        };
        timer.start();
    }
}
