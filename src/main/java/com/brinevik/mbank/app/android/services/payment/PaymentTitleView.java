/*
 * Builds a custom title bar with a search field, a left button, two right buttons and an optional
 * audio icon, whose labels, images and click listeners the host sets through the setter methods.
 * The constructor looks up the child views once, after the superclass constructor returns, and the
 * setters change them directly; some setters also make a button visible. showProgress and
 * hideProgress forward to the host's progress dialog on the UI thread, and setImmersion enlarges
 * the bar so its content sits below the status bar.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;

public class PaymentTitleView extends BaseView {
    private static final String TAG = RechargeView.class.getSimpleName();
    private LinearLayout rlSearch;
    private TextView tv_right;
    private View btnLeft;
    private View btnRight;
    private View btnRight2;
    private TextView tv_right2;
    private EditText et_search;
    private TextView tv_left;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_right2;
    private ImageView iv_kefu;
    private ImageView iv_audio;

    Activity acitivity;

    public PaymentTitleView(Activity activity) {
        super(activity);
        this.acitivity = activity;
        // 搜索框
        rlSearch = (LinearLayout) findViewById(R.id.rl_search);
        tv_right = (TextView) findViewById(R.id.tv_right);
        btnLeft = (View) findViewById(R.id.btnLeft);
        btnRight = (View) findViewById(R.id.btnRight);
        btnRight2 = (View) findViewById(R.id.btnRight2);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right2 = (TextView) findViewById(R.id.tv_right2);
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        iv_audio = (ImageView) findViewById(R.id.iv_audio);

    }

    /**
     * 这里写搜索北京用法
     */
    public void setBgImage(int id) {
        // Applies the drawable to the whole search bar container, which is also the view
        // setImmersion resizes.
        rlSearch.setBackgroundResource(id);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_payment_title;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * 左按钮点击 入口
     *
     * @param mView
     */
    public void setLeftBtn(View.OnClickListener mView) {
        btnLeft.setOnClickListener(mView);
    }

    /**
     * 右按钮点击 入口
     *
     * @param mView
     */
    public void setRightBtn(View.OnClickListener mView) {
        // Makes the right button visible as the listener is set, so a host needs only this call to
        // show it.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(mView);
    }

    /**
     * 右按钮点击 入口
     *
     * @param mView
     */
    public void setRightBtn2(View.OnClickListener mView) {
        // Unlike setRightBtn, this leaves visibility alone; the second right button becomes
        // visible only through setRightBtnText2.
        btnRight2.setOnClickListener(mView);
    }

    /**
     * 右按钮文本 入口
     */
    public void setRightBtnText(String text) {
        // Setting the text also shows the right button.
        btnRight.setVisibility(View.VISIBLE);
        tv_right.setText(text);
    }

    /**
     * 右按钮文本 入口
     */
    public void setRightBtnText2(String text) {
        btnRight2.setVisibility(View.VISIBLE);
        tv_right2.setText(text);
    }


    /**
     * 左按钮文本入口
     */
    public void setLeftBtnText(String text) {
        // TextUtils.isEmpty treats null and "" alike, so either hides the left button; a later
        // non-empty text only sets the label and does not make the button visible again.
        if (TextUtils.isEmpty(text)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            tv_left.setText(text);
        }
    }

    /**
     * 左按钮图片入口
     */
    public void setLeftImage(int imgRes) {
        iv_left.setImageResource(imgRes);
    }

    /**
     * 右按钮图片入口
     *
     * @param mId
     */
    public void setRightImage(int mId) {
        iv_right.setImageResource(mId);
    }

    /**
     * 右按钮图片入口
     *
     * @param mId
     */
    public void setRightImage2(int mId) {
        iv_right2.setImageResource(mId);
    }

    /**
     * 语音图片入口
     */
    public void setAudioClic(boolean isbis, View.OnClickListener callbacklis) {
        // With false nothing changes, so the icon keeps whatever visibility the layout gives it.
        if (isbis) {
            iv_audio.setVisibility(View.VISIBLE);
            iv_audio.setOnClickListener(callbacklis);
        }
    }

    public void setEdtBtn(View.OnClickListener mView) {
        // Turning off the cursor and focus stops the field from taking input, so a tap reaches the
        // click listener instead of opening the keyboard.
        et_search.setCursorVisible(false);
        et_search.setFocusableInTouchMode(false);
        et_search.setFocusable(false);
        et_search.setClickable(true);
        et_search.setOnClickListener(mView);

    }

    //设置进度条
    public void showProgress() {
        // Does nothing unless the host is a YTFragmentActivity; posting to the UI thread lets
        // callers on any thread use it.
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).showProgress(""));
        }
    }

    //隐藏进度条
    public void hideProgress() {
        // Same host check and UI-thread posting as showProgress.
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).hideProgress());
        }
    }

    public void destory() {
    }

    /**
     * 沉浸式适配
     */
    public void setImmersion() {
        // Height is 50 dp plus the status bar height; the top padding equals the status bar
        // height, so the bar's content still has 50 dp below the status bar, with 5 dp side
        // padding.
        rlSearch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity)));
        rlSearch.setPadding(ScreenUtils.dpToPx(5, activity.getResources()),
                ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(5, activity.getResources()), 0);
    }
}
