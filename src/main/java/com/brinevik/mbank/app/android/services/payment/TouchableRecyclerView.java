/*
 * A RecyclerView that closes open swipe rows when a new press lands somewhere else. Each press is
 * checked in onInterceptTouchEvent, which sees it before any row does. closeOpenedItems then looks
 * for a SwipeItemLayout in each other attached row and animates it closed if it is open.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 条目可左滑的RecyclerView: 按下别处时关闭已打开的条目
 */
public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(Context context) {
        super(context);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            // The row under the finger is skipped, so pressing an open row does not close it; a
            // press on empty space closes every open row.
            closeOpenedItems(this, touched);
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 关闭所有已打开的条目
     */
    public void closeAllOpenedItem() {
        // Passing null excludes no row.
        closeOpenedItems(this, null);
    }

    /**
     * Only rows currently attached as children are checked, and within each row only the first
     * SwipeItemLayout found depth-first counts.
     */
    static void closeOpenedItems(ViewGroup list, View except) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child == except) {
                continue;
            }
            SwipeItemLayout item = findSwipeItem(child);
            if (item != null && item.isOpened()) {
                item.closeWithAnim();
            }
        }
    }

    private static SwipeItemLayout findSwipeItem(View view) {
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
