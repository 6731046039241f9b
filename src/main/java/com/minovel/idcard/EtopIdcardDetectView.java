/*
 * Draws a detected card outline over the preview and darkens everything outside it. SetLine maps
 * four corner points from preview-frame coordinates into view coordinates and asks for a redraw.
 * onDraw records the canvas size that SetLine needs, and it draws only while a valid quadrilateral
 * is held.
 */
package com.minovel.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 定位框线画图
 */
public class EtopIdcardDetectView extends View {
    private int maskColor = 0x88000000;
    private int greenColor = 0xFF59D4D1;
    private Path rectPath;
    private Path topPath;
    private Path leftPath;
    private Path rightPath;
    private Path bottomPath;
    private Paint maskPaint;
    private Paint rectPaint;
    private boolean isOk = false;
    private int width = 0;
    private int height = 0;
    /**
     * Counts consecutive SetLine calls with no usable quadrilateral; the fifth one hides the
     * outline.
     */
    private int count = 0;
    private int mLineX[];
    private int mLineY[];

    public EtopIdcardDetectView(Context context) {
        super(context);
    }

    public EtopIdcardDetectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EtopIdcardDetectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLineX = new int[4];
        mLineY = new int[4];
        float rectStrokeWidth = getResources().getDimension(R.dimen.camera_rect_lint_width);

        maskPaint = new Paint();
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(greenColor);
        rectPaint.setStrokeWidth(rectStrokeWidth);
        rectPaint.setStyle(Paint.Style.STROKE);

    }

    public void SetLine(int[] ArrayX, int[] ArrayY, int preWidth, int preHeight) {
        // Nothing is mapped until onDraw has set the view size, or when corners coincide on an
        // axis. Five such calls in a row clear isOk and redraw an empty view.
        if (width == 0 || height == 0 || ArrayX[0] == ArrayX[3] || ArrayY[2] == ArrayY[0]) {
            count++;
            if (count == 5) {
                count = 0;
                isOk = false;
                this.postInvalidate();
            }

            return;
        }
        count = 0;
        //坐标x,y 要颠倒过来
        mLineX[0] = width * (preHeight - ArrayY[3]) / preHeight;
        mLineY[0] = height * ArrayX[3] / preWidth;

        mLineX[1] = width * (preHeight - ArrayY[0]) / preHeight;
        mLineY[1] = height * ArrayX[0] / preWidth;

        mLineX[2] = width * (preHeight - ArrayY[1]) / preHeight;
        mLineY[2] = height * ArrayX[1] / preWidth;

        mLineX[3] = width * (preHeight - ArrayY[2]) / preHeight;
        mLineY[3] = height * ArrayX[2] / preWidth;

        isOk = true;
        // postInvalidate lets SetLine be called from a non-UI thread.
        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The size is captured here for SetLine, so any calls made before the first draw are
        // skipped.
        width = canvas.getWidth();
        height = canvas.getHeight();

        // Without a valid quadrilateral nothing is drawn, and the preview stays fully visible.
        if (isOk) {
            drawAround(canvas, width, height);
        } else {
            rectPath = new Path();
            topPath = new Path();
            leftPath = new Path();
            rightPath = new Path();
        }
    }

    private void drawAround(Canvas canvas, int width, int height) {
        //绘制焦点框
        rectPath = new Path();
        rectPath.moveTo(mLineX[0], mLineY[0]);
        rectPath.lineTo(mLineX[1], mLineY[1]);
        rectPath.lineTo(mLineX[2], mLineY[2]);
        rectPath.lineTo(mLineX[3], mLineY[3]);
        rectPath.close();
        canvas.drawPath(rectPath, rectPaint);

        // The four masks are trapezoids between the view edges and the sides of the quadrilateral.
        // They take corners 0 to 3 to run top-left, top-right, bottom-right, bottom-left.
        maskPaint.setColor(maskColor);
        //计算框外剩余的不透明区域，并绘制
        //上方区域
        topPath = new Path();
        topPath.moveTo(0, 0);
        topPath.lineTo(width, 0);
        topPath.lineTo(mLineX[1], mLineY[1]);
        topPath.lineTo(mLineX[0], mLineY[0]);
        topPath.close();
        canvas.drawPath(topPath, maskPaint);

        //左方区域
        leftPath = new Path();
        leftPath.moveTo(0, 0);
        leftPath.lineTo(mLineX[0], mLineY[0]);
        leftPath.lineTo(mLineX[3], mLineY[3]);
        leftPath.lineTo(0, height);
        leftPath.close();
        canvas.drawPath(leftPath, maskPaint);

        //右方区域
        rightPath = new Path();
        rightPath.moveTo(mLineX[1], mLineY[1]);
        rightPath.lineTo(width, 0);
        rightPath.lineTo(width, height);
        rightPath.lineTo(mLineX[2], mLineY[2]);
        rightPath.close();
        canvas.drawPath(rightPath, maskPaint);

        //下方区域
        bottomPath = new Path();
        bottomPath.moveTo(0, height);
        bottomPath.lineTo(mLineX[3], mLineY[3]);
        bottomPath.lineTo(mLineX[2], mLineY[2]);
        bottomPath.lineTo(width, height);
        bottomPath.close();
        canvas.drawPath(bottomPath, maskPaint);
    }
}
