/*
 * Runs an endless linear ObjectAnimator that sweeps WaveView's waveShiftRatio from 0 to 1 once per
 * second; start replaces any running animator and cancel stops it.
 */
package com.brinevik.mbank.app.android.activity.Audio.waveview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 驱动WaveView的平移动画
 */
public class WaveHelper {

    private final WaveView waveView;
    private ObjectAnimator shiftAnimator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        // ObjectAnimator finds the property by name and calls setWaveShiftRatio through
        // reflection, so renaming that setter stops the animation.
        shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setDuration(1000);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.start();
    }

    public void cancel() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
            shiftAnimator = null;
        }
    }
}
