/*
 * Shows an already built Dialog through the fragment manager by wrapping it in an empty
 * DialogFragment. The static show methods create a host, hand it the dialog, set whether it can be
 * cancelled and add it in a transaction. The framework then calls onCreateDialog, which returns
 * that dialog instead of building one. The lifecycle callbacks only log with the fragment's tag.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * 自定义Dialog Fragment承载类，不带view内容，需要设置DialogFragment的dialog
 */
public class DialogHostFragment extends DialogFragment {
    private static final String TAG = DialogHostFragment.class.getSimpleName();

    /**
     * This is held only in memory and not in the arguments bundle, so a host recreated by the
     * framework has null here and shows the default dialog from super.
     */
    private Dialog dialog;

    public static void showDialog(FragmentManager fm, Dialog dialog) {
        showDialogWithTag(fm, dialog, null);
    }

    public static void showDialogWithTag(FragmentManager fm, Dialog dialog, String tag) {
        showDialogWithOptions(fm, dialog, tag, true);
    }

    /**
     * A null dialog does nothing. commitAllowingStateLoss lets the add go through even after the
     * activity has saved its state, and a null tag adds the host without a tag.
     */
    public static void showDialogWithOptions(FragmentManager fm, Dialog dialog, String tag, boolean cancelable) {
        if (dialog != null) {
            DialogHostFragment hostFragment = new DialogHostFragment();
            hostFragment.setDialog(dialog);
            hostFragment.setCancelable(cancelable);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(hostFragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLog.i(TAG, "onCreate:" + getTag());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SQLog.i(TAG, "onCreateDialog:" + getTag());
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        SQLog.i(TAG, "onDestroy:" + getTag());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        SQLog.i(TAG, "onDestroyView:" + getTag());
        super.onDestroyView();
    }
}
