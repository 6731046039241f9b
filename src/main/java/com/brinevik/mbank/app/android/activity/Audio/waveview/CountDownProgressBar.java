/*
 * Draws a ring whose arc shrinks from a full circle to nothing over ten seconds. startCountDown
 * creates a CountDownTimer that ticks every 100 ms, turns the remaining time into a 0-1 progress
 * fraction and redraws; when it ends, it clears the timer and calls the listener. stopTimer
 * cancels without calling the listener, and the ring keeps its last progress until the next start.
 */
package com.brinevik.mbank.app.android.activity.Audio.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音倒计时圆环：从满圈走到空，结束时通知OnCountDownFinishListener
 */
public class CountDownProgressBar extends View {

    /** 单次录音最长时间 */
    private static final long DURATION = 10000;

    public interface OnCountDownFinishListener {
        void countDownFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnCountDownFinishListener listener;
    private CountDownTimer timer;
    private float progress = 1f;

    public CountDownProgressBar(Context context) {
        this(context, null);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(40, 120, 220));
    }

    public void setAddCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Cancels any running timer first so two timers never update progress at once; the ring
        // restarts full.
        stopTimer();
        progress = 1f;
        timer = new CountDownTimer(DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example 2500 ms left gives 0.25, a quarter-circle arc.
                progress = millisUntilFinished / (float) DURATION;
                invalidate();
            }

            @Override
            public void onFinish() {
                progress = 0f;
                invalidate();
                // Cleared so a later stopTimer does nothing for a timer that already ended.
                timer = null;
                if (listener != null) {
                    listener.countDownFinished();
                }
            }
        };
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by the stroke width so the stroke is not clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by 360 × progress
        // degrees.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
    }
}
