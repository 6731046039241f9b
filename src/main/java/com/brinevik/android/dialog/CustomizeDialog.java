/*
 * Builds a themed confirm-style dialog from a chained Builder. The setters only store text, an
 * icon glyph, listeners and flags; build inflates the layout and shows only the views whose text
 * was given. Each shown button runs its stored listener and then dismisses the dialog. When both
 * buttons appear, each is 40% of the screen width with a divider between them; a lone button is
 * 80%. If neither button text is set, a single confirm button that just dismisses is added. The
 * dialog itself only forwards its theme to Dialog.
 */
package com.brinevik.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.basic.R;
import com.brinevik.utils.ScreenUtils;
import com.brinevik.utils.StringUtil;

public class CustomizeDialog extends Dialog {

    public static class Builder {

        private String titleStr;

        private String msgStr;

        private Spannable secondMsgStr;

        private String okBtnStr;

        private String cancelBtnStr;

        private TextView titleTv;

        private TextView msgTv;

        private TextView secondMsgTv;

        private Button okBtn;

        private IconTextView icon;

        private String imgIc;

        private int imgColor;

        private Button cancelBtn;

        private View.OnClickListener okOnclickListener;

        private View.OnClickListener cancelOnClickListener;

        private DialogInterface.OnDismissListener onDismissListener;

        private boolean cancelable = false;

        /**
         * Theme resource passed to the dialog; the one-argument constructor uses R.style.MyDialog.
         */
        private int thrmeId;

        private OnCancelListener onCancelListener;

        public Builder(Context context,int themeId){
            this.context=context;
            this.thrmeId=themeId;
        }

        /**
         * Returns nothing, so it cannot be chained; createDialog attaches the listener only when
         * one was set.
         */
        public void setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
        }

        private Context context;
        public Builder(Context context){
            this (context, R.style.MyDialog);
            // Stores the ratio of screen width to a 1080 px baseline in the outer static field,
            // e.g. a 720 px screen gives about 0.667. The two-argument constructor leaves it
            // unchanged.
            proportion= ScreenUtils.getScreenWidth(context) / 1080f;
        }

        /**
         * @param title 设置标题
         * @return 自身
         */
        public Builder setTitle(@NonNull String title) {
            this.titleStr = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msgStr = msg;
            return this;
        }

        public Builder setImgIc(String img, int color) {
            this.imgIc = img;
            this.imgColor = color;
            return this;
        }

        public Builder setSecondMsgStr(Spannable secondMsgStr) {
            this.secondMsgStr = secondMsgStr;
            return this;
        }

        /**
         * Stores its text and listener in the cancel fields, so the text ends up on the btn_cancel
         * view.
         */
        public Builder setokBtn(String msg, View.OnClickListener onClickListener) {
            this.cancelBtnStr = msg;
            this.cancelOnClickListener = onClickListener;
            return this;
        }

        /**
         * Stores its text and listener in the ok fields, so the text ends up on the btn_ok view.
         */
        public Builder setCancelBtn(String msg, View.OnClickListener onClickListener) {
            this.okBtnStr = msg;
            this.okOnclickListener = onClickListener;
            return this;
        }

        /**
         * @param cancelable 设置能否手动取消
         * @return 自身
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * @param onDismissListener 设置dialog关闭的listener
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Reads the builder's fields at call time and writes the created views back into builder
         * fields, so the order of the steps below matters.
         */
        private CustomizeDialog createDialog() {
            final CustomizeDialog dialog = new CustomizeDialog(context,thrmeId);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_customize, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With no button text at all, a default confirm button is added whose click only
            // dismisses. This also guarantees that at least one button exists below.
            if (StringUtil.isEmpty(okBtnStr) && StringUtil.isEmpty(cancelBtnStr)){
                okBtnStr = "确认";
                okOnclickListener = v -> dialog.dismiss();
            }

            if (StringUtil.isNotEmpty(imgIc)) {
                icon = (IconTextView) layout.findViewById(R.id.iv_dialog_img);
                icon.setVisibility(View.VISIBLE);
                icon.setText(imgIc);
                // Zero means no color was given, so the layout's own icon color stays.
                if (imgColor != 0) {
                    icon.setTextColor(imgColor);
                }
            }
            if (StringUtil.isNotEmpty(titleStr)) {
                titleTv = (TextView) layout.findViewById(R.id.tv_title);
                titleTv.setText(titleStr);
                titleTv.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotEmpty(msgStr)) {
                msgTv = (TextView) layout.findViewById(R.id.tv_msg);
                msgTv.setText(msgStr);
                msgTv.setPadding(30, 30, 30, 30);
                msgTv.setVisibility(View.VISIBLE);
            }
            if (secondMsgStr != null && secondMsgStr.length() > 0) {
                secondMsgTv = (TextView) layout.findViewById(R.id.tv_second_msg);
                secondMsgTv.setText(secondMsgStr);
                secondMsgTv.setPadding(30, 0, 30, 30);
                secondMsgTv.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotEmpty(okBtnStr)) {
                okBtn = (Button) layout.findViewById(R.id.btn_ok);
                okBtn.setText(okBtnStr);
                // The stored listener runs first, then the dialog is dismissed.
                okBtn.setOnClickListener(v -> {
                    if (okOnclickListener != null)
                        okOnclickListener.onClick(v);
                    dialog.dismiss();
                });
                okBtn.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotEmpty(cancelBtnStr)) {
                cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);
                cancelBtn.setText(cancelBtnStr);
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setOnClickListener(v -> {
                    if (cancelOnClickListener != null)
                        cancelOnClickListener.onClick(v);
                    dialog.dismiss();
                });
            }
            // Width for each of two side-by-side buttons, 40% of the screen width: 432 px on a
            // 1080 px screen. Both buttons share this one params object.
            LinearLayout.LayoutParams twoBtnParams = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(context) * 0.4f), LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams oneBtnParams = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);

            if (okBtn != null) {
                okBtn.setLayoutParams(twoBtnParams);
                okBtn.setPadding(20,20,20,20);

            }

            if (cancelBtn != null){
                cancelBtn.setLayoutParams(twoBtnParams);
                cancelBtn.setPadding(20,20,20,20);

            }

            if (okBtn != null && cancelBtn != null) {
                // Buttons are looked up only when their text is set, and they are made visible at
                // once. So if both are non-null here, both are visible and the divider line4
                // shows.
                if (okBtn.getVisibility() == View.VISIBLE && cancelBtn.getVisibility() == View.VISIBLE) {
                    layout.findViewById(R.id.line4).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.line4).setVisibility(View.GONE);
                }
            } else {
                layout.findViewById(R.id.line4).setVisibility(View.GONE);
            }
            if (!cancelable) {
                dialog.setCancelable(false);
                // Consumes the back key so it cannot close the dialog; other keys pass through.
                dialog.setOnKeyListener((dialog12, keyCode, event) -> event.getKeyCode() == KeyEvent.KEYCODE_BACK);
            }
            if (onCancelListener!=null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            // okBtn is null only when okBtnStr is empty. In that case cancelBtnStr must be
            // non-empty, or the default would have set okBtnStr, so cancelBtn is present here. A
            // lone button widens to 80%, which is 864 px on a 1080 px screen.
            if (okBtn == null) {
                cancelBtn.setLayoutParams(oneBtnParams);
            } else if (cancelBtn == null) {
                okBtn.setLayoutParams(oneBtnParams);
            }
            if (onDismissListener != null)
                dialog.setOnDismissListener(onDismissListener);
            // Sets the layout as content again, now 80% of the screen width, replacing the
            // match-parent params from addContentView.
            dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside the dialog never close it, even when cancelable is true.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }


        public CustomizeDialog build(){
            return createDialog();
        }
    }

    public CustomizeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    private static float proportion = 0;

}
