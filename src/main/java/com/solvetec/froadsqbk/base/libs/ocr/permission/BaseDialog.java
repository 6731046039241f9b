/*
 * Provides a Dialog base class whose default constructor applies the TransparentDialog style. It
 * also defines a listener interface with three callbacks and an adapter class whose methods do
 * nothing, so a caller overrides only the events it needs.
 */
package com.solvetec.froadsqbk.base.libs.ocr.permission;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.solvetec.froadsqbk.sdk.R;

public class BaseDialog extends Dialog {

    /**
     * Falls back to the transparent style; use the second constructor to pass any other theme.
     */
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class DialogListener implements onDialogBtnListener {

        @Override
        public void onInflate(View rootView) {
        }

        @Override
        public void onLeftComplete(BaseDialog baseDialog, View leftBtn) {
        }

        @Override
        public void onRightComplete(BaseDialog baseDialog, View rightBtn) {
        }
    }

    /**
     * onInflate receives the dialog's root view; the left and right callbacks receive the dialog
     * and the tapped button.
     */
    public interface onDialogBtnListener {

        void onInflate(View rootView);

        void onLeftComplete(BaseDialog baseDialog, View leftBtn);

        void onRightComplete(BaseDialog baseDialog, View rightBtn);
    }
}
