package com.brinevik.mbank.app.utils.config;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The "get code" button of the SMS screens: a tap runs the screen's listener and then, unless the
 * flag holds it back, counts down 60 seconds ("重新发送(59s)" ...) with the button disabled, so no
 * second code is asked for meanwhile; then it shows its first text again and can be tapped.
 * setFlag(true) holds the next tap's countdown back (the screen's listener clears it with
 * setFlag(false) once it really asks the bank for a code).
 */
public class TimeButton extends Button implements View.OnClickListener {

    private static final long LENGTH = 60 * 1000;

    private String textBefore = "获取验证码";
    private boolean flag;
    private OnClickListener listener;
    private CountDownTimer timer;

    public TimeButton(Context context) {
        super(context);
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public void setTextBefore(String text) {
        textBefore = text;
        if (timer == null) {
            setText(text);
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        if (timer != null) {
            return;
        }
        if (listener != null) {
            listener.onClick(v);
        }
        if (!flag) {
            start();
        }
    }

    private void start() {
        setEnabled(false);
        timer = new CountDownTimer(LENGTH, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.format("重新发送(%ss)", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(textBefore);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
