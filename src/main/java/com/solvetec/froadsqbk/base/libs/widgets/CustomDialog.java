/*
 * Hosts an arbitrary layout, given by resource id in the arguments, as a full-screen dialog
 * fragment. A ViewInflatedListener registered before the view is created receives the inflated
 * root so callers can bind their own views, and getRootView returns the same view afterwards.
 * onStart stretches the dialog window to the display's pixel size, and onViewCreated applies the
 * cancel-on-outside-touch flag stored at creation.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.sdk.R;

public class CustomDialog extends DialogFragment implements
    DialogInterface.OnKeyListener {

    private View rootView;
    private static final String KEY_LAYOUT = "com.solvetec.froadsqbk.base.libs.widgets.CUSTOM_DIALOG_ARGS_KEY_LAYOUT";
    private static final String KEY_CANCEL_OUTSIDE = "com.solvetec.froadsqbk.base.libs.widgets.CUSTOM_DIALOG_ARGS_KEY_CANCELOUTSITE";
    private ViewInflatedListener viewInflatedListener;

    public static CustomDialog newInstance(int layoutId) {
        // Defaults to cancelable, with outside touches not cancelling.
        return newInstance(layoutId, true, false);
    }

    public static CustomDialog newInstance(int layoutId, boolean cancelable,
        boolean cancelOnSite) {
        CustomDialog fragment = new CustomDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT, layoutId);
        args.putBoolean(KEY_CANCEL_OUTSIDE, cancelOnSite);
        fragment.setArguments(args);
        // Cancelable governs back-press dismissal, while touch-outside is stored in the arguments
        // and applied to the Dialog later in onViewCreated, once getDialog can return it.
        fragment.setCancelable(cancelable);
        fragment
            .setStyle(STYLE_NO_TITLE, R.style.CommonFullScreenDialog);
        return fragment;
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * An IllegalStateException from the transaction is logged and swallowed, so the dialog simply
     * does not appear.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }catch (IllegalStateException e) {
            SQLog.d("BaseDialogFragment",  "showAllowStateLoss:" + e.getMessage());
        }

    }

    /**
     * Must be set before onCreateView runs; a listener set afterwards is never called for the
     * current view.
     */
    public void setViewInflatedListener(ViewInflatedListener listener){
        this.viewInflatedListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflates the layout id stored by newInstance; arguments must exist at this point.
        rootView = inflater.inflate(getArguments().getInt(KEY_LAYOUT),
            container, false);
        if (null != viewInflatedListener) {
            viewInflatedListener.onViewInflated(rootView);
        }
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the back key is consumed and dismisses; every other key returns false so default
        // handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
            .getMetrics(metrics);
        // Sizes the window to the full display in pixels, e.g. 1080 by 1920 on such a screen,
        // overriding the layout's own size.
        getDialog().getWindow().setLayout(metrics.widthPixels,metrics.heightPixels);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments()!=null) {
            Dialog dialog = getDialog();
            if (dialog!=null) {
                // A missing flag defaults to false.
                dialog.setCanceledOnTouchOutside(getArguments().getBoolean(KEY_CANCEL_OUTSIDE,false));
            }
        }
    }

    public interface ViewInflatedListener {
        void onViewInflated(View rootView);
    }
}
