/*
 * 安全设置 row with an icon and a label. A tap on the row passes its url string to a
 * ViewClickCallback. The six-argument constructor stores its values, sets the divider and then, in
 * setParams, applies the icon, the label and the tap listener. The five-argument form does the
 * same with the divider shown. The one-argument constructor only runs base construction, so it
 * applies no icon, no label and no tap handling.
 */
package com.brinevik.mbank.app.view.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.view.item.callback.ViewClickCallback;

/**
 * 安全设置item点击项公共View
 */
public class SafeItemNormalView extends BaseView {
    private static final String TAG = SafeItemNormalView.class.getSimpleName();
    private RelativeLayout rlSettingItem;
    private ImageView ivSettingIcon;
    private TextView tvSettingName;
    private IconTextView ivSettingGoto;
    private ImageView ivDividingLine;
    private Activity acitivity;
    private String name;
    private String url;
    private int icon;
    private ViewClickCallback clickListener;
    private boolean showLine = true;
    private TextView tv_icon_left;

    public SafeItemNormalView(Activity acitivity) {
        super(acitivity);
    }

    public SafeItemNormalView(Activity acitivity, int icon, String name, String url, ViewClickCallback clickListener) {
        this(acitivity, icon, name, url, clickListener, true);
    }

    public SafeItemNormalView(Activity acitivity, int icon, String name, String url, ViewClickCallback clickListener, boolean showLine) {
        super(acitivity);
        // These assignments happen after super, so setParams must come after them to see the icon,
        // the name and the listener.
        this.acitivity = acitivity;
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.clickListener = clickListener;
        isShowLine(showLine);
        setParams();
    }

    private void setParams() {
        ivSettingIcon.setImageResource(icon);
        tvSettingName.setText(name);
        // The listener reads clickListener and url when the tap happens. A null callback makes
        // taps do nothing, and a null url is passed through as it is.
        rlSettingItem.setOnClickListener((View view) -> {
            if (clickListener != null)
                clickListener.callback(url);
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_safe_setting_normal_layout;
    }

    @Override
    protected void initView() {
        rlSettingItem = findViewById(R.id.rl_setting_item);
        ivSettingIcon = findViewById(R.id.iv_setting_icon);
        tvSettingName = findViewById(R.id.tv_item_name);
        tv_icon_left = findViewById(R.id.tv_icon_left);
        ivSettingGoto = findViewById(R.id.iv_setting_goto);
        ivDividingLine = findViewById(R.id.iv_dividing_line);
    }

    @Override
    protected void initData() {
        // Fixes the row height to getSize(90) cast to int, with the width matching the parent.
        // RelativeLayout params apply only if the row's parent is a RelativeLayout.
        rlSettingItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResolutionManager.getInstance().getSize(90)));
    }

    @Override
    protected void initAction() {

    }

    /**
     * Gives callers the left-side text view to fill or restyle, since this class never writes to
     * it.
     */
    public TextView getIconLeftText(){
        return tv_icon_left;
    }

    public void isShow(boolean bool) {
        // Hides the whole row through the root view, not just the divider, and GONE leaves no gap
        // in the list.
        viewRoot.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

    public void isShowLine(boolean bool) {
        // Called from the constructor with the showLine argument, so callers can also change the
        // divider later.
        ivDividingLine.setVisibility(bool ? View.VISIBLE : View.GONE);
    }
}
