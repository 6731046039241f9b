/*
 * A base dialog that uses the TransparentDialog style unless given a theme, and declares a
 * listener for left and right button clicks and an inflate callback.
 */
package cn.com.solvetec.eid.unify.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.solvetec.froadeid.base.libs.R;

/**
 * 基础dialog
 */
public class BaseDialog extends Dialog {

    /**
     * Without a theme argument, each instance gets the library's TransparentDialog style; use the
     * other constructor to override it.
     */
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }





    /**
     * 观察者模式，用来监听dialog按钮的点击事件
     */
    public interface onDialogBtnListener {
        void onLeftComplete(BaseDialog dialog,View v);

        void onRightComplete(BaseDialog dialog,View v);

        void onInflate(View v);
    }

    /**
     * Empty implementations of all three callbacks, so a subclass overrides only the ones it
     * needs.
     */
    public static class DialogListener implements onDialogBtnListener{

        @Override
        public void onLeftComplete(BaseDialog dialog,View v) {

        }

        @Override
        public void onRightComplete(BaseDialog dialog,View v) {

        }

        @Override
        public void onInflate(View v) {

        }
    }

}
