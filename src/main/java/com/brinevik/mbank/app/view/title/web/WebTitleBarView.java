/*
 * Hosts three FrameLayout slots (normal, search and column) and fills one per call. Each show
 * method builds a fresh bar from its bean, passes it the current listener, applies the theme to
 * the outer background and swaps the slot's content. showTitlebar and showColumnbar make their own
 * slot the only visible one, while showSearchbar only reveals the search slot over whatever else
 * is showing. The listener must be set through setTitleBtnClickListener before a show call,
 * because each bar receives the value held at that moment.
 */
package com.brinevik.mbank.app.view.title.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;

/**
 * @Title: WebTitleBarView
 * @Package: com.brinevik.mbank.app.view.title.web
 */
public class WebTitleBarView extends BaseView {

    private RelativeLayout titlebarRLayout;
    private TitleBtnClickListener titleBtnClickListener;
    private FrameLayout normalTitle,searchTitle,columnTitle;
    private boolean hiddened = true;//是否隐藏搜索栏
    /**
     * Background colour applied by setTheme. It stays 0, fully transparent, until a theme outside
     * the named set replaces it with the transparent colour resource.
     */
    private int bgColor = 0;

    public WebTitleBarView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.title_bar_layout;
    }

    @Override
    protected void initView() {
        titlebarRLayout = (RelativeLayout)findViewById(R.id.rl_title_bar);
        normalTitle = (FrameLayout) findViewById(R.id.fl_normal_title);
        searchTitle = (FrameLayout) findViewById(R.id.fl_search_title);
        columnTitle = (FrameLayout) findViewById(R.id.fl_column_title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    /**
     * 标题栏WebView调用
     * @param titleViewBean
     */
    public void showTitlebar(TitleViewBean titleViewBean) {
        WebTitleBar webTitleBar = new WebTitleBar(activity);
        webTitleBar.setTitleViewBean(titleViewBean);
        webTitleBar.setTitleBtnClickListener(titleBtnClickListener);
        setTheme(titleViewBean.getTheme());
        // Clears the slot so that repeated calls replace the previous bar instead of stacking a
        // second one.
        normalTitle.removeAllViewsInLayout();
        normalTitle.addView(webTitleBar.getView());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        normalTitle.setLayoutParams(layoutParams);
        normalTitle.setVisibility(View.VISIBLE);
        searchTitle.setVisibility(View.GONE);
        columnTitle.setVisibility(View.GONE);
    }

    /**
     * 搜索栏WebView调用
     * @param searchViewBean
     */
    public void showSearchbar(SearchViewBean searchViewBean) {
        WebSearchBar webSearchBar = new WebSearchBar(activity);
        webSearchBar.setSearchViewBean(searchViewBean);
        webSearchBar.setTitleBtnClickListener(titleBtnClickListener);
        setTheme(searchViewBean.getTheme());
        // The normal and column slots keep their current visibility, so the search bar can appear
        // alongside them.
        searchTitle.removeAllViewsInLayout();
        searchTitle.addView(webSearchBar.getView());
        searchTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 栏目栏WebView调用
     * @param columnViewBean
     */
    public void showColumnbar(ColumnViewBean columnViewBean) {
        WebColumnBar webColumnBar = new WebColumnBar(activity);
        webColumnBar.setColumnViewBean(columnViewBean);
        webColumnBar.setTitleBtnClickListener(titleBtnClickListener);
        setTheme(columnViewBean.getTheme());
        columnTitle.removeAllViewsInLayout();
        columnTitle.addView(webColumnBar.getView());
        normalTitle.setVisibility(View.GONE);
        searchTitle.setVisibility(View.GONE);
        columnTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置监听
     * @param titleBtnClickListener
     */
    public void setTitleBtnClickListener(TitleBtnClickListener titleBtnClickListener) {
        // Only affects bars created later; bars already shown keep the listener they were given.
        this.titleBtnClickListener = titleBtnClickListener;
    }

    /**
     * 隐藏搜索栏
     */
    public void hidenSearchBar() {
        searchTitle.setVisibility(View.GONE);
    }
    public boolean isHiddened() {
        // Reads the slot's visibility directly, so it returns true after hidenSearchBar,
        // showTitlebar or showColumnbar.
        return searchTitle.getVisibility() == View.GONE;
    }

    /**
     * 设置主题
     * @param theme
     */
    public void setTheme(String theme) {
        // A null theme throws NullPointerException from the string switch. The five named themes
        // keep the current bgColor, and any other name sets it to the transparent colour resource
        // before it is applied.
        switch (theme) {
            case "main1":
            case "main2":
            case "red":
            case "blue":
            case "green":
                break;
            default:
                bgColor = activity.getResources().getColor(R.color.transparent);
                break;
        }
        titlebarRLayout.setBackgroundColor(bgColor);
    }

    /**
     * 设置沉浸式标题栏
     */
    public void setImmersion() {
        // Height is 50 dp plus the status bar height, and the top padding equals the status bar
        // height, so the content keeps a 50 dp band below the status bar. For example, with 50 dp
        // at 150 px and a 72 px status bar, the bar is 222 px tall, with 72 px top padding and 5
        // dp on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dpToPx(50,activity.getResources()) + ScreenUtils.getStatusBarHeight(activity));
        titlebarRLayout.setLayoutParams(layoutParams);
        titlebarRLayout.setPadding(ScreenUtils.dpToPx(5,activity.getResources()), ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(5,activity.getResources()), 0);
    }
}
