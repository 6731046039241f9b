/*
 * Image view the user can drag around inside its parent. It moves by rewriting its right and
 * bottom margins, clamped so it stays inside the parent, and starts dragging only after the finger
 * travels past a threshold. While dragging, moves and the final up or cancel are consumed, so a
 * drag does not also fire a click. It needs a View parent and MarginLayoutParams.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NavigateBtnView extends ImageView {

    private boolean dragging = false;

    // 按下的位置
    private float downX;
    private float downY;
    private float lastRawX;
    private float lastRawY;
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int startRightMargin = 0;
    private int startBottomMargin = 0;

    /**
     * Compared with a squared distance in raw pixels, so the default of 200 means about 14.1 px of
     * travel.
     */
    private float dragThreshold = DEFAULT_DRAG_THRESHOLD;

    private static final int DEFAULT_DRAG_THRESHOLD = 200;

	public NavigateBtnView(Context context) {
		super(context);
	}

	public NavigateBtnView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigateBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public NavigateBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    public float getDragThreshold() {
        return dragThreshold;
    }

    public void setDragThreshold(float dragThreshold) {
        this.dragThreshold = dragThreshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Snapshot of the gesture start: the raw finger point, the finger point in parent
                // coordinates, the parent size and the starting margins serve as the base for
                // every later move.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                downX = getLeft() + event.getX();
                downY = getTop() + event.getY();

                parentWidth = ((View) getParent()).getWidth();
                parentHeight = ((View) getParent()).getHeight();

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                startRightMargin = layoutParams.rightMargin;
                startBottomMargin = layoutParams.bottomMargin;

                dragging = false;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX();
                float y = event.getRawY();

                // getLeft() plus the local x is the finger's position in the parent, which stays
                // correct even though the view itself moves between events.
                float left = getLeft() + event.getX();
                float top = getTop() + event.getY();

                // Squared distance from the last point; lastRaw is updated only once dragging, so
                // before that it measures from the down point.
                double distance = Math.pow(x - lastRawX, 2) + Math.pow(y - lastRawY, 2);

                if (dragging || distance > dragThreshold) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

                    // Margins count from the right and bottom, so finger motion is subtracted.
                    // With a start right margin of 40, a 30 px move right gives 10, and a 50 px
                    // move gives -10, which is clamped to 0 below.
                    float rightMargin = startRightMargin - (left - downX);
                    float bottomMargin = startBottomMargin - (top - downY);

                    // Keeps the view inside the parent: each margin stays between 0 and the parent
                    // size minus the view size.
                    if (rightMargin < 0) {
                        rightMargin = 0;
                    } else if (rightMargin + getWidth() > parentWidth) {
                        rightMargin = parentWidth - getWidth();
                    }

                    if (bottomMargin < 0) {
                        bottomMargin = 0;
                    } else if (bottomMargin + getHeight() > parentHeight) {
                        bottomMargin = parentHeight - getHeight();
                    }

                    layoutParams.rightMargin = (int) rightMargin;
                    layoutParams.bottomMargin = (int) bottomMargin;

                    setLayoutParams(layoutParams);

                    lastRawX = x;
                    lastRawY = y;

                    dragging = true;

                    return true;
                }
            }

            // A move under the threshold falls through into this case; with dragging false it just
            // breaks to the default handling.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    dragging = false;

                    return true;
                }

                break;
            }
        }

        return super.onTouchEvent(event);
    }
}
