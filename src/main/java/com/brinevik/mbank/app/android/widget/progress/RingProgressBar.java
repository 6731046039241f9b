/*
 * Draws a grey ring with an arc over it that starts at 12 o'clock and runs clockwise in proportion
 * to progress over max, with the percentage in the middle, all sized from the view's shorter side.
 * The setters are synchronized and use postInvalidate, so they can be called off the UI thread.
 */
package com.brinevik.mbank.app.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to a percentage (0-100), with the percentage in its middle.
 */
public class RingProgressBar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(0xFFE53935);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the range 0 to max.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setMax(int max) {
        // At least 1, so onDraw never divides by zero.
        this.max = Math.max(1, max);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2f, size / 10f);
        ring.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        text.setTextSize(size / 4f);
        // Insets the bounds by half the stroke so the ring stays inside the square: a 200-pixel
        // view gets a stroke of 20, text of 50 and bounds from 10 to 190.
        bounds.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        canvas.drawArc(bounds, 0, 360, false, ring);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, arc);
        // Integer division rounds down, so progress 1 of 3 shows 33%. Subtracting half of descent
        // plus ascent centres the text vertically.
        canvas.drawText(progress * 100 / max + "%", size / 2, size / 2 - (text.descent() + text.ascent()) / 2, text);
    }
}
