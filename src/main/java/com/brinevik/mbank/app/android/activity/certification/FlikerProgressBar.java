package com.brinevik.mbank.app.android.activity.certification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded progress bar of the certificate-application screen: the filled part follows the
 * progress (0-100) with the percentage on it; while loading, a light band sweeps over the filled
 * part, and finishLoad() stops it with the bar full. reset() starts over at 0.
 */
public class FlikerProgressBar extends View {

    private static final float MAX_PROGRESS = 100f;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flikerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float progress;
    private boolean isFinish;
    private float flikerLeft;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setColor(Color.parseColor("#2F80ED"));
        flikerPaint.setColor(Color.parseColor("#66FFFFFF"));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36);
        setMinimumHeight(48);
    }

    public float getProgress() {
        return progress;
    }

    /** Clamped to 0-100; a finished bar stays full until reset(). */
    public void setProgress(float progress) {
        if (isFinish) {
            return;
        }
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /** Loading is over: the bar shows 100 and stops sweeping. */
    public void finishLoad() {
        isFinish = true;
        progress = MAX_PROGRESS;
        invalidate();
    }

    /** Back to an empty, loading bar. */
    public void reset() {
        isFinish = false;
        progress = 0;
        flikerLeft = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, bgPaint);
        float filled = w * progress / MAX_PROGRESS;
        if (filled > 0) {
            rect.set(0, 0, filled, h);
            canvas.drawRoundRect(rect, r, r, progressPaint);
            if (!isFinish) {
                float band = Math.min(filled, w / 6);
                flikerLeft = flikerLeft + w / 40 > filled ? 0 : flikerLeft + w / 40;
                rect.set(flikerLeft, 0, Math.min(filled, flikerLeft + band), h);
                canvas.drawRect(rect, flikerPaint);
                postInvalidateDelayed(50);
            }
        }
        canvas.drawText((int) progress + "%", w / 2, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
