/*
 * Draws four evenly spaced dots. Dots with an index up to selectIndex are filled blue and the rest
 * grey, and setSelectIndex triggers a redraw.
 */
package cn.com.solvetec.eid.unify.cuswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step indicator of the eID opening flow: a row of dots, those up to the selected step filled.
 */
public class ProgressView extends View {
    private static final int STEPS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectIndex = 0;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        invalidate();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits both bounds: a 400×40 view gives min(20, 25) = 20.
        float r = Math.min(getHeight() / 2f, getWidth() / (STEPS * 4f));
        for (int i = 0; i < STEPS; i++) {
            // Index 0 fills only the first dot, a negative index fills none, and 3 or more fills
            // all four.
            paint.setColor(i <= selectIndex ? Color.parseColor("#3F8CFF") : Color.LTGRAY);
            // Dot i is centred at width·(i+0.5)/4, so a 400-wide view places the dots at 50, 150,
            // 250 and 350.
            canvas.drawCircle(getWidth() * (i + 0.5f) / STEPS, getHeight() / 2f, r, paint);
        }
    }
}
