/*
 * Draws each ItemWave as a filled shape, a sine curve across the width closed down to the bottom
 * edge in the wave's color, with later waves painted over earlier ones. setWaveShiftRatio, driven
 * by an animator, shifts every wave's phase and redraws.
 */
package com.brinevik.mbank.app.android.activity.Audio.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音时的声波动画：多条正弦波叠加，随waveShiftRatio(0-1)平移
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<ItemWave> waves = new ArrayList<>();
    /**
     * 0 to 1 maps to a phase shift of 0 to 2π, so 0 and 1 draw the same frame and a repeating loop
     * shows no jump.
     */
    private float waveShiftRatio;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces the whole wave list and keeps it as given; a null list would throw in onDraw.
     */
    public void setWaveColor(List<ItemWave> waves) {
        this.waves = waves;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing before layout, which also keeps width out of the divisor when it is 0.
        if (width == 0 || height == 0) {
            return;
        }
        float mid = height / 2f;
        for (ItemWave wave : waves) {
            path.reset();
            path.moveTo(0, height);
            // Samples every 4 px; the last sample may fall short of width, and lineTo(width,
            // height) below closes that gap.
            for (int x = 0; x <= width; x += 4) {
                // For example with 2 cycles and width 400, x = 100 gives 2π·2·100/400 = π, plus
                // phase and shift.
                double angle = 2 * Math.PI * wave.cycles * x / width + wave.phase + 2 * Math.PI * waveShiftRatio;
                // Screen y grows downward, so subtracting puts positive sine values above the
                // middle; amplitude 1 reaches the top edge.
                path.lineTo(x, (float) (mid - Math.sin(angle) * mid * wave.amplitude));
            }
            path.lineTo(width, height);
            path.close();
            paint.setColor(wave.color);
            canvas.drawPath(path, paint);
        }
    }
}
