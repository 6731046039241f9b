/*
 * Draws one dot per view of the attached ViewFlow in a centred row, filling the dot at the
 * position last reported through onSwitched. setViewFlow supplies the source of the count, and
 * each callback only stores state and redraws.
 */
package com.brinevik.android.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a ViewFlow: one circle a banner, the shown one filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int position;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        active.setColor(Color.WHITE);
        // The same white at half alpha (0x80), so unselected dots look dimmed.
        inactive.setColor(0x80FFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        this.position = position;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        if (count == 0) {
            return;
        }
        // Radius is a quarter of the height but at least 2, and centres sit three radii apart;
        // e.g. height 16, width 100, 3 views: radius 4, gap 12, start (100 - 24) / 2 = 38, dots at
        // 38, 50 and 62.
        float radius = Math.max(2f, getHeight() / 4f);
        float gap = radius * 3;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, i == position ? active : inactive);
        }
    }
}
