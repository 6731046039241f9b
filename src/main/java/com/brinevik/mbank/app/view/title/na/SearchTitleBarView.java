/*
 * Builds a title bar whose middle is a fixed-size search box with two icon-text buttons on each
 * side, and offers setters that restyle the bar or fill those buttons. initView looks up every
 * child view and sizes the search box, so every other method, since each one dereferences those
 * fields, must run after it. Each button setter follows one pattern: text that StringUtil.isEmpty
 * rejects clears the label and listener; any other text gets a size span over the whole string and
 * a listener chosen by the overload.
 */
package com.brinevik.mbank.app.view.title.na;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.view.title.TitleBarbaseView;
import com.brinevik.utils.StringUtil;

public class SearchTitleBarView extends TitleBarbaseView {

    private IconTextView tvLeft01;
    private IconTextView tvLeft02;
    private RelativeLayout rlTitleSearch;
    private ImageView ivSearchIcon;
    private IconTextView tvRight01;
    private IconTextView tvRight02;
    private RelativeLayout rlSearch;
    private TextView etSearchInput;
    /**
     * Last background color applied to the outer bar by setBgColor or updateBgColor.
     */
    private int bgColor;
    public SearchTitleBarView(Activity acitivity) {
        super(acitivity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_searchbar_layout;
    }

    @Override
    protected void initView() {
        tvLeft01 = (IconTextView) findViewById(R.id.tv_left_01);
        tvLeft02 = (IconTextView) findViewById(R.id.tv_left_02);
        rlTitleSearch = (RelativeLayout) findViewById(R.id.rl_title_search);
        ivSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        tvRight01 = (IconTextView) findViewById(R.id.tv_right_01);
        tvRight02 = (IconTextView) findViewById(R.id.tv_right_02);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        etSearchInput= (TextView) findViewById(R.id.et_search_input);
        // The search box is 500 by 70 in ResolutionManager's scaled units, cast to int.
        // setLayoutParams replaces whatever size the layout file gave it.
        RelativeLayout.LayoutParams searchP = new RelativeLayout.LayoutParams((int)ResolutionManager.getInstance().getSize(500),(int)ResolutionManager.getInstance().getSize(70));
        // -1 is RelativeLayout.TRUE, so the box is centered horizontally. The 20-unit top and
        // bottom margins set the vertical gap around it inside the bar.
        searchP.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        searchP.setMargins(0, (int)ResolutionManager.getInstance().getSize(20), 0, (int)ResolutionManager.getInstance().getSize(20));
        rlTitleSearch.setLayoutParams(searchP);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void updateBgColor(int bg_clor) {
        bgColor=bg_clor;
        rlSearch.setBackgroundColor(bgColor);
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor=bgColor;
        rlSearch.setBackgroundColor(bgColor);
    }

    @Override
    public void setTextColor(int textColor) {
        // Only records the color in the textColor field. Unlike updateTextColor, it repaints no
        // button.
        this.textColor=textColor;

    }

    @Override
    public void updateTextColor(int text_color) {
        // Stores the color and applies it to all four side buttons. The search input is not
        // recolored.
        textColor=text_color;
        tvLeft01.setTextColor(text_color);
        tvLeft02.setTextColor(text_color);
        tvRight01.setTextColor(text_color);
        tvRight02.setTextColor(text_color);
    }

    public void setSearchInput(String searchStr){
        // The field is held as a plain TextView, so only setText is relied on here.
        etSearchInput.setText(searchStr);
    }

    @Override
    public void setBgImage(int imageResources) {
        // Replaces any color set by setBgColor; a later color call replaces this drawable in turn.
        rlSearch.setBackgroundResource(imageResources);
    }



    /**
     * The span's second argument is true, so size is in dp. A size of 0 falls back to 22, so
     * setLeft01Btn("Back", 0, l) shows 22dp text while size 16 gives 16dp. Rejected text blanks
     * the button and drops its listener, so an empty slot has no click action.
     */
    public void setLeft01Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            tvLeft01.setText("");
            tvLeft01.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            // INCLUSIVE_INCLUSIVE from 0 to length covers the whole string, so the size also
            // applies to text later inserted at either end.
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvLeft01.setText(spannable);
            tvLeft01.setOnClickListener(onClickListener); //设置点击事件
        }
    }

    public void setLeft02Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            tvLeft02.setText("");
            tvLeft02.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvLeft02.setText(spannable);
            tvLeft02.setOnClickListener(onClickListener); //设置点击事件
        }
    }


    /**
     * Display-only variant. The label is styled as in the three-argument form, but the listener is
     * cleared in both branches, so the button stops reacting to taps.
     */
    public void setLeft01Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            tvLeft01.setText("");
            tvLeft01.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvLeft01.setText(spannable);
            tvLeft01.setOnClickListener(null); //不设置点击事件
        }
    }

    public void setLeft02Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            tvLeft02.setText("");
            tvLeft02.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvLeft02.setText(spannable);
            tvLeft02.setOnClickListener(null); //不设置点击事件
        }
    }

    public void setRight01Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            tvRight01.setText("");
            tvRight01.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvRight01.setText(spannable);
            tvRight01.setOnClickListener(onClickListener); //设置点击事件
        }
    }

    public void setRight02Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            tvRight02.setText("");
            tvRight02.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvRight02.setText(spannable);
            tvRight02.setOnClickListener(onClickListener); //设置点击事件
        }
    }


    public void setRight01Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            tvRight01.setText("");
            tvRight01.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvRight01.setText(spannable);
            tvRight01.setOnClickListener(null); //不设置点击事件
        }
    }

    public void setRight02Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            tvRight02.setText("");
            tvRight02.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            tvRight02.setText(spannable);
            tvRight02.setOnClickListener(null); //不设置点击事件
        }
    }

    public void setSearchAction(View.OnClickListener onClickListener){
        // The listener is attached to the outer bar container, not to the search input, so it
        // fires for taps on the bar that its child views do not handle.
        rlSearch.setOnClickListener(onClickListener);
    }

    public void setImmersion() {
        // Reserves the status bar area inside the bar. Height is 50dp plus the status bar height,
        // and the top padding equals the status bar height, so the 50dp content strip sits below
        // it. With 150px for 50dp and a 72px status bar, that is 222px tall with 72px padding.
        // LinearLayout params mean the bar's parent must be a LinearLayout, and the 5dp side
        // padding replaces the layout file's.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity));
        rlSearch.setLayoutParams(lp);
        rlSearch.setPadding(ScreenUtils.dpToPx(5, activity.getResources()), ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(5, activity.getResources()), 0);
    }

}
