/*
 * Draws divider lines over a GridView's laid-out cells after the children are drawn. Callers
 * choose a style, "1" to "4", with setDrawLineType, and can set a repeating row block with
 * setDrawLineLimit. Both values are strings read on every dispatchDraw. Each style strokes some of
 * each cell's top, right and bottom edges, with the first row and the last column handled
 * specially. With no type set, nothing is drawn.
 */
package com.brinevik.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyDividerGridView extends GridView {

    private Context context;
    private Paint paint;
    private String strDrawLineType;
    private String strDrawLineLimit;

    public MyDividerGridView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public MyDividerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public MyDividerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    /**
     * One shared STROKE paint draws every line. No width is set, so lines use the paint's default
     * hairline width.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#e6e6e6"));

    }
    /**
     * The accepted values are "1" through "4". Any other non-null string draws nothing.
     */
    public void setDrawLineType(String strDrawLineType){
        this.strDrawLineType = strDrawLineType;
    }
    /**
     * The value is parsed as an integer on every draw, and a non-numeric string stops all drawing.
     */
    public void setDrawLineLimit(String strDrawLineLimit){
        this.strDrawLineLimit = strDrawLineLimit;
    }


	@Override
	protected void dispatchDraw (Canvas canvas){
		super.dispatchDraw(canvas);
        //无关于类型，表示可绘制的总数目
        int childTotalCount = getChildCount();
        //每行的列数
        int columnCount = getNumColumns();
        //行数
        int rowCount = childTotalCount % columnCount == 0 ? childTotalCount / columnCount
                    : childTotalCount / columnCount + 1;
        if (childTotalCount == 0) {
        } else {
            for (int position = 0; position < childTotalCount; position++) {
                View cellView = getChildAt(position);
                // 参与绘制判断的序号，按绘制限制取余，不影响遍历
                int i = position;
                int cellHeight = cellView.getHeight();
                int cellLeft = cellView.getLeft();
                int cellRight = cellView.getRight();
                int cellTop = cellView.getTop();
                int cellBottom = cellView.getBottom();
                // A null type returns on the first cell, so no lines are drawn at all.
                if (strDrawLineType == null) {
                    return;
                }
                if(strDrawLineLimit!=null){
                    try{
                        // With a limit, the index wraps every columnCount × limit cells, so the
                        // first-row and last-row rules repeat per block. For example, 3 columns
                        // with a limit of 2 map position 7 to 1, which is treated as first row. A
                        // limit of 0 divides by zero and throws an uncaught ArithmeticException.
                        int drawLimit = Integer.parseInt(strDrawLineLimit);
                        i = i%(columnCount*drawLimit);
                    }catch (NumberFormatException e){
                        return;
                    }
                }

                // Style 1 draws a full grid with no left edges. The first row also gets top lines,
                // and the last column gets no right line. For example, with 3 columns, i = 2 gives
                // (2 + 1) % 3 = 0, so that cell is a column end.
                if (strDrawLineType.equals("1")) {
                    //先绘制水平的线，再绘制垂直方向的线
                    if (i < columnCount) {
                        //第一行
                        if ((i + 1) % columnCount != 0) {
                            //并且不是列尾，绘制上、右、底部
                            canvas.drawLine(cellLeft, cellTop, cellRight, cellTop, paint);//上
                            // Lines stop one pixel above cellBottom so they stay inside the cell,
                            // whose bottom coordinate is exclusive.
                            canvas.drawLine(cellRight, cellTop, cellRight, cellBottom - 1, paint);//右
                            canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);//底部
                        } else {
                            //第一行，列尾
                            canvas.drawLine(cellLeft, cellTop, cellRight, cellTop, paint);//上
                            canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);//底部
                        }
                    } else {
                        //非第一行
                        if ((i + 1) % columnCount != 0) {
                            //非第一行，非列尾
                            canvas.drawLine(cellRight, cellTop, cellRight, cellBottom, paint);
                            canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);//底部
                        } else {
                            //非第一行,是列尾
                            canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);//底部
                        }
                    }
                }
                // Style 2 draws right lines except on the last column, top lines on the first row,
                // and bottom lines on every cell outside the last row.
                if (strDrawLineType.equals("2")) {
                    if ((i + 1) % columnCount != 0) {
                        canvas.drawLine(cellRight, cellTop, cellRight, cellBottom - 1, paint);
                    }
                    if (i < columnCount) {
                        canvas.drawLine(cellLeft, cellTop, cellRight, cellTop, paint);
                    }
                    //绘制底部线，最后一行不绘制
                    boolean drawBottom = true;
                    // The last row holds columnCount cells when the count divides evenly,
                    // otherwise the remainder. For example, 7 cells in 3 columns leave 1, so only
                    // index 6 skips its bottom line. The test compares i, which the limit may have
                    // wrapped.
                    if (childTotalCount % columnCount == 0) {
                        for (int j = 0; j < columnCount; j++) {
                            if (i == childTotalCount - (1 + j))
                                drawBottom = false;
                        }
                    } else {
                        for (int j = 0; j < childTotalCount % columnCount; j++) {
                            if (i == childTotalCount - (1 + j))
                                drawBottom = false;
                        }
                    }
                    if (drawBottom) {
                        canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);
                    }
                }
                // Style 3 draws right lines except on the last column and a bottom line on every
                // cell, including the last row, with no top lines.
                if (strDrawLineType.equals("3")) {
                    //直接绘制
                    if ((i + 1) % columnCount != 0) {
                        canvas.drawLine(cellRight, cellTop, cellRight, cellBottom - 1, paint);
                    }
                    //底部
                    canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);
                }
                // Style 4 matches style 2 without the first-row top line.
                if (strDrawLineType.equals("4")) {
                    if ((i + 1) % columnCount != 0) {
                        //不是一行的最后一个，绘制右边线
                        canvas.drawLine(cellRight, cellTop, cellRight, cellBottom -1, paint);
                    }
                    boolean drawBottom = true;
                    if (childTotalCount % columnCount == 0) {
                        for (int j = 0; j < columnCount; j++) {
                            if (i == childTotalCount - (1 + j))
                                drawBottom = false;
                        }
                    } else {
                        for (int j = 0; j < childTotalCount % columnCount; j++) {
                            if (i == childTotalCount - (1 + j))
                                drawBottom = false;
                        }
                    }
                    if (drawBottom) {
                        canvas.drawLine(cellRight, cellBottom - 1, cellLeft, cellBottom - 1, paint);
                    }
                }
            }
        }
    }
}
