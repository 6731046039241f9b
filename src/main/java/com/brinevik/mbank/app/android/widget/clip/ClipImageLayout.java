/*
 * Lets the user pan and pinch a bitmap under a fixed square frame and cut out what lies inside it.
 * One Matrix maps bitmap pixels into the ImageView. fit sets it so the picture covers the frame,
 * gestures add moves and scales to it, and clip draws the bitmap through a copy of it.
 */
package com.brinevik.mbank.app.android.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The avatar cropper: the picture can be moved and pinched under a centred square frame
 * (a side padding of HORIZONTAL_PADDING_DP each side); clip() returns the part inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private static final int HORIZONTAL_PADDING_DP = 20;

    private final ImageView imageView;
    /**
     * Holds all pan and zoom so far; every gesture posts onto it and pushes it to the ImageView
     * again.
     */
    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the focus point between the fingers, so that spot stays under them.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fit();
    }

    /** The frame, in this layout's coordinates. */
    public RectF getFrame() {
        float pad = HORIZONTAL_PADDING_DP * getResources().getDisplayMetrics().density;
        // A layout 1080 pixels wide and 1920 tall at density 3 gets a 60-pixel pad, a 960 side and
        // a top of 480, so the frame is (60, 480, 1020, 1440). The minimum side of 1 keeps clip
        // from asking for an empty bitmap.
        float side = Math.max(1, getWidth() - 2 * pad);
        float top = (getHeight() - side) / 2;
        return new RectF(pad, top, pad + side, top + side);
    }

    private void fit() {
        matrix.reset();
        // Before the first layout the width is 0 and there is no frame yet, so the matrix stays
        // the identity until onSizeChanged calls fit again.
        if (bitmap != null && getWidth() > 0) {
            RectF frame = getFrame();
            // The larger ratio makes the picture cover the whole frame and crops the other side. A
            // 400×300 bitmap in a 960 frame scales by 3.2 to 1280×960, and centring it on (540,
            // 960) moves it by -100 and 480.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits the picture and drops any pan or zoom made before it.
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only one-finger moves pan; events with more pointers are left to the scale detector.
        if (event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /** The picture inside the frame, at the frame's size in pixels. */
    public Bitmap clip() {
        RectF frame = getFrame();
        int side = Math.max(1, Math.round(frame.width()));
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(out);
            Matrix m = new Matrix(matrix);
            // Shifting by the frame's corner puts the frame's top-left at the output's origin, so
            // only what lay inside the frame lands in the bitmap.
            m.postTranslate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, m, null);
        }
        return out;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF frame = getFrame();
        Path outside = new Path();
        // EVEN_ODD fills only the area between the two rectangles, so the inside of the frame is
        // not dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(frame, border);
    }
}
