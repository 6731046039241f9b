/*
 * Builds the plain title bar from a TitleViewBean. setTitleViewBean applies the theme, fills the
 * left and right icon-button rows through the inherited addIconBtn, sets the centre title text and
 * colour, and stretches the bar container to fill its parent. The left and right buttons follow
 * the same rules as in the column bar.
 */
package com.brinevik.mbank.app.view.title.web;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.view.title.TitleBarbaseView;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.utils.StringUtil;

/**
 * @Title: WebTitleBar
 * @Package: com.brinevik.mbank.app.view.title.web
 * @Description: 普通标题栏
 */
public class WebTitleBar extends TitleBarbaseView {

    private TextView titleView;
    private RelativeLayout searchRl;
    private TitleViewBean titleViewBean;
    private LinearLayout leftBtnLLayout, rightBtnLLayout;

    public WebTitleBar(Activity activity) {
        super(activity);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.web_title_bar_layout;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tvTopTextTitle);
        leftBtnLLayout = (LinearLayout) findViewById(R.id.ll_left_btns);
        rightBtnLLayout = (LinearLayout) findViewById(R.id.ll_right_btns);
        searchRl = (RelativeLayout) findViewById(R.id.rl_title_bar);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }
    /**
     * 初始化默认标题栏
     *
     * @param titleViewBean
     */
    public void setTitleViewBean(TitleViewBean titleViewBean) {
        this.titleViewBean = titleViewBean;
        //设置主题
        setTheme(titleViewBean.getTheme());
        //添加左侧按钮
        for (int i = 0; i < titleViewBean.getLeftButton().size(); i++) {
            if (titleViewBean.getLeftButton().get(i).getExist()) {
                addIconBtn(leftBtnLLayout, titleViewBean.getLeftButton().get(i));
            }
        }
        //添加右侧按钮
        for (int i = titleViewBean.getRightButton().size() - 1; i >= 0; i--) {
            addIconBtn(rightBtnLLayout, titleViewBean.getRightButton().get(i));
        }
        //默认标题
        if (StringUtil.isNotEmpty(titleViewBean.getTitle())) {
            titleView.setText(titleViewBean.getTitle());
            titleView.setTextColor(textColor);
        }
        // Replaces the size from the layout file so the container fills its parent in both
        // directions.
        searchRl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void updateTextColor(int text_color) {

    }

    @Override
    public void updateBgColor(int bg_clor) {
    }

    @Override
    public void setTextColor(int textColor) {

    }

    @Override
    public void setBgColor(int bgColor) {

    }

    @Override
    public void setBgImage(int imageResources) {

    }
}
