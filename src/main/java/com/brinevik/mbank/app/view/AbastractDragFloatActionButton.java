/*
 * Tracks one gesture at a time. The down point sets the drag threshold, the last point gives
 * step-by-step moves, and isDrag and isXiaopao choose what release does. Release order is: a drag
 * snaps to an edge, otherwise a bubble expands, otherwise a real up counts as a click. Raw screen
 * coordinates are used, so moving the view during a drag does not distort the deltas.
 */
package com.brinevik.mbank.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮：按住可拖到任意位置，松手后贴向最近的左右边缘并缩进一半成“小泡”；
 * 再点击小泡时弹出完整按钮。状态变化时通过 {@link ChangeButtonBackLinter} 通知页面换背景。
 * 没有移动的按下抬起视为点击。
 */
public abstract class AbastractDragFloatActionButton extends ImageView {

    public interface ChangeButtonBackLinter {
        void changeBack(boolean is_xiaopao);
    }

    private ChangeButtonBackLinter cbliner;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean isDrag;
    private boolean isXiaopao;

    public AbastractDragFloatActionButton(Context context) {
        super(context);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCbliner(ChangeButtonBackLinter cbliner) {
        this.cbliner = cbliner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts as a possible click. The drag flag is reset only here.
                isDrag = false;
                downX = lastX = rawX;
                downY = lastY = rawY;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once movement from the down point passes a quarter of the size, for example more
                // than 20 px on an 80 px wide button, the gesture stays a drag until the finger
                // lifts.
                if (Math.abs(rawX - downX) > getWidth() / 4f || Math.abs(rawY - downY) > getHeight() / 4f) {
                    isDrag = true;
                }
                if (isDrag) {
                    // Only the change since the last event is applied, so the button follows the
                    // finger without jumping to it.
                    setX(getX() + rawX - lastX);
                    setY(getY() + rawY - lastY);
                }
                lastX = rawX;
                lastY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (isDrag) {
                    stickToSide();
                } else if (isXiaopao) {
                    showWhole();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                // Other actions go to the ImageView handling.
                return super.onTouchEvent(event);
        }
    }

    /** 贴边并缩进一半 */
    private void stickToSide() {
        View parent = (View) getParent();
        // Without a ViewGroup parent, the button stays where it was dropped and does not become a
        // bubble.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        int parentWidth = parent.getWidth();
        // In a 1080 px parent, a 100 px button centred at x 400 is left of 540, so x becomes -50
        // and half of it is hidden on the left. Otherwise x becomes 1030 on the right.
        if (getX() + getWidth() / 2f < parentWidth / 2f) {
            setX(-getWidth() / 2f);
        } else {
            setX(parentWidth - getWidth() / 2f);
        }
        setXiaopao(true);
    }

    /** 小泡弹回完整按钮 */
    private void showWhole() {
        View parent = (View) getParent();
        // A negative x can only come from a left-edge bubble, so it slides back to 0. Any other
        // bubble is aligned flush with the right edge.
        if (getX() < 0) {
            setX(0);
        } else if (parent != null) {
            setX(parent.getWidth() - getWidth());
        }
        setXiaopao(false);
    }

    private void setXiaopao(boolean xiaopao) {
        // The listener is told on every call, even when the state is unchanged.
        isXiaopao = xiaopao;
        if (cbliner != null) {
            cbliner.changeBack(xiaopao);
        }
    }
}
