/*
 * Shows a message in a full-width popup that dismisses itself. The constructor only stores the
 * context and text. init must be called before showing, since it inflates the layout, sets the
 * text and configures the window, and it returns this for chaining. Each showAtLocation call
 * schedules a dismiss after TOAST_LONG milliseconds.
 */
package com.brinevik.android.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.basic.R;
import com.brinevik.utils.ScreenUtils;

public class TopToast extends PopupWindow {

    private Context context;
    private View view;

    private TextView msgView;

    public static final int TOAST_SORT = 2000;

    public static final int TOAST_LONG = 3000;

    private String msg = "";

    private DialogInterface.OnCancelListener cancelListener;

    public TopToast(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    public TopToast init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_top_toast, null);
        msgView = (TextView) view.findViewById(R.id.tv_toast_msg);
        msgView.setText(msg);
        initWindow();
        return this;
    }

    private void initWindow() {
        setContentView(view);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // The height scales from 200 px at a 1080 px screen width. For example, a 720 px wide
        // screen gives 200 × 720 / 1080 = 133.3, truncated to 133 px.
        setHeight((int) (200 * (ScreenUtils.getScreenWidth(context) / (float) 1080)));
        setAnimationStyle(R.style.popwin_anim_style);
        setOutsideTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // new Handler() binds to the calling thread's looper, so showAtLocation needs a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, TOAST_LONG);
    }
}
