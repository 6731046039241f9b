/*
 * The constructors only store the texts and the alert flag. onCreate inflates the layout, wires
 * both buttons and then calls refresh. Each setter stores its value and calls refresh, which does
 * nothing until onCreate has run. Values set before the dialog is shown therefore appear when it
 * is created. A button with no listener simply dismisses the dialog.
 */
package com.solvetec.froadsqbk.base.libs.ocr.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetec.froadsqbk.sdk.R;

/**
 * 通用提示框：标题、内容、左右两个按钮；alert 模式只显示左按钮。
 */
public class CommonBaseDialog extends BaseDialog {
    private boolean alert;
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private onDialogBtnListener listener;
    private TextView titleView;
    private TextView contentView;
    private Button leftBtn;
    private Button rightBtn;

    public CommonBaseDialog(Context context, boolean isAlert, String title, String content, int leftBtnRes, int rightBtnRes) {
        // Button texts are resolved from string resources through the context before delegating.
        // An id that is not a string resource makes getString throw.
        this(context, isAlert, title, content, context.getString(leftBtnRes), context.getString(rightBtnRes));
    }

    public CommonBaseDialog(Context context, boolean isAlert, String title, String content, String leftBtnText, String rightBtnText) {
        super(context);
        this.alert = isAlert;
        this.title = title;
        this.content = content;
        this.leftText = leftBtnText;
        this.rightText = rightBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_base_dialog_reqpermission);
        titleView = (TextView) findViewById(R.id.sq_dialog_title_text);
        contentView = (TextView) findViewById(R.id.sq_dialog_content_text);
        leftBtn = (Button) findViewById(R.id.sq_base_dialog_left_btn);
        rightBtn = (Button) findViewById(R.id.sq_base_dialog_right_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after onCreate still takes
                // effect. When a listener is present, this handler does not dismiss the dialog;
                // the listener must do that.
                if (listener != null) {
                    listener.onLeftComplete(CommonBaseDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightComplete(CommonBaseDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        // onInflate fires only if the listener was set before onCreate. refresh runs afterwards,
        // so any text the listener puts into the four wired views is overwritten.
        if (listener != null) {
            listener.onInflate(getWindow().getDecorView());
        }
        refresh();
    }

    private void refresh() {
        // titleView stays null until onCreate, so setter calls before then only store their
        // values.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        contentView.setText(content);
        leftBtn.setText(leftText);
        rightBtn.setText(rightText);
        // GONE removes the right button's space from the layout. Only the left button stays in
        // alert mode.
        rightBtn.setVisibility(alert ? View.GONE : View.VISIBLE);
    }

    public void setOnDialogBtnListener(onDialogBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Nulls are passed to setText, which empties all four views on screen.
     */
    public void clearAllText() {
        title = null;
        content = null;
        leftText = null;
        rightText = null;
        refresh();
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
        refresh();
    }

    public void setTitleText(String title) {
        this.title = title;
        refresh();
    }

    public void setContentTextViewText(String content) {
        this.content = content;
        refresh();
    }

    public void setLeftButtonText(String text) {
        this.leftText = text;
        refresh();
    }

    public void setRightButtonText(String text) {
        this.rightText = text;
        refresh();
    }
}
