package com.brinevik.mbank.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A floating button the user can drag about its parent. When let go it moves to the nearer side
 * and tells its listener it is folded there (changeBack(false)); while held it is open (changeBack(true)).
 * A touch that does not move is a click.
 */
public abstract class AbastractDragFloatActionButton extends RelativeLayout {

    public interface ChangeButtonBackLinter {
        void changeBack(boolean isOpen);
    }

    private ChangeButtonBackLinter cbliner;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private final int touchSlop;

    public AbastractDragFloatActionButton(Context context) {
        this(context, null);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int layout = getLayoutId();
        if (layout != 0) {
            View.inflate(context, layout, this);
        }
        renderView(this);
    }

    /** The content layout of the button, 0 for none. */
    public abstract int getLayoutId();

    /** Sets up the inflated content. */
    public abstract void renderView(View view);

    public void setCbliner(ChangeButtonBackLinter cbliner) {
        this.cbliner = cbliner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                setPressed(true);
                if (cbliner != null) {
                    cbliner.changeBack(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float nx = getX() + x - lastX;
                    float ny = getY() + y - lastY;
                    if (getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) getParent();
                        nx = Math.max(0, Math.min(nx, parent.getWidth() - getWidth()));
                        ny = Math.max(0, Math.min(ny, parent.getHeight() - getHeight()));
                    }
                    setX(nx);
                    setY(ny);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (dragging) {
                    stickToSide();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void stickToSide() {
        if (getParent() instanceof ViewGroup) {
            int width = ((ViewGroup) getParent()).getWidth();
            boolean left = getX() + getWidth() / 2f < width / 2f;
            animate().x(left ? 0 : width - getWidth()).setDuration(200).start();
        }
        if (cbliner != null) {
            cbliner.changeBack(false);
        }
    }
}
