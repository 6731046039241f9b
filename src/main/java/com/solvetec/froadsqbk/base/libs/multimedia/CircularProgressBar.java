/*
 * Draws a circular progress ring with a white rounded square in its centre. Progress is an integer
 * count out of PROGRESS_MAX, and setProgress stores it and triggers a redraw. onDraw turns that
 * count into an arc angle and paints the done part and the remaining part in two colours.
 */
package com.solvetec.froadsqbk.base.libs.multimedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private static final String TAG = CircularProgressBar.class.getSimpleName();

    public static final int DEFAULT_STYLE_ATTR = 0;

    private Paint paint;

    private int backgroundColor = Color.rgb(153, 153, 153);
    private int progressColor = Color.rgb(191, 40, 39);
    public static final float PROGRESS_MAX = 15;
    /**
     * Initial value, shown until setProgress is called; 7 of 15 draws a 168° arc.
     */
    private int progress = 7;
    public static final double DEGREES_IN_CIRCLE = 360;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_STYLE_ATTR);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = canvas.getWidth();
        int y = canvas.getHeight();

        // Maps the count to degrees, e.g. 7 / 15 * 360 = 168. The 1.0 forces floating-point
        // division.
        float progressDegrees = (float) ((progress * 1.0 / PROGRESS_MAX) * DEGREES_IN_CIRCLE);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(14);
        paint.setColor(progressColor);
        // Insetting by 7, half the 14 px stroke, keeps the whole stroke inside the view bounds.
        RectF oval = new RectF(7, 7, x - 7, y - 7);
        // A start angle of -90 begins at the top, and positive sweeps run clockwise.
        canvas.drawArc(oval, -90, progressDegrees, false, paint);

        paint.setColor(backgroundColor);
        // Starts where the progress arc ends and covers the rest, e.g. from 78° sweeping 192° when
        // progress is 7.
        canvas.drawArc(oval, -90 + progressDegrees, (float) (DEGREES_IN_CIRCLE - progressDegrees),
                false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // A centred rectangle half the view's size, spanning x/4 to 3x/4 and y/4 to 3y/4.
        RectF core = new RectF(x / 4f, y / 4f, x / 2f + x / 4f, y / 2f + y / 4f);
        canvas.drawRoundRect(core, 15, 15, paint);
    }
}
