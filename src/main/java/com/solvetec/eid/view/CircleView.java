/*
 * Custom view that draws a row of six circles as a password-length indicator: the first
 * solidCircleNumber circles are filled and the rest are outlined. setPassWord stores the count and
 * invalidates the view, and onDraw reads the count on the next pass. The attribute-set constructor
 * converts the dp sizes to pixels and builds both paints. onMeasure uses the same radius, stroke
 * and gap to report a wrap-content size.
 */
package com.solvetec.eid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvetec.eid.utils.DensityUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

public class CircleView extends View {

    public String TAG = "CircleView";
    /**
     * Number of leading filled circles. A value of 6 or more fills every circle, and 0 or less
     * fills none.
     */
    int solidCircleNumber = 0;
    //画笔对象
    private Paint fillPaint,strokePaint;
    private int   radius;
    private int   gap;
    private int   strokeWidth;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //半径
        this.radius = DensityUtils.dipToPx(context,10);

        // Distance between the centres of neighbouring circles, not between their edges.
        this.gap = DensityUtils.dipToPx(context,42);

        //空心圆圈粗细
        this.strokeWidth = DensityUtils.dipToPx(context,2);

        //初始化画笔
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        //初始化实心圆画笔
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        //初始化空心圆画笔
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    public int getSolidCircleNumber(){
        return solidCircleNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        TMKeyLog.d(TAG, "onDraw: radius " + radius + " strokeWidth " + strokeWidth + " gap " + gap);
        TMKeyLog.d(TAG, "onDraw: width " + width + " height " + height + " w " + ((radius + strokeWidth) * 2 * 6 + gap * 5));

        // Six centres spaced by gap span 5 * gap, so starting 2.5 gaps left of the middle centres
        // the row. For example, width 234 and gap 42 put the first centre at 117 - 105 = 12 and
        // the last at 222.
        float currentX = (width / 2) - gap *2.5f;
        // Integer division runs before the float conversion, so an odd height rounds the centre
        // down.
        float currentY = height / 2;
        for(int i=0;i<6;i++)
        {
            TMKeyLog.d(TAG, "onDraw: currentX " + currentX + " currentY " + currentY);
            if(i < solidCircleNumber) {
                canvas.drawCircle(currentX, currentY, radius, fillPaint);
            }
            else {
                canvas.drawCircle(currentX, currentY, radius, strokePaint);
            }
            currentX = currentX + gap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode combination not handled below, such as EXACTLY on both sides, keeps the
        // superclass measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if(modeWidth == MeasureSpec.AT_MOST && modeHeight == MeasureSpec.AT_MOST) {
            // Wrap-content width is one circle's diameter including stroke plus five gaps. With
            // radius 10, stroke 2 and gap 42 px, that gives 24 + 210 = 234 wide by 24 high.
            setMeasuredDimension((radius + strokeWidth) * 2 + gap * 5, (radius + strokeWidth) * 2);
            return;
        }
        if(modeWidth == MeasureSpec.AT_MOST && modeHeight == MeasureSpec.EXACTLY) {
            setMeasuredDimension((radius + strokeWidth) * 2 + gap * 5, height);
            return;
        }
        if(modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, (radius + strokeWidth) * 2);
            return;
        }
    }

    /**
     * Sets how many circles appear filled and schedules a redraw. The value is not range-checked.
     */
    public void setPassWord(int i )
    {
        TMKeyLog.d(TAG, "setPassWord() called with: i = [" + i + "]");
        solidCircleNumber=i;
        invalidate();
    }

}
