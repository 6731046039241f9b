/*
 * A non-cancelable dialog with a progress bar and one or two text buttons, whose labels come from
 * the arguments bundle that newInstance fills. onCreateView inflates the layout, and bindViews
 * chooses the button bar from those labels and wires any click listeners already set. Listeners
 * set later through the setters are attached straight to the left or right button once the views
 * exist. Callers reach the bar through getProgressBar after the view is created, and show the
 * dialog with showFragment, which tolerates a saved state.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.sdk.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * These are the keys under which newInstance stores the button labels and bindViews reads them
     * back.
     */
    private static final String KEY_LEFT_TEXT = "com.solvetec.froadsqbk.base.libs.widgets.ProgressDialogFragment.DIALOGARGS_LEFT_TEXT";
    private static final String KEY_RIGHT_TEXT = "com.solvetec.froadsqbk.base.libs.widgets.ProgressDialogFragment.DIALOGARGS_RIGHT_TEXT";

    /**
     * Listeners may be set before or after the view exists, but bindViews wires only those that
     * are already non-null when it runs.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private TextView leftButton;
    private TextView rightButton;
    private ProgressBar progressBar;

    private void bindViews(View view) {
        leftButton = (TextView) view.findViewById(R.id.sq_common_dialog_left_button);
        rightButton = (TextView) view.findViewById(R.id.sq_common_dialog_right_button);
        setCancelable(false);
        LinearLayout oneButtonBar = (LinearLayout) view.findViewById(R.id.sq_common_dialog_one_btn);
        LinearLayout twoButtonBar = (LinearLayout) view.findViewById(R.id.sq_common_dialog_two_btn);
        TextView oneButton = (TextView) view.findViewById(R.id.sq_common_dialog_one_button);
        String leftButtonText = getStringArgument(KEY_LEFT_TEXT, "");
        String rightButtonText = getStringArgument(KEY_RIGHT_TEXT, "");
        progressBar = (ProgressBar) view.findViewById(R.id.sq_progress_dialog_bar);
        // An empty left label selects the single-button bar, which shows the right label. For
        // example, newInstance(null, "Cancel") yields one button reading Cancel. There the right
        // listener is attached directly, so that click does not dismiss the dialog by itself.
        if (StringUtils.isEmpty(leftButtonText)) {
            oneButtonBar.setVisibility(View.VISIBLE);
            twoButtonBar.setVisibility(View.GONE);
            oneButton.setText(rightButtonText);
            if (rightClickListener != null) {
                oneButton.setOnClickListener(rightClickListener);
            }
        } else {
            leftButton.setText(leftButtonText);
            // With a left label present, the right button is hidden when its label is empty, which
            // leaves only the left button in the two-button bar.
            if (StringUtils.isEmpty(rightButtonText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setText(rightButtonText);
            }
            if (leftClickListener != null) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the caller's listener runs, so the
                        // listener sees the dialog already closing; the right button follows the
                        // same order.
                        dismissAllowingStateLoss();
                        leftClickListener.onClick(v);
                    }
                });
            }
            if (rightClickListener != null) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        rightClickListener.onClick(v);
                    }
                });
            }

        }
    }


    /**
     * 进度对话框（左右按钮文字都是可选的）
     *
     * @param leftBtnLabel  左按钮
     * @param rightBtnLabel 右按钮
     */
    public static ProgressDialogFragment newInstance(String leftBtnLabel, String rightBtnLabel) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        // A newly constructed fragment has no arguments yet, so this branch creates the bundle and
        // attaches it.
        Bundle args = progressDialogFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            progressDialogFragment.setArguments(args);
        }
        args.putString(KEY_RIGHT_TEXT, rightBtnLabel);
        args.putString(KEY_LEFT_TEXT, leftBtnLabel);

        progressDialogFragment.setArguments(args);
        // STYLE_NO_TITLE removes the dialog title, and CommonDialog supplies the rest of the look.
        progressDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog);
        return progressDialogFragment;
    }

    /**
     * This returns null until onCreateView has run bindViews.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * A stored value that is null or empty falls back to defVal. getArguments must be non-null
     * here, as it is for instances made by newInstance.
     */
    public String getStringArgument(String key, String defVal) {
        String ret = getArguments().getString(key);
        ret = StringUtils.isEmpty(ret) ? defVal : ret;
        return ret;
    }

    /**
     * show AllowingStateLoss
     */
    public void showFragment(FragmentManager manager, String tag) {
        // The fragment is added with commitAllowingStateLoss so it can appear after
        // onSaveInstanceState. An IllegalStateException from the manager is logged, and the dialog
        // is then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            SQLog.e("BaseDialogFragment", "showAllowStateLoss:" + e.getMessage());
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        // Before the view exists only the field is stored, and bindViews wires it later.
        // Afterwards the left button is rewired here, replacing any earlier listener.
        if (leftButton != null)
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    leftClickListener.onClick(v);
                }
            });

    }

    public void setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        if (rightButton != null)
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    rightClickListener.onClick(v);
                }
            });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sq_base_progress_dialog_layout, container, false);
        bindViews(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
