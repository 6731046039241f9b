/*
 * Shows one key and value row of a details page, with an optional divider line. The constructor
 * fills the key text, the value text and the divider visibility right after the base constructor
 * returns. The three views found in initView must therefore already be bound when those setters
 * run.
 */
package com.brinevik.mbank.app.view.item;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;

/**
 * 详情页键值item
 */
public class DetailsItemView extends BaseView {


    /**
     * Bound in initView and used by the constructor right after super, so these view fields must
     * keep no initializer, since an initializer would run after the base constructor and overwrite
     * them.
     */
    private TextView tvItemKeyName;
    private TextView tvItemValue;
    private View line;

    public DetailsItemView(Activity acitivity, String itemKey, String itemValue,boolean isshow) {
        super(acitivity);
        setTvItemKeyName(itemKey);
        setTvItemValue(itemValue);
        setLine(isshow);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_details_item_layout;
    }

    @Override
    protected void initView() {
        tvItemKeyName = findViewById(R.id.tv_item_key_name);
        tvItemValue = findViewById(R.id.tv_item_value);
        line = findViewById(R.id.line);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    public void setTvItemKeyName(String tvItemKeyName) {
        this.tvItemKeyName.setText(tvItemKeyName);
    }
    public void setTvItemValue(String tvItemValue) {
        this.tvItemValue.setText(tvItemValue);
    }
    public void setLine(boolean isshow) {
        // false uses GONE, so the divider is taken out of the layout and leaves no empty gap.
        line.setVisibility(isshow?View.VISIBLE:View.GONE);
    }

}
