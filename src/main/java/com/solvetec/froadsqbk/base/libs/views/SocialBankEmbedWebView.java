/*
 * WebView whose gestures can be swallowed whole. On each ACTION_DOWN a one-shot ViewChecker
 * decides, and if it says so, the down, the moves and the final up or cancel are all consumed
 * without reaching the WebView.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.interf.ViewChecker;

public class SocialBankEmbedWebView extends WebView {

    private ViewChecker touchListener;
    /**
     * Set by the checker at ACTION_DOWN and cleared on up or cancel, so it covers one gesture.
     */
    private boolean touchIntercepted = false;

    public SocialBankEmbedWebView(Context context) {
        super(context);
    }

    public SocialBankEmbedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialBankEmbedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialBankEmbedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SocialBankEmbedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public ViewChecker getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(ViewChecker touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves of an intercepted gesture are consumed here.
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(touchIntercepted) {
                return true;
            }
        } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时由监听器决定是否拦截本次触摸，监听器只使用一次
            if(touchListener != null) {
                // The checker is dropped after one use; later gestures reach the WebView unless
                // setTouchListener is called again.
                touchIntercepted = touchListener.check(this);
                touchListener = null;
                if(touchIntercepted) {
                    return true;
                }
            }
        } else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Ends an intercepted gesture: the flag resets and the up or cancel is consumed too.
            if(touchIntercepted) {
                touchIntercepted = false;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
