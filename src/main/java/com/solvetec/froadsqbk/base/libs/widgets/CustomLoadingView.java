/*
 * Draws a single round-capped stroked arc that animates through a fixed sequence of steps,
 * redrawing about every 35 ms. start() resets the step state, bumps a generation counter and
 * begins a self-rescheduling chain: scheduleStep invalidates and posts a delayed task that
 * advances stepIndex, applies the next table row through applyStep and reschedules, and after the
 * last row it calls start() again. Each posted task is wrapped in GenerationRunnable so only tasks
 * from the latest start() act, and stop() or detaching clears running so the chain ends. onDraw
 * uses arcBounds, computed once from the measured size in updateBounds.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class CustomLoadingView extends View {
    /**
     * Read as rows of three ints: applyStep adds the second column to the running sweep and uses
     * the third as the absolute start angle, while the first column is not read. The 34 rows give
     * arcTable.length / 3 == 34 steps per cycle.
     */
    private static final int[] arcTable =
            {
                    0,0,270,
                    0,10,270,
                    1,8,285,
                    2,18,300,
                    3,18,315,
                    4,18,330,
                    5,18,345,
                    6,18,0,
                    7,18,15,
                    8,18,30,
                    9,18,45,
                    10,18,60,
                    11,18,75,
                    12,18,90,
                    13,18,110,
                    14,18,130,
                    15,18,150,
                    16,18,170,
                    17,-15,190,
                    18,-15,210,
                    19,-15,230,
                    20,-15,250,
                    21,-15,270,
                    22,-15,306,
                    23,-15,342,
                    24,-15,18,
                    25,-15,54,
                    26,-15,90,
                    27,-20,120,
                    28,-20,150,
                    29,-20,180,
                    30,-20,210,
                    31,-30,240,
                    32,-12,252
            };

    private Paint paint;
    private int stepIndex = 0;
    private int strokeWidth;
    private int startAngle = 0;
    private int sweepAngle = 0;
    private boolean running = false;
    /**
     * Incremented by each start(); pending tasks carrying an older value are ignored by
     * GenerationRunnable.
     */
    private long generation = 0;
    private RectF arcBounds;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    /**
     * dp换算为px
     * @param context
     * @param dp
     * @return
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 2.5 dp at density 3 gives 7.5 +
        // 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }

    private void updateBounds() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Once created the bounds are kept; every later call, whatever the size or stroke width,
        // returns here.
        if (arcBounds != null) {
            return;
        }

        // Centres a square inset by the stroke width on each side so the stroke stays inside the
        // view, e.g. 100x80 with stroke 5 gives size 70 and bounds (15, 5, 85, 75).
        int size = Math.min(width, height);
        size = size - (strokeWidth * 2);
        int x = (width - size) / 2;
        int y = (height - size) / 2;
        arcBounds = new RectF(x, y, (width + size) / 2, (height + size) / 2);
    }
    private void applyStep() {
        //初始角度为-90
        startAngle = arcTable[stepIndex * 3 + 2];
        // The sweep accumulates across steps while the start angle is replaced; row 0 adds 0, so
        // onDraw skips the first frame, and row 1 brings the sweep to 10 at 270.
        sweepAngle += arcTable[stepIndex * 3 + 1];
        paint.setColor(0xFFFF0000);
    }

    private void initPaint() {
        if(paint != null)
            return ;
        strokeWidth = dpToPx(getContext(), 2.5f);
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //空心
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * 重绘当前帧，并延时35ms推进到下一帧；动画重启后旧的延时任务不再执行
     */
    private void scheduleStep() {
        invalidate();
        postDelayed(new GenerationRunnable(generation, new Runnable() {
            @Override
            public void run() {
                // After stop() the task still fires but does nothing, so no further frames are
                // posted.
                if(running) {
                    // start() resets the state, increments generation and posts its own chain, so
                    // this task must not reschedule as well.
                    if(++stepIndex >= arcTable.length / 3) {
                        start();//先start更新动画初始状态数据
                    }else{
                        applyStep(); //每次更新动画数据
                        scheduleStep();//重绘并延时执行下一帧
                    }
                }
            }
        }), 35);
    }

    public void setStrokeWidthDp(float width) {
        setStrokeWidth2(dpToPx(getContext(), width));
    }

    public void setStrokeWidth2(int width) {
        strokeWidth = width;
        updateBounds();
    }

    public long getGeneration() {
        return generation;
    }

    /**
     * 外部开启或重启loadingview的动画
     */
    public void start() {
        stepIndex = 0;
        sweepAngle = 0;
        // Overwritten at once by applyStep with row 0's start angle.
        startAngle = 270;

        running = true;
        generation++;

        applyStep();
        scheduleStep();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing running ends the posted chain once the view leaves its window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before layout has set arcBounds or while the accumulated sweep is zero.
        if (sweepAngle == 0 || arcBounds == null || getVisibility() != VISIBLE)
            return;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    private class GenerationRunnable implements Runnable {
        private long generation;
        private Runnable action;

        public GenerationRunnable(long gen, Runnable action) {
            this.generation = gen;
            this.action = action;
        }

        @Override
        public void run() {
            // Compares the generation captured at posting with the current one; any start() in
            // between makes them differ and the action is dropped.
            if(generation == getGeneration()) {
                action.run();
            }
        }
    }
}
