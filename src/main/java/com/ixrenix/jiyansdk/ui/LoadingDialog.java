/*
 * Shows a loading dialog that cannot be cancelled and keeps at most one instance in a static
 * field, so each show dismisses the one before it. The layout and its views are looked up through
 * DefaultResID. CustomUIConfig can replace the whole progress view, hide or change the tip text,
 * or replace only the animation. Back and outside touches do not close it, so it stays up until
 * clear or destory runs.
 */
package com.ixrenix.jiyansdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private static volatile LoadingDialog loadingDialog = null;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature throws once window content exists. That failure is logged, and
        // setup carries on.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(com.ixrenix.jiyansdk.ui.DefaultResID.getID(com.ixrenix.jiyansdk.ui.DefaultResID.ResID.R_layout_loaddialog));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView progressTip = findViewById(com.ixrenix.jiyansdk.ui.DefaultResID.getID(com.ixrenix.jiyansdk.ui.DefaultResID.ResID.R_id_progress_tip));
        LinearLayout progressAnimateViewContainer = findViewById(com.ixrenix.jiyansdk.ui.DefaultResID.getID(com.ixrenix.jiyansdk.ui.DefaultResID.ResID.R_id_progress_animate_view_container));
        LinearLayout progressView = findViewById(com.ixrenix.jiyansdk.ui.DefaultResID.getID(com.ixrenix.jiyansdk.ui.DefaultResID.ResID.R_id_progress_view));
        // A non-null view from this callback replaces the entire progress view and returns early,
        // so the tip and animation settings below are then not applied.
        if (CustomUIConfig.customProgressViewCallback != null) {
            View view = CustomUIConfig.customProgressViewCallback.handler(getContext());
            if (view != null) {
                progressView.removeAllViews();
                progressView.addView(view);
                return;
            }
        }
        if (CustomUIConfig.isHiddenProgressTip) {
            progressTip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(CustomUIConfig.progressTip)) {
            progressTip.setText(CustomUIConfig.progressTip);
        }
        if (CustomUIConfig.customProgressAnimateViewCallback != null) {
            View view = CustomUIConfig.customProgressAnimateViewCallback.handler(getContext());
            if (view != null) {
                progressAnimateViewContainer.removeAllViews();
                progressAnimateViewContainer.addView(view);
            }
        }
    }

    /**
     * Resets the shared reference even when this instance is not the current one, then hides and
     * dismisses the window.
     */
    public void destory() {
        loadingDialog = null;
        hide();
        dismiss();
    }

    public static LoadingDialog show(Activity activity) {
        // Dismissing any earlier dialog first means repeated calls leave only the newest one
        // tracked.
        clear();
        LoadingDialog ld = new LoadingDialog(activity);
        ld.show();
        loadingDialog = ld;
        return ld;
    }

    public static void clear() {
        if (loadingDialog != null) {
            loadingDialog.destory();
        }
        loadingDialog = null;
    }
}
