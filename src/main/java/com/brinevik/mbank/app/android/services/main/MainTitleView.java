/*
 * Builds a plain title bar from view_main_title, with a RelativeLayout root, a left button and two
 * right buttons. It exposes setters for their listeners, text, images, visibility and the root
 * background. As in the search variant, the constructor caches each child view and every setter
 * works on those cached fields. Progress calls are forwarded on the UI thread when activity is a
 * YTFragmentActivity. setImmersion stretches the bar under the status bar.
 */
package com.brinevik.mbank.app.android.services.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;

public class MainTitleView extends BaseView {
    private static final String TAG = RechargeView.class.getSimpleName();
    Activity acitivity;
    private RelativeLayout rl_main;
    private View btnLeft;
    private TextView tv_left;
    private ImageView iv_left;
    private View btnRight;
    private TextView tv_right;
    private View btnRight2;
    private TextView tv_right2;
    private ImageView iv_right;
    private ImageView iv_right2;
    public MainTitleView(Activity acitivity) {
        super(acitivity);
        this.acitivity = acitivity;
        // The ids must exist in view_main_title with these widget types. A missing id leaves a
        // null field, and the setter that first uses it throws NullPointerException.
        this.rl_main =(RelativeLayout) findViewById(R.id.rl_main);
        this.tv_right = (TextView) findViewById(R.id.tv_right);
         btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
         btnRight2 = findViewById(R.id.btnRight2);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right2 = (TextView) findViewById(R.id.tv_right2);
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right2 = (ImageView) findViewById(R.id.iv_right2);
    }



    /**
     *
     * @param imageResources 图片资源
     */
    public void setBgImage(int imageResources){
        rl_main.setBackgroundResource(imageResources);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.view_main_title;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }


    /**
     * 为title添加背景
     *
     * @param resId
     */
    public void setBgColorExtra(int resId,int alpha) {
        rl_main.setBackgroundResource(resId);
        // mutate() keeps the alpha change, which ranges over 0–255, local to this view's drawable.
        // resId must name a drawable, since 0 removes the background and makes getBackground()
        // return null.
        rl_main.getBackground().mutate().setAlpha(alpha);


    }

    /**
     * 为左侧按钮添加点击事件
     *
     * @param onClickListener
     */
    public void setLeftBtn(View.OnClickListener onClickListener) {
        btnLeft.setOnClickListener(onClickListener);
    }

    /**
     * 为右侧按钮添加点击事件
     *
     * @param onClickListener
     */
    public void setRightBtn(View.OnClickListener onClickListener) {
        btnRight.setOnClickListener(onClickListener);
    }

    /**
     * 为右侧第二个按钮添加点击事件
     *
     * @param onClickListener
     */
    public void setRightBtn2(View.OnClickListener onClickListener) {
        btnRight2.setOnClickListener(onClickListener);
    }

    /**
     * 为第二个右侧按钮设置文本
     *
     * @param strRightText
     */
    public void setRightBtnText2(String strRightText) {
        // Visibility is forced on before the text is set, so this call is what shows the second
        // right button.
        btnRight2.setVisibility(View.VISIBLE);
        tv_right2.setText(strRightText);
    }

    public void setVisCode(boolean ifvis){
        if(ifvis){
            btnLeft.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the left button's space, so the other children of the title bar do
            // not shift when it is hidden.
            btnLeft.setVisibility(View.INVISIBLE);
        }
    }
    public void setVisLoac(boolean ifvis){
        if(ifvis){
            btnRight.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the right button's slot, so the rest of the layout
            // stays in place.
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 为右侧按钮设置文本
     *
     * @param strRightText
     */
    public void setRightBtnText(String strRightText) {
        tv_right.setText(strRightText);
    }

    /**
     * 为左侧按钮设置文本
     *
     * @param strLeftText
     */
    public void setLeftBtnText(String strLeftText) {
        // Unlike the search title bar, empty or null text is simply shown as blank, and the
        // button's visibility is left unchanged.
        tv_left.setText(strLeftText);

    }

    /**
     * 为左侧按钮配置资源图片
     *
     * @param ivLeftId
     */
    public void setLeftImage(int ivLeftId) {
        iv_left.setImageResource(ivLeftId);
    }

    /**
     * 为右侧按钮配置资源图片
     *
     * @param ivRightId
     */
    public void setRightImage(int ivRightId) {
        iv_right.setImageResource(ivRightId);
        
    }

    /**
     * 为右侧第二个按钮配置资源
     *
     * @param ivRightId
     */
    public void setRightImage2(int ivRightId) {
        iv_right2.setImageResource(ivRightId);
    }


    public void showProgress() {
        if (activity instanceof YTFragmentActivity) {
            // Nothing happens unless activity is a YTFragmentActivity. runOnUiThread lets worker
            // threads call this, and it runs at once when already on the UI thread.
            activity.runOnUiThread(() -> ((YTFragmentActivity)activity).showProgress(""));
        }
    }

    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity)activity).hideProgress());
        }
    }

    public void destory() {

    }
    public void setImmersion(){
        // The height is dpToPx(50) plus the status-bar height, and the top padding equals the
        // status-bar height. For example, 150 plus 72 gives a 222-tall bar with its content
        // starting 72 down. The LinearLayout.LayoutParams assume rl_main's parent is a
        // LinearLayout.
        rl_main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity)));
        rl_main.setPadding(ScreenUtils.dpToPx(5.0F, activity.getResources()), ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(5.0F, activity.getResources()), 0);

    }
}
