/*
 * Draws a capture-frame overlay as a custom View. Each onDraw dims the whole canvas and erases a
 * portrait frame four fifths of the screen width wide and 1.6 times as tall. It then marks the
 * frame's corners, may stretch a background bitmap into the frame, may place an icon inside it,
 * and writes the tip text as a vertical column near the right edge. The constructor reads text
 * size, colour and tip text from XML attributes and converts the top offset to pixels. setCanvasBg
 * swaps the background, icon and tip for a recognition type and triggers a redraw; drawViewfinder
 * only triggers one.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.sdk.R;

public class OCRfinderView extends View {

    private static final String TAG = "ViewfinderView";
    /**
     * Given in dp and converted to pixels in the constructor, so a density of 3 gives 48 px.
     */
    private static final int DEFAULT_TIPS_TEXT_SIZE = 16;
    private static final int DEFAULT_TIPS_TEXT_COLOR = 0xFFFFFFFF;

    /**
     * Distance from the top of the canvas to the frame. It starts as a dp count, and the
     * constructor overwrites it with the pixel value that onDraw uses as a coordinate.
     */
    private int RECTF_DIFF_TOP = 31;

    /**
     * Refreshed on every onDraw from the display metrics, so the layout follows the whole display
     * rather than this view's own bounds.
     */
    private int mScreenW, mScreenH;              //屏幕宽、高

    private android.graphics.Paint mPaint;
    private android.graphics.Paint mPaintLine;
    private android.graphics.Paint mPaintText;
    private android.graphics.Paint mPaintDraw;
    /**
     * Holds the canvas passed to the latest onDraw and is only meaningful during that call.
     */
    private android.graphics.Canvas mCanvas;
    /**
     * Set only when setCanvasBg gets a positive resource id. Once set, it stays until another
     * positive id replaces it.
     */
    private Bitmap bgBitmap;
    /**
     * Icon drawn inside the frame; setCanvasBg picks it per recognition type and sets it to null
     * for "business".
     */
    private Bitmap bmm;

    private float tipTextSize;
    private int tipTextColor;
    private String tipText;
    private String bottomText;

    public OCRfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes missing from XML fall back to the defaults above. A missing tip text falls
        // back to the string resource.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.OCRfinderView);
        try {
            tipTextSize = ta.getDimension(R.styleable.OCRfinderView_tipTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_TIPS_TEXT_SIZE, getResources()
                                    .getDisplayMetrics()));
            tipTextColor = ta.getColor(R.styleable.OCRfinderView_tipTextColor,
                    DEFAULT_TIPS_TEXT_COLOR);
            tipText = ta.getString(R.styleable.OCRfinderView_tipText);
            if (tipText == null) {
                tipText = ReferenceTool.getString(R.string.sqsdk_net_ocr_verify_cf_tip_top);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }

        // Must run once per instance: after this the field is in pixels, and onDraw adds it
        // directly to pixel sizes.
        RECTF_DIFF_TOP = ReferenceTool.dip2px(context, RECTF_DIFF_TOP);
    }

    public void drawViewfinder() {
        // Only schedules a redraw; all drawing happens in onDraw.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // 获取屏幕的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenH = dm.heightPixels;
        mScreenW = dm.widthPixels;
        // All paints are rebuilt on every draw, so tipTextColor and tipTextSize are picked up
        // again each time.
        mCanvas = canvas;
        try {
            // Alpha 100 of 255 black over the whole canvas dims everything outside the frame.
            canvas.drawARGB(100, 0, 0, 0);
            mPaint = new android.graphics.Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
            // With CLEAR, drawing the frame rectangle erases those pixels, including the dim layer
            // just drawn, instead of painting white.
            mPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));

            mPaintLine = new Paint();
            mPaintLine.setColor(tipTextColor);
            mPaintLine.setStrokeWidth(6);

            mPaintText = new Paint();
            mPaintText.setColor(tipTextColor);
            mPaintText.setStrokeWidth(3);
            mPaintText.setTextSize(tipTextSize);
            mPaintText.setAntiAlias(true);
            mPaintText.setDither(true);

            mPaintDraw = new Paint();
            mPaintDraw.setStrokeWidth(3);
            mPaintDraw.setAntiAlias(true);
            mPaintDraw.setDither(true);

            SQLog.e(TAG, "onDraw>>>mScreenW:" + mScreenW + ">>>mScreenH:" + mScreenH);
            // Example: a 1080 px wide screen gives width 864 and height (int)1382.4 = 1382, so the
            // frame spans x 108 to 972. With a 93 px top offset it spans y 93 to 1475.
            final int width = mScreenW * 4 / 5;
            final int height = (int) (1.6 * width);
            SQLog.e(TAG, "bgH:" + height + ">>>bgW:" + width);
            mCanvas.drawRect(new RectF((mScreenW - width) / 2, RECTF_DIFF_TOP, (mScreenW + width) / 2, RECTF_DIFF_TOP + height), mPaint);

            // Each corner gets two 50 px strokes along the frame edges, one vertical and one
            // horizontal; these two form the top-left corner.
            mCanvas.drawLine((mScreenW - width) / 2, RECTF_DIFF_TOP, (mScreenW - width) / 2, RECTF_DIFF_TOP + 50, mPaintLine);
            mCanvas.drawLine((mScreenW - width) / 2, RECTF_DIFF_TOP, (mScreenW - width) / 2 + 50, RECTF_DIFF_TOP, mPaintLine);

            // Bottom-left corner, with both strokes running back up and right from the bottom
            // edge.
            mCanvas.drawLine((mScreenW - width) / 2, RECTF_DIFF_TOP + height, (mScreenW - width) / 2, RECTF_DIFF_TOP + height - 50, mPaintLine);
            mCanvas.drawLine((mScreenW - width) / 2, RECTF_DIFF_TOP + height, (mScreenW - width) / 2 + 50, RECTF_DIFF_TOP + height, mPaintLine);

            // Bottom-right corner, with strokes running up and left.
            mCanvas.drawLine((mScreenW + width) / 2, RECTF_DIFF_TOP + height, (mScreenW + width) / 2, RECTF_DIFF_TOP + height - 50, mPaintLine);
            mCanvas.drawLine((mScreenW + width) / 2, RECTF_DIFF_TOP + height, (mScreenW + width) / 2 - 50, RECTF_DIFF_TOP + height, mPaintLine);

            // Top-right corner, with strokes running down and left.
            mCanvas.drawLine((mScreenW + width) / 2, RECTF_DIFF_TOP, (mScreenW + width) / 2, RECTF_DIFF_TOP + 50, mPaintLine);
            mCanvas.drawLine((mScreenW + width) / 2, RECTF_DIFF_TOP, (mScreenW + width) / 2 - 50, RECTF_DIFF_TOP, mPaintLine);

            // Drawn after the corner strokes, so it can paint over the half of each stroke that
            // lies inside the frame. A null source rect scales the whole bitmap into the frame.
            if (null != bgBitmap) {
                SQLog.d(TAG, "bgBitmap is not null");
                // A fresh Paint is needed because mPaint still carries the CLEAR mode, which would
                // erase the frame instead of drawing the bitmap.
                mPaint = new Paint();
                mCanvas.drawBitmap(bgBitmap, null, new RectF((mScreenW - width) / 2, RECTF_DIFF_TOP, (mScreenW + width) / 2, RECTF_DIFF_TOP + height), mPaint);
            }
            if (null != bmm) {
                int bw = bmm.getWidth();
                int bh = bmm.getHeight();
                // This equals top + height/2 - bw. Example: top 93, height 1382 and bw 200 give
                // (186 + 1382 - 400) / 2 = 584. Note that it uses the bitmap's width, not its
                // height.
                int logoh = (RECTF_DIFF_TOP * 2 + height - bw * 2) / 2;
                // Frame left edge plus a fifteenth of the screen width: 108 + 72 = 180 on a 1080
                // px screen.
                int logow = (mScreenW - width) / 2 + mScreenW / 15;
                Rect src = new Rect(0, 0, bw, bh);
                // The destination has the bitmap's own size, so the icon is drawn unscaled.
                Rect dst = new Rect(logow, logoh, logow + bw, logoh + bh);
                mCanvas.drawBitmap(bmm, src, dst, mPaintDraw);
            }
            if (null != tipText) {
                // tip text is drawn vertically along the right edge, one rotated character at a time
                float txtlen = mPaintText.measureText(tipText);
                // Stretches the column by 10% to space out characters; a measured length of 300 px
                // becomes 330.
                txtlen *= 1.1f;
                // Centres the column on the frame's vertical middle: (186 + 1382 - 330) / 2 = 619
                // in the example.
                int h = (int) ((RECTF_DIFF_TOP * 2 + height - txtlen) / 2);
                // Step between characters. For the empty tip set by "business", txtlen is 0 and
                // the float division 0/0 is NaN, which the int cast turns into 0; the loop then
                // runs no times.
                int perH = (int) (txtlen / (tipText.length()));
                char[] bb = tipText.toCharArray();
                for (int i = 0; i < bb.length; i++) {
                    String cc = String.valueOf(bb[i]);
                    float bX = mScreenW - RECTF_DIFF_TOP;
                    float bY = perH * i + h;
                    // Each character is rotated 90 degrees about its own anchor point. The
                    // matching -90 rotation about the same point restores the canvas before the
                    // next character, because canvas and mCanvas are the same object.
                    canvas.rotate(90, bX, bY);
                    mCanvas.drawText(cc, mScreenW - RECTF_DIFF_TOP, bY, mPaintText);
                    canvas.rotate(-90, mScreenW - RECTF_DIFF_TOP, bY);
                }
            }

        } catch (Exception e) {
            SQLog.e(TAG, "onDraw>>>e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * recogType is compared with equals, so it must not be null. An unknown type leaves the tip,
     * icon and bottom text unchanged, and an id of zero or less keeps the current background.
     */
    public void setCanvasBg(int id, String recogType) {
        SQLog.d(TAG, "setCanvasBg");
        if (id > 0) {
            bgBitmap = BitmapFactory.decodeResource(getResources(), id);
        }

        if (recogType.equals("CF")) {
            tipText = ReferenceTool.getString(R.string.sqsdk_net_ocr_verify_cf_tip_top);
            // The cast requires each mipmap resource to be a bitmap drawable; any other drawable
            // type throws ClassCastException.
            bmm = ((BitmapDrawable) getResources().getDrawable(R.mipmap.sq_head)).getBitmap();
        } else if (recogType.equals("CR")) {
            tipText = ReferenceTool.getString(R.string.sqsdk_net_ocr_verify_cr_tip_top);
            bmm = ((BitmapDrawable) getResources().getDrawable(R.mipmap.sq_guohui)).getBitmap();
        } else if (recogType.equals("business")) {
            // An empty tip draws nothing, and a null icon skips the icon step in onDraw.
            tipText = "";
            bmm = null;
        } else if (recogType.equals("CC")) {
            // Only the "CC" branch sets bottomText.
            bottomText = ReferenceTool.getString(R.string.sqsdk_net_ocr_verify_cc_tip_buttom);
            tipText = ReferenceTool.getString(R.string.sqsdk_net_ocr_verify_cc_tip_top);
            bmm = ((BitmapDrawable) getResources().getDrawable(R.mipmap.sq_shouchi_icon)).getBitmap();
        }
        // Redraws at once so the new background, icon and tip appear without a separate
        // drawViewfinder call.
        invalidate();
    }
}
