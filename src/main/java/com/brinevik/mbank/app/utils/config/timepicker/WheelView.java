/*
 * Keeps two pieces of state: the selected index `current` and `offset`, the pixels dragged since
 * the last settle. Move events add to offset. Release turns offset into whole item steps of
 * itemHeight, moves current through clamp (wrapping when cyclic), resets offset and notifies.
 * onDraw paints the rows around current, shifted by offset, so a drag shows live. setAdapter goes
 * back to index 0.
 */
package com.brinevik.mbank.app.utils.config.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picker wheel: the items of its adapter in a column, the middle one selected. Dragging moves
 * the column; on release it settles on the nearest item and tells the listener. Cyclic wheels
 * wrap around.
 */
public class WheelView extends View {

    /**
     * Number of rows that fit in the measured height. onDraw also paints one extra row above and
     * one below, so rows sliding in during a drag are already drawn.
     */
    private static final int VISIBLE = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean cyclic;
    private int current;
    /**
     * Positive when the finger has moved down, which brings earlier items toward the middle.
     */
    private float offset;
    /**
     * Last touch Y, so each move adds only the change since the previous event.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Row height is derived from this text size, so changing it rescales the whole wheel.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Resetting the index keeps an index from the old adapter from pointing past the new item
        // count.
        current = 0;
        offset = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // The index is brought into range and the listener is not told. Only a finger release
        // notifies.
        current = clamp(index);
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * With 5 items and cyclic on, -1 wraps to ((−1 % 5) + 5) % 5 = 4 and 7 wraps to 2. With cyclic
     * off, they clamp to 0 and 4. An empty or missing adapter gives 0.
     */
    private int clamp(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private float itemHeight() {
        // Each row is twice the text height, which leaves half a line of space above and below the
        // text.
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows. resolveSize lets an exact or smaller at-most height from the parent
        // win.
        int h = (int) (itemHeight() * VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset += event.getY() - lastY;
                // Dragging up makes offset negative, so it is negated to get a forward step. With
                // an item height of 100, an upward drag of 160 gives round(1.6) = 2 steps. A
                // downward drag of 40 gives round(-0.4) = 0, so the wheel snaps back.
                int moved = Math.round(-offset / itemHeight());
                current = clamp(current + moved);
                offset = 0;
                invalidate();
                // Fires on every release while there are items, even when the index did not
                // change.
                if (listener != null && count() > 0) {
                    listener.onItemSelected(current);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float ih = itemHeight();
        float middle = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middle - ih / 2, getWidth(), middle - ih / 2, paint);
        canvas.drawLine(0, middle + ih / 2, getWidth(), middle + ih / 2, paint);
        // With VISIBLE = 5, i runs from -3 to 3: the five visible rows plus one spare row at each
        // edge.
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = current + i;
            // Rows past the ends are left blank unless the wheel is cyclic. When n is 0 nothing is
            // drawn, which also keeps a missing adapter from being read.
            if (!cyclic && (index < 0 || index >= n) || n == 0) {
                continue;
            }
            Object item = adapter.getItem(clamp(index));
            // Row i is centred i item heights from the middle, moved by the live drag.
            float y = middle + i * ih + offset;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size moves the baseline down so the glyphs sit roughly
            // centred on y.
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
