/*
 * Draws a horizontal progress bar. The part from the left edge to progress percent of the canvas
 * width uses the progress color, and the rest uses the remain color. The starting percent comes
 * from the ffteid_progress XML attribute, and setProgress later clamps new values to 0..100 and
 * redraws. When a dimension is measured AT_MOST, as with wrap_content, it falls back to the
 * defaults of 230x2 scaled by the device scale.
 */
package cn.com.solvetec.eid.unify.cuswidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.solvetec.eid.unify.manager.DeviceInfoManager;

import com.solvetec.froadeid.base.libs.R;

public class ProgressLine extends View {

    /**
     * Default size is 230 by 2 times the device scale, for example 690x6 px at scale 3.
     */
    private int defaultWidth = (int) (230 * DeviceInfoManager.getInstance().getScale());
    private int defaultHeight = (int) (2 * DeviceInfoManager.getInstance().getScale());
    private int progressColor = Color.parseColor("#FFEF571F");
    private int remainColor = Color.parseColor("#FFD8D8D8");
    private int progress = 0;


    public ProgressLine(Context context) {
        this(context, null);
    }

    public ProgressLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.progressLine);
        progress = a.getInt(R.styleable.progressLine_ffteid_progress, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int aw = canvas.getWidth();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        paint.setStrokeWidth(defaultWidth);
        // Integer math multiplies before dividing. For example, width 600 at 37% gives 600*37/100
        // = 222 px of progress color, and the remaining 378 px use the remain color.
        int mW = aw * progress / 100;
        canvas.drawLine(0, 0, mW, 0, paint);
        paint.setColor(remainColor);
        canvas.drawLine(mW, 0, aw, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int ww = MeasureSpec.getSize(widthMeasureSpec);

        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int hw = MeasureSpec.getSize(heightMeasureSpec);
        // A dimension measured AT_MOST is replaced by its default, and an EXACTLY or UNSPECIFIED
        // dimension keeps its spec size. When neither is AT_MOST, the size set by super.onMeasure
        // stands.
        if (wm == MeasureSpec.AT_MOST && hm == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (wm == MeasureSpec.AT_MOST) {//宽度
            setMeasuredDimension(defaultWidth, hw);
        } else if (hm == MeasureSpec.AT_MOST) {//高度
            setMeasuredDimension(ww, defaultHeight);
        }
    }


    /**
     * Values below 0 become 0 and values above 100 become 100, for example 150 becomes 100.
     * invalidate then schedules a redraw.
     */
    public void setProgress(int progress) {
        if (progress <= 0) {
            this.progress = 0;
        } else if (progress >= 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

}
