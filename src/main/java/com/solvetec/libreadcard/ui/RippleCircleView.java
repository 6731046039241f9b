/*
 * Draws three stroked rings centred in the view, whose radius and fade follow one progress value
 * that startRipple animates from 0 to 1 every 1.5 s without end; stopRipple cancels the animation
 * and resets progress.
 */
package com.solvetec.libreadcard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The read screen's "hold the card here" ripple: rings that grow from the centre and fade.
 */
public class RippleCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleCircleView(Context context) {
        this(context, null);
    }

    public RippleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.parseColor("#3F8CFF"));
    }

    public void startRipple() {
        // Cancels any running animator first so two never drive progress at once.
        stopRipple();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        // With progress at 0 the rings are redrawn still, at radius 0, one third and two thirds of
        // the maximum.
        invalidate();
    }

    public boolean isRippling() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // Rings are a third of a cycle apart: at progress 0.5, p is 0.5, 0.833 and 0.167,
            // giving alphas 127, 42 and 212 and radii of 0.5, 0.83 and 0.17 of max.
            float p = (progress + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1f - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, paint);
        }
    }
}
