/*
 * Shows a non-cancelable permission prompt as a plain Dialog with a title, content text, two
 * buttons and an optional separator line. The constructor stores the texts and sets the content
 * view right away, so findViewById already works before the dialog is shown. onCreate then fills
 * the views through bindViews. Each button, once given a listener, dismisses the dialog before
 * forwarding the click.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetec.froadsqbk.sdk.R;

public class PermissionRequestDialog extends Dialog {
    private String leftText;
    private String rightText;
    private String title;
    private String content;
    /**
     * Decides in bindViews whether the permission_line separator is VISIBLE or GONE.
     */
    boolean showLine;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public PermissionRequestDialog(Context context, String title, String content, String leftButtonText, String rightButtonText, boolean showLine) {
        super(context, R.style.PermissionDialog);
        this.leftText = leftButtonText;
        this.rightText = rightButtonText;
        this.title = title;
        this.content = content;
        this.showLine = showLine;
        // Setting the layout here, rather than in onCreate, lets the listener setters find the
        // buttons immediately after construction.
        setContentView(R.layout.sq_base_dialog_reqpermission);
    }

    private void bindViews() {
        Button leftButton = (Button) findViewById(R.id.sq_base_dialog_left_btn);
        Button rightButton = (Button) findViewById(R.id.sq_base_dialog_right_btn);
        TextView textView = (TextView) findViewById(R.id.sq_dialog_content_text);
        TextView titleView = (TextView) findViewById(R.id.sq_dialog_title_text);
        // The back key and outside touches cannot close the dialog, so a button click is the only
        // way out.
        setCancelable(false);
        titleView.setText(title);
        textView.setText(content);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        findViewById(R.id.permission_line).setVisibility( showLine ? View.VISIBLE : View.GONE);
        // Wires a listener stored before onCreate. A setter called after construction has already
        // wired the same wrapper, and doing it again here does no harm.
        if (leftClickListener != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    leftClickListener.onClick(view);
                }
            });
        }

        if (rightClickListener != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    rightClickListener.onClick(view);
                }
            });
        }
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        // The content view exists from the constructor onward, so this lookup normally finds the
        // button and wires it without waiting for onCreate.
        Button leftButton = (Button) findViewById(R.id.sq_base_dialog_left_btn);
        if (leftButton == null) {
            return;
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Reads the field rather than the parameter, so the most recently set listener is
                // the one that runs.
                PermissionRequestDialog.this.leftClickListener.onClick(view);
            }
        });
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        Button rightButton = (Button) findViewById(R.id.sq_base_dialog_right_btn);
        if (rightButton == null) {
            return;
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                PermissionRequestDialog.this.rightClickListener.onClick(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }
}
