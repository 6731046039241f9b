/*
 * Builds a tabbed title bar from a ColumnViewBean. setColumnViewBean applies the theme, fills the
 * left and right icon-button rows through the inherited addIconBtn, and creates one RadioButton
 * per item inside the RadioGroup. Each tab click sends a JavaScript call string to the inherited
 * titleBtnClickListener and then marks only that tab checked through changeChecked. The radioBtns
 * list holds the tabs in creation order, so an item's index in getItems() is the index
 * changeChecked uses. getBgDrawable supplies each tab's background, which is white when the tab is
 * checked and transparent otherwise.
 */
package com.brinevik.mbank.app.view.title.web;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.widget.DrawableButton;
import com.brinevik.mbank.app.view.title.TitleBarbaseView;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: WebColumnBar
 * @Package: com.brinevik.mbank.app.view.title.web
 * @Description: 栏目标题栏
 */
public class WebColumnBar extends TitleBarbaseView {

    private RadioGroup titleRg;
    private RelativeLayout columnBarRLayout;
    private LinearLayout leftBtnLayout;
    private LinearLayout rightBtnLayout;
    /**
     * Tabs in the same order as the items list; changeChecked walks it by index.
     */
    private List<RadioButton> radioBtns = new ArrayList<>();
    private Resources resources;
    private ColumnViewBean columnViewBean;

    public WebColumnBar(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.web_column_bar_layout;
    }

    @Override
    protected void initView() {
        columnBarRLayout = (RelativeLayout) findViewById(R.id.rl_column_bar);
        leftBtnLayout = (LinearLayout) findViewById(R.id.ll_left_btns);
        rightBtnLayout = (LinearLayout) findViewById(R.id.ll_right_btns);
        titleRg = (RadioGroup) findViewById(R.id.rg_title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    /**
     * 设置栏目栏数据
     *
     * @param columnViewBean
     */
    public void setColumnViewBean(final ColumnViewBean columnViewBean) {
        this.columnViewBean = columnViewBean;
        //设置主题
        setTheme(columnViewBean.getTheme());
        //添加左侧按钮
        for (int i = 0; i < columnViewBean.getLeftButton().size(); i++) {
            if (columnViewBean.getLeftButton().get(i).getExist()) {
                addIconBtn(leftBtnLayout, columnViewBean.getLeftButton().get(i));
            }
        }
        //添加右侧按钮
        for (int i = columnViewBean.getRightButton().size() - 1; i >= 0; i--) {
            addIconBtn(rightBtnLayout, columnViewBean.getRightButton().get(i));
        }
        //设置标题Group
        final List<ColumnViewBean.ListBean> list = columnViewBean.getItems();
        resources = activity.getResources();
        for (int i = 0; i < list.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            RadioGroup.LayoutParams layoutParams;
            // A null button drawable removes the radio circle, leaving only the text and the state
            // background.
            radioButton.setButtonDrawable(null);
            radioButton.setTextSize(16);
            radioButton.setGravity(Gravity.CENTER);
            layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            // Every tab but the last gets a 60-pixel right margin; with three items, tabs 0 and 1
            // get it and tab 2 does not.
            if (i != list.size() - 1) {
                layoutParams.setMargins(0, 0, 60, 0);
            }
            radioButton.setLayoutParams(layoutParams);
            radioButton.setBackgroundDrawable(getBgDrawable());
            radioButton.setTextColor(resources.getColorStateList(R.color.setting_ip_rb_text_color));
            radioButton.setChecked(list.get(i).isFocus());
            radioBtns.add(radioButton);
            radioButton.setText(list.get(i).getTitle());
            // The index is copied into an effectively final local so the click lambda can capture
            // it.
            final int finalI = i;
            radioButton.setOnClickListener(v -> {
                    JsCallBackBean jsCallBackBean = new JsCallBackBean();
                    jsCallBackBean.setExit(false);
                    // Builds a call expression from the item's callback name and title; for
                    // example, callback "onTab" and title "News" give onTab('News').
                    jsCallBackBean.setCallback(list.get(finalI).getCallback() + "('" + list.get(finalI).getTitle() + "')");
                    titleBtnClickListener.onTitleBtnClick(jsCallBackBean);
                    // Sets the clicked tab checked and every other tab in radioBtns unchecked.
                    changeChecked(finalI);
            });
            titleRg.addView(radioButton);
        }
    }

    /**
     * 标签切换
     *
     * @param item
     */
    public void changeChecked(int item) {
        // An index outside 0..size-1 leaves every tab unchecked, because no i matches it.
        for (int i = 0; i < radioBtns.size(); i++) {
            if (i == item) {
                radioBtns.get(i).setChecked(true);
            } else {
                radioBtns.get(i).setChecked(false);
            }
        }
    }

    //选中效果
    public Drawable getBgDrawable() {
        // Each call builds a new pair of drawables and a new StateListDrawable, so every tab gets
        // its own instance.
        Drawable drawable_bg_true = new DrawableButton(0, Color.WHITE);
        Drawable drawable_bg_false = new DrawableButton(0, Color.TRANSPARENT);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, drawable_bg_true);
        // The empty state set matches any state, so it must come after the checked entry.
        // StateListDrawable uses the first entry that matches, and reversing the order would leave
        // a checked tab transparent.
        drawable.addState(new int[]{}, drawable_bg_false);
        return drawable;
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
