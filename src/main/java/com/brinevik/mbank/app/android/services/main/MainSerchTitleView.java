/*
 * Builds a search-style title bar from the view_main_serch_title layout. It exposes setters that
 * style the bar and wire up its left button, two right buttons and search field. The constructor
 * looks up each child view once and caches it in a field, and every setter then acts on those
 * cached views, so the constructor must complete before any setter is called. Progress calls are
 * forwarded on the UI thread when activity is a YTFragmentActivity. setImmersion extends the bar
 * under the status bar.
 */
package com.brinevik.mbank.app.android.services.main;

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

public class MainSerchTitleView extends BaseView {
    private static final String TAG = RechargeView.class.getSimpleName();

    Activity acitivity;
    private LinearLayout rlSearch;
    private LinearLayout ll_serch;
    private View btnLeft;
    private TextView tv_left;
    private ImageView iv_left;
    private View btnRight;
    private TextView tv_right;
    private View btnRight2;
    private TextView tv_right2;
    private ImageView iv_right;
    private ImageView iv_right2;
    private ImageView iv_image;
    private EditText et_search;

    public MainSerchTitleView(Activity acitivity) {
        super(acitivity);
        this.acitivity = acitivity;
        // Each id must exist in the layout with the matching widget type. A wrong type fails the
        // cast here. A missing id leaves the field null, and the first setter that touches that
        // field throws NullPointerException.
        this.rlSearch = (LinearLayout) findViewById(R.id.rl_search);
        this.ll_serch = (LinearLayout)findViewById(R.id.ll_serch);
        this.tv_right = (TextView) findViewById(R.id.tv_right);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        et_search  = (EditText)findViewById(R.id.et_search);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_image =  (ImageView) findViewById(R.id.iv_image);
        btnRight2 = findViewById(R.id.btnRight2);
        tv_right2 = (TextView) findViewById(R.id.tv_right2);
        iv_right2 = (ImageView) findViewById(R.id.iv_right2);
    }

    /**
     *
     * @param imageResources 图片资源
     */
    public void setBgImage(int imageResources){
        // A fresh drawable is loaded here, so any alpha applied earlier by setBgColorExtra does
        // not carry over to the new background.
        rlSearch.setBackgroundResource(imageResources);
    }

    public void setLLBgImage(int imageResources){
        ll_serch.setBackgroundResource(imageResources);
    }

    public void setLeftBgImage(int imageResources){
        iv_left.setBackgroundResource(imageResources);
    }
    public void setRightBgImage(int imageResources){
        iv_right.setBackgroundResource(imageResources);
    }
    public void setSerchBgImage(int imageResources){
        iv_image.setBackgroundResource(imageResources);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_main_serch_title;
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
     * 为左侧按钮添加点击事件
     *
     * @param onClickListener
     */
    public void setLeftBtn(View.OnClickListener onClickListener) {
        btnLeft.setOnClickListener(onClickListener);
    }

    /**
     * 为title添加背景
     *
     * @param resId
     */
    public void setBgColorExtra(int resId,int alpha) {
        rlSearch.setBackgroundResource(resId);
        // mutate() gives this view its own drawable state, so the alpha (0–255 per
        // Drawable.setAlpha) does not leak into other views using the same resource. resId must
        // resolve to a drawable, because with 0 the background is removed and getBackground()
        // returns null.
        rlSearch.getBackground().mutate().setAlpha(alpha);
    }

    /**
     *
     * @Title: clearBgColor
     * @Description: 清除背景
     */
    public void clearBgColor(){
        // 清除背景
        rlSearch.setBackground(null);
    }

    /**
     * 设置文字颜色
     *
     * @param resId
     */
    public void setTxtBgColorExtra(int resId) {
        // setTextColor and setHintTextColor take a resolved ARGB color int, not a resource id, so
        // a value from R.color must be resolved to a color first. One value colours both right
        // labels, the left label and the search hint.
        tv_right.setTextColor(resId);
        tv_right2.setTextColor(resId);
        tv_left.setTextColor(resId);
        et_search.setHintTextColor(resId);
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
     * 为右侧按钮设置文本
     *
     * @param strRightText
     */
    public void setRightBtnText(String strRightText) {
        tv_right.setText(strRightText);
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
        // The second right button is made visible before its text is set, so calling this is what
        // reveals that button.
        btnRight2.setVisibility(View.VISIBLE);
        tv_right2.setText(strRightText);
    }

    /**
     * 为左侧按钮设置文本，为空时即左侧无按钮
     *
     * @param strLeftText
     */
    public void setLeftBtnText(String strLeftText) {
        // Null or "" hides the left button with GONE, which frees its space. A non-empty string
        // only sets the text and does not set VISIBLE again, so a button hidden here stays hidden.
        if (TextUtils.isEmpty(strLeftText)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            tv_left.setText(strLeftText);
        }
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


    public void setEdtBtn(View.OnClickListener onClickListener){
        // These calls turn the search field into a plain tap target. With no cursor and no focus,
        // no text can be typed into it, and a tap goes only to the given listener.
        et_search.setCursorVisible(false);
        et_search.setFocusableInTouchMode(false);
        et_search.setFocusable(false);
        et_search.setClickable(true);
        et_search.setOnClickListener(onClickListener);

    }

    public void showProgress() {
        // This is a no-op unless activity is a YTFragmentActivity. runOnUiThread makes it safe to
        // call from a worker thread, and it runs at once when already on the UI thread.
        if (activity instanceof YTFragmentActivity) {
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
        // status-bar height, so the content sits just below the status bar. For example, if
        // dpToPx(50) gives 150 and the status bar is 72, the bar is 222 tall with 72 top padding.
        // LinearLayout.LayoutParams assumes rlSearch sits inside a LinearLayout.
        rlSearch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity)));
        rlSearch.setPadding(ScreenUtils.dpToPx(5.0F, activity.getResources()), ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(5.0F, activity.getResources()), 0);

    }
}
