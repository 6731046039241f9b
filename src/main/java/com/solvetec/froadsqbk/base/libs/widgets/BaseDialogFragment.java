/*
 * Builds a reusable confirm dialog whose title, content, button labels and auto-dismiss flag
 * travel in the fragment arguments, so they survive the fragment being recreated. newInstance
 * fills the arguments and sets the dialog style, and onCreateView inflates the layout and hands it
 * to bindViews, which reads the arguments back and picks a one-button or two-button layout. Click
 * listeners may be set before or after the view exists: the setters store them in fields,
 * bindViews wires whatever is stored at inflation, and a setter called later wires its button
 * immediately. showAllowStateLoss adds the fragment with a state-loss-tolerant commit.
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
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.sdk.R;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Copied from the arguments in bindViews; the click wrappers read it on each click to decide
     * whether to dismiss before calling the listener.
     */
    private boolean autoDismiss = true;

    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    private static final String ARG_TITLE = "com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment.DIALOGARGS_TITLE";
    /**
     * Public, unlike the other keys, so other classes can read or replace the content text
     * directly in the arguments.
     */
    public static final String ARG_CONTENT = "com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment.DIALOGARGS_CONTENT";
    private static final String ARG_LEFT_TEXT = "com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment.DIALOGARGS_LEFT_TEXT";
    private static final String ARG_RIGHT_TEXT = "com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment.DIALOGARGS_RIGHT_TEXT";
    private static final String ARG_AUTO_DISMISS = "com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment.DIALOGARGS_AUTODISMISSDIALOG";

    public static BaseDialogFragment newInstance(String title, String content, String leftButtonText, String rightButtonText) {
        return newInstance(title, content, leftButtonText, rightButtonText, true);
    }

    /**
     * A freshly constructed fragment has no arguments, so a new Bundle is created and attached
     * before the values are stored. STYLE_NO_TITLE drops the platform title bar; no title view is
     * bound anywhere in this class.
     */
    public static BaseDialogFragment newInstance(String title, String content, String leftButtonText, String rightButtonText, boolean autoDismiss) {
        BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
        Bundle bundle = baseDialogFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            baseDialogFragment.setArguments(bundle);
        }
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_RIGHT_TEXT, rightButtonText);
        bundle.putString(ARG_CONTENT, content);
        bundle.putString(ARG_LEFT_TEXT, leftButtonText);
        bundle.putBoolean(ARG_AUTO_DISMISS, autoDismiss);
        baseDialogFragment.setArguments(bundle);
        baseDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog);
        return baseDialogFragment;
    }

    private void bindViews(View rootView) {
        leftButton = (TextView) rootView.findViewById(R.id.sq_common_dialog_left_button);
        rightButton = (TextView) rootView.findViewById(R.id.sq_common_dialog_right_button);
        contentText = (TextView) rootView.findViewById(R.id.sq_common_dialog_content);
        // Makes the back key and outside touches unable to close the dialog, so only the buttons
        // can end it.
        setCancelable(false);
        LinearLayout oneBtnLayout = (LinearLayout) rootView.findViewById(R.id.sq_common_dialog_one_btn);
        LinearLayout twoBtnLayout = (LinearLayout) rootView.findViewById(R.id.sq_common_dialog_two_btn);
        TextView oneBtnText = (TextView) rootView.findViewById(R.id.sq_common_dialog_one_button);
        Bundle bundle = getArguments();
        String leftText = getStringArgument(ARG_LEFT_TEXT, "");
        String rightText = getStringArgument(ARG_RIGHT_TEXT, "");
        // Missing arguments or a missing flag both mean auto-dismiss is on, matching the
        // four-argument newInstance.
        boolean autoDismiss = bundle == null || bundle.getBoolean(ARG_AUTO_DISMISS, true);
        String content = bundle != null ? bundle.getString(ARG_CONTENT, "") : "";
        this.autoDismiss = autoDismiss;
        contentText.setText(content);
        // Case choice: an empty left label switches to the single-button layout, which shows the
        // right label. For example, left "" and right "OK" gives one "OK" button. That button gets
        // rightClickListener directly, without the auto-dismiss wrapper, so the dialog stays open
        // unless the listener itself dismisses it.
        if (StringUtils.isEmpty(leftText)) {
            oneBtnLayout.setVisibility(View.VISIBLE);
            twoBtnLayout.setVisibility(View.GONE);
            oneBtnText.setText(rightText);
            if (rightClickListener != null) {
                oneBtnText.setOnClickListener(rightClickListener);
            }
        } else {
            leftButton.setText(leftText);
            // Two-button layout with only a left label, for example left "Cancel" and right "",
            // hides the right button and leaves a single left button.
            if (StringUtils.isEmpty(rightText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setText(rightText);
            }
            if (leftClickListener != null) {
                // The wrapper dismisses first, then forwards the click. With autoDismiss false the
                // listener has to close the dialog itself.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseDialogFragment.this.autoDismiss) {
                            dismissAllowingStateLoss();
                        }
                        leftClickListener.onClick(view);
                    }
                });
            }
            if (rightClickListener != null) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseDialogFragment.this.autoDismiss) {
                            dismissAllowingStateLoss();
                        }
                        rightClickListener.onClick(view);
                    }
                });
            }
        }
    }

    /**
     * Returns defaultValue when there are no arguments or when StringUtils.isBlank rejects the
     * stored value. Otherwise it returns the stored string.
     */
    public String getStringArgument(String key, String defaultValue) {
        String str = defaultValue;
        if (getArguments() != null)
            if (!StringUtils.isBlank(getArguments().getString(key))) {
                str = getArguments().getString(key);
            } else {
                str = defaultValue;
            }
        return str;
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state. An
     * IllegalStateException from the transaction is logged and swallowed, so the caller is never
     * interrupted and the dialog just does not appear.
     */
    public void showAllowStateLoss(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException localIllegalStateException) {
            SQLog.e("BaseDialogFragment", "showAllowStateLoss:" + localIllegalStateException.getMessage());
        }
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        // Before onCreateView has run, leftButton is still null and only the field is stored;
        // bindViews wires it later.
        if (leftButton == null) {
            return;
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseDialogFragment.this.autoDismiss) {
                    dismissAllowingStateLoss();
                }
                BaseDialogFragment.this.leftClickListener.onClick(view);
            }
        });
    }

    /**
     * Same pattern as setLeftClickListener: store the listener first, then wire rightButton only
     * if the view has already been bound.
     */
    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        if (rightButton == null) {
            return;
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseDialogFragment.this.autoDismiss) {
                    dismissAllowingStateLoss();
                }
                BaseDialogFragment.this.rightClickListener.onClick(v);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens on every inflation, so listeners stored in the fields are re-attached
        // whenever the view is recreated.
        View inflatedView = inflater.inflate(R.layout.sq_base_common_dialog_layout, container, false);
        bindViews(inflatedView);
        return inflatedView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
