/*
 * A list row whose content, the last child, can be dragged left to uncover a menu, the first
 * child, pinned to the right edge. A ViewDragHelper drags the content between closed and fully
 * open. On release, settle animates it to one end, and openWithAnim and closeWithAnim use the same
 * path. computeScroll advances each slide frame by frame.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左滑显示菜单的条目布局: 第一个子View为底部菜单(靠右), 第二个为顶部内容, 向左拖动内容露出菜单
 */
public class SwipeItemLayout extends FrameLayout {

    public interface SwipeItemLayoutDelegate {
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }

    private final ViewDragHelper dragHelper;
    private SwipeItemLayoutDelegate delegate;
    /**
     * When false, touches are neither intercepted nor captured and get plain FrameLayout handling.
     */
    private boolean swipeAble = true;
    private boolean opened;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeAble && child == topView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // The helper only counts horizontal movement as a drag when this is above zero, so
                // an item with no menu cannot be swiped.
                return menuWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between fully open and closed: with a 200-pixel menu, a left
                // of -250 becomes -200 and +30 becomes 0.
                return Math.max(-menuWidth(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (!opened && delegate != null) {
                    delegate.onSwipeItemLayoutStartOpen(SwipeItemLayout.this);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes. With no fling it opens once
                // more than half the menu shows: with a 200-pixel menu, a release at -120 gives
                // 120 > 100, so it opens.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > menuWidth() / 2);
                settle(open);
            }
        });
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openWithAnim() {
        settle(true);
    }

    public void closeWithAnim() {
        settle(false);
    }

    private void settle(boolean open) {
        View top = topView();
        if (top == null) {
            return;
        }
        // smoothSlideViewTo only starts the slide; the invalidate leads to computeScroll, which
        // moves it on each frame.
        if (dragHelper.smoothSlideViewTo(top, open ? -menuWidth() : 0, top.getTop())) {
            postInvalidateOnAnimation();
        }
        // The flag and the delegate callbacks change when the slide starts, not when it ends, and
        // only when the state actually flips.
        if (opened != open) {
            opened = open;
            if (delegate != null) {
                if (open) {
                    delegate.onSwipeItemLayoutOpened(this);
                } else {
                    delegate.onSwipeItemLayoutClosed(this);
                }
            }
        }
    }

    private View topView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            int w = getWidth();
            // Pins the menu to the right edge and keeps the top and bottom that FrameLayout's pass
            // gave it.
            menu.layout(w - menu.getMeasuredWidth(), menu.getTop(), w, menu.getBottom());
            View content = topView();
            // super.onLayout puts the content back at its resting place, so an open item is
            // shifted to -menuWidth again. Without this, a relayout would show it closed while
            // opened stays true.
            if (opened) {
                content.offsetLeftAndRight(-menuWidth() - content.getLeft());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeAble && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeAble) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // Once a drag is under way, the parent is told not to intercept, so its own scrolling
            // cannot take over the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
