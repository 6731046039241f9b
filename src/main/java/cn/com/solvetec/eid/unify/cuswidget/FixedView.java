/*
 * LinearLayout that can force its own size. It reads its android:layout_width and
 * android:layout_height from XML as pixel sizes, and when either is non-zero it measures itself at
 * exactly those sizes. Otherwise it keeps the parent's measure specs.
 */
package cn.com.solvetec.eid.unify.cuswidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solvetec.froadeid.base.libs.R;

public class FixedView extends LinearLayout {
    private static final String TAG = "FixedView";
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    public FixedView(Context context) {
        this(context, null);
    }

    public FixedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both sizes default to 0 when the attributes are absent. The finally block recycles the
        // TypedArray even if a read throws.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fixed_size);

        try {
            fixedWidth = a.getDimensionPixelSize(R.styleable.fixed_size_android_layout_width, fixedWidth);
            fixedHeight = a.getDimensionPixelSize(R.styleable.fixed_size_android_layout_height, fixedHeight);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero in both fields means nothing fixed was declared, so normal LinearLayout measuring
        // applies.
        if (fixedWidth == 0 && fixedHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Both specs become EXACTLY. A field that is still 0 is therefore measured as exactly
            // 0 px, for example width 300 px with height 0 gives 300x0.
            int fixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
            int fixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);

            super.onMeasure(fixedWidthMeasureSpec, fixedHeightMeasureSpec);
        }
    }
}
