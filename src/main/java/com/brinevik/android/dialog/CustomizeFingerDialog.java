/*
 * Fixed, non-cancelable dialog with a title, an image, a message and one button. Its views are
 * inflated and bound in the constructor, so the setters can be called before showing. The button
 * dismisses by default, and onProgress toggles whether it can be clicked and its color. The
 * animate methods shake the image or the message sideways in a damped swing.
 */
package com.brinevik.android.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.basic.R;

public class CustomizeFingerDialog extends Dialog {

    private String titleStr;

    private String msgStr;

    private String okBtnStr;

    private TextView tvTitle;

    private TextView tvMsg;

    private Button okBtn;

    private ImageView ivImg;


    private Context context;

    public CustomizeFingerDialog(Context context){
        this(context, R.style.MyDialog);
    }

    public CustomizeFingerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
        setCanceledOnTouchOutside(false);//点击外部不消失
        setCancelable(false);//false不消失,true可以消失
    }
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_customize_finger, null);
        // Content width is 75% of the screen, e.g. 810 px on a 1080 px screen.
        addContentView(layout, new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        ivImg = (ImageView) layout.findViewById(R.id.iv_img);
        tvMsg = (TextView) layout.findViewById(R.id.tv_msg);
        // Found on the dialog rather than the layout; this works because addContentView has
        // already attached the layout.
        okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(click);
    }

    /**
     * Default button action, also restored when setBtnOncliListener receives null.
     */
    View.OnClickListener click = v -> dismiss();

    /**
     * true makes the button clickable, focusable and normally colored; false disables it and
     * switches to the brown text color.
     */
    public void onProgress(boolean back){

        okBtn.setClickable(back);
        okBtn.setFocusable(back);
        if (back){
            okBtn.setTextColor(context.getResources().getColor(R.color.dialog_btn_normal));
        }else{
            okBtn.setTextColor(context.getResources().getColor(R.color.txt_main_brown));
        }
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        tvTitle.setText(titleStr);
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
        tvMsg.setText(msgStr);
    }

    public void setOkBtnStr(String okBtnStr) {
        this.okBtnStr = okBtnStr;
        okBtn.setText(okBtnStr);
    }

    public void setMsgColor(int color){
        tvMsg.setTextColor(color);
    }

    public void setBtnColor(int color){
        tvTitle.setTextColor(color);
    }

    public void setImageRes(int rId){
        ivImg.setImageResource(rId);
    }

    public void setBtnOncliListener(View.OnClickListener oncliListener){
        if (oncliListener == null){
            okBtn.setOnClickListener(click);
        }else{
            okBtn.setOnClickListener(oncliListener);
        }
    }

    public void animaImg(){
        overshootAnimation(ivImg);
    }

    public void animaText(){
        overshootAnimation(tvMsg);
    }

    public void overshootAnimation(View view) {
        // Animates a value v from 12.56 down to 0 over 500 ms and moves the view by 5 × v × sin(v)
        // px. For example, v = 11 gives about −55 px. The swing shrinks as v falls and ends at 0,
        // so the view settles where it started.
        ValueAnimator animator = ValueAnimator.ofFloat(12.56f, 0);
        animator.setDuration(500);
        animator.setTarget(view);
        animator.start();
        animator.addUpdateListener(animation -> {
            float x = 5 * (float) ((Float) animation.getAnimatedValue() * Math.sin((Float) animation.getAnimatedValue()));
            view.setTranslationX(x);
        });
    }

    public void clearAnima(){
        // Only acts while the dialog is showing.
        if (isShowing()) {
            ivImg.clearAnimation();
            tvMsg.clearAnimation();
        }
    }

}
