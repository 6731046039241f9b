/*
 * Draws a camera overlay: a translucent dark mask around a centered card-shaped window, with short
 * colored brackets at its four corners. All geometry is recomputed from the view's current size on
 * each draw, so the window follows layout changes.
 */
package com.minovel.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class EtopCameraRectView2 extends View {

	private RectF rectF;
	private int backColor = 0x66000000;
	private Paint paintRect, paintCorner;

	private Rect rectTop;
	private Rect rectBottom;
	private Rect rectLeft;
	private Rect rectRight;

	/**
	 * Stroke width and bracket length come from dimension resources, read in field initializers
	 * after the View superclass constructor has run, so they are set before the paints are built.
	 */
	private int lineWidth = (int) getResources().getDimension(R.dimen.camera_rect_lint_width);
	private int lineLength = (int) getResources().getDimension(R.dimen.camera_rect_line_length);

	public EtopCameraRectView2(Context context) {
		this(context, null);
	}

	public EtopCameraRectView2(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public EtopCameraRectView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);


		paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintRect.setColor(Color.parseColor("#59D4D1"));
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setStrokeWidth(lineWidth);

		paintCorner = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Paint for the four mask strips outside the window, a semi-transparent black in ARGB
		// form.
		paintCorner.setColor(Color.parseColor("#66000000"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// The window is 90% of the view width with a 0.65 height-to-width ratio; a 1000x2000 view
		// gives a 900x585 window.
		int rectWidth = (int) (width * 0.9);

		int rectHeight = (int) (rectWidth * 0.65);


		// The top sits one third of the leftover height down, placing the window above center; for
		// the example, (2000-585)/3 = 471, left 50, right 950, bottom 1056.
		int rectTopY = (height - rectHeight) / 3;


		int rectLeftX = (width - rectWidth) / 2;
		int rectRightX = width - rectLeftX;

		int rectBottomY = rectTopY + rectHeight;


		// The mask is four non-overlapping strips: full width above and below, and side strips
		// spanning only the window's height, so the window itself stays clear.
		rectTop = new Rect(0, 0, width, rectTopY);
		canvas.drawRect(rectTop, paintCorner);

		rectBottom = new Rect(0, rectBottomY, width, height);
		canvas.drawRect(rectBottom, paintCorner);


		rectLeft = new Rect(0, rectTopY, rectLeftX, rectBottomY);
		canvas.drawRect(rectLeft, paintCorner);
		rectRight = new Rect(rectRightX, rectTopY, width, rectBottomY);
		canvas.drawRect(rectRight, paintCorner);

		//绘制左上角
		canvas.drawLine(rectLeftX, rectTopY, rectLeftX + lineLength, rectTopY, paintRect);
		// Each corner takes two lines of lineLength from the corner point, one horizontal and one
		// vertical, both pointing inward along the window's edges.
		canvas.drawLine(rectLeftX, rectTopY, rectLeftX, rectTopY + lineLength, paintRect);

		//绘制右上角
		canvas.drawLine(rectRightX, rectTopY, rectRightX - lineLength, rectTopY, paintRect);
		canvas.drawLine(rectRightX, rectTopY, rectRightX, rectTopY + lineLength, paintRect);

		//绘制左下角
		canvas.drawLine(rectLeftX, rectBottomY, rectLeftX + lineLength, rectBottomY, paintRect);
		canvas.drawLine(rectLeftX, rectBottomY, rectLeftX, rectBottomY - lineLength, paintRect);

		//绘制右下角
		canvas.drawLine(rectRightX, rectBottomY, rectRightX - lineLength, rectBottomY, paintRect);
		canvas.drawLine(rectRightX, rectBottomY, rectRightX, rectBottomY - lineLength, paintRect);

	}
}
