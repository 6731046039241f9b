/*
 * 安全设置 row with an icon, a label and a SwitchButton, set up in one of two modes by the constructor
 * used: it reacts to checked-state changes or to clicks on the switch. Each listener constructor
 * stores its listener and values after base construction and then calls setParams. setParams
 * registers both listener fields on the switch. setCheck, getCheck, setLineShow and isShow let the
 * owning screen drive the switch and visibility afterwards.
 */
package com.brinevik.mbank.app.view.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.widget.switchbutton.SwitchButton;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;

/**
 * 安全设置item开关项公共View
 */
public class SafeItemOpenView extends BaseView {
    private RelativeLayout rlItemOpen;
    private ImageView ivIcon;
    private TextView tvItemName;
    private SwitchButton cbOpen;
    private ImageView ivDividingLine;
    private int icon;
    private String name;

    /**
     * Each listener constructor sets at most one of these two fields. The other stays null, and
     * the one-argument constructor leaves both null.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnClickListener checkedOnClickListener;

    public SafeItemOpenView(Activity acitivity, CompoundButton.OnCheckedChangeListener checkedChangeListener, int icon, String name) {
        super(acitivity);
        this.checkedChangeListener = checkedChangeListener;
        this.icon = icon;
        this.name = name;
        setParams();
    }

    public SafeItemOpenView(Activity acitivity, View.OnClickListener checkedOnClickListener, int icon, String name) {
        super(acitivity);
        this.checkedOnClickListener = checkedOnClickListener;
        this.icon = icon;
        this.name = name;
        setParams();
    }

    private void setParams() {
        ivIcon.setImageResource(icon);
        tvItemName.setText(name);
        // Both are registered on every call, and whichever listener the constructor did not
        // receive is passed as null.
        cbOpen.setOnCheckedChangeListener(checkedChangeListener);
        cbOpen.setOnClickListener(checkedOnClickListener);
    }

    /**
     * setParams is not called here, so the icon, the label and both switch listeners are not
     * applied by this class.
     */
    public SafeItemOpenView(Activity acitivity) {
        super(acitivity);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.item_safe_setting_open_layout;
    }

    @Override
    protected void initView() {
        rlItemOpen = findViewById(R.id.rl_item_open);
        ivIcon = findViewById(R.id.iv_icon);
        tvItemName = findViewById(R.id.tv_item_name);
        cbOpen = findViewById(R.id.cb_open);
        ivDividingLine = findViewById(R.id.iv_dividing_line);
    }

    @Override
    protected void initData() {
        rlItemOpen.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResolutionManager.getInstance().getSize(90)));
    }

    public void setLineShow(boolean isShow) {
        // findViewById returns null when the id is absent, so this guard turns the call into a
        // no-op in that case.
        if (ivDividingLine != null) {
            if (isShow) {
                ivDividingLine.setVisibility(View.VISIBLE);
            } else {
                ivDividingLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initAction() {
    }

    /**
     * Reads and writes go straight to the switch with no cached copy, so getCheck reports the
     * switch's current state.
     */
    public void setCheck(boolean bool) {
        cbOpen.setChecked(bool);
    }

    public boolean getCheck() {
        return cbOpen.isChecked();
    }



    public void isShow(boolean bool) {
        // Hides the whole row through the root view with GONE, so it takes no space in the list.
        viewRoot.setVisibility(bool ? View.VISIBLE : View.GONE);
    }
}
