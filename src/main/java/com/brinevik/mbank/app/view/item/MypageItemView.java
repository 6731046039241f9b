/*
 * 我的-设置 menu row, built the same way as MyWalletView but inflated from the settings item layout. A
 * DynamicMenuVo supplies the icon resource id, the name and the description. The caller's flag
 * controls the divider. initView binds and sizes the views before the constructor's setters fill
 * them. A tap on the whole row passes the menu entry to the ItemCallBack.
 */
package com.brinevik.mbank.app.view.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.fragment.fragment.my.MyPageLightStyleFragment;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.utils.StringUtil;

/**
 * 我的-设置页面item
 */
public class MypageItemView extends BaseView {


    private ImageView ivIcon;
    private TextView tvItemName;
    private TextView tvItemDesc;
    private ImageView ivDividingLine;
    private IconTextView ivToto;
    /**
     * Set after super returns, and read by the tap lambda only when a click happens, so the later
     * assignment of menuVo and callBack is still seen by a listener attached during base
     * construction.
     */
    private DynamicMenuVo menuVo;
    private MyPageLightStyleFragment.ItemCallBack callBack;

    public MypageItemView(Activity acitivity, DynamicMenuVo dynamicMenuVo, MyPageLightStyleFragment.ItemCallBack callBack,boolean show) {
        super(acitivity);
        this.menuVo = dynamicMenuVo;
        this.callBack = callBack;
        setIvIcon(menuVo.getResourcesId());
        setTvItemName(menuVo.getMENU_NAME());
        setTvItemDesc(menuVo.getMENU_DESCRIBE());
        setIvDividingLine(show);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.adapter_mypage_setting_item;
    }

    @Override
    protected void initView() {
        ivIcon =  findViewById(R.id.iv_icon);
        tvItemName = findViewById(R.id.tv_item_name);
        tvItemDesc = findViewById(R.id.tv_item_desc);
        ivToto = findViewById(R.id.iv_toto);
        ivDividingLine = findViewById(R.id.iv_dividing_line);
        //图标尺寸
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(44), (int) ResolutionManager.getInstance().getSize(44));
        // Every size here goes through ResolutionManager.getSize and is truncated to int. The icon
        // is 44 square, with margins of 35 left, 38 top, 45 right and 38 bottom. These
        // LinearLayout params apply only when the icon's parent is a LinearLayout.
        layoutParams.setMargins((int) ResolutionManager.getInstance().getSize(35), (int) ResolutionManager.getInstance().getSize(38), (int) ResolutionManager.getInstance().getSize(45), (int) ResolutionManager.getInstance().getSize(38));
        ivIcon.setLayoutParams(layoutParams);

        ivToto.setPadding(0,0,(int) ResolutionManager.getInstance().getSize(35),0);
        // The divider is inset 125 on the left, just past 35 + 44 + 45 = 124 for the icon and its
        // margins, and 30 on the right.
        ivDividingLine.setPadding((int) ResolutionManager.getInstance().getSize(125),0,(int) ResolutionManager.getInstance().getSize(30),0);

    }


    @Override
    protected void initData() {
        viewRoot.setOnClickListener(v -> {
            // Both guards must pass before the menu entry is handed back. The activity must not be
            // finishing, and a callback must have been given.
            if (!activity.isFinishing()) {
                if (callBack != null) {
                    callBack.onCallBack(menuVo);
                }
            }
        });
    }

    @Override
    protected void initAction() {

    }

    public void setIvIcon(int ivIcon) {
        this.ivIcon.setImageResource(ivIcon);
    }

    public void setTvItemName(String tvItemName) {
        this.tvItemName.setText(tvItemName);
    }

    public void setTvItemDesc(String tvItemDesc) {
        this.tvItemDesc.setText(tvItemDesc);
        // Text is set first and the view is then set to GONE if StringUtil.isEmpty says the
        // description is empty.
        if (StringUtil.isEmpty(tvItemDesc)){
            this.tvItemDesc.setVisibility(View.GONE);
        }
    }

    public void setIvToto(String ivToto) {
        this.ivToto.setText(ivToto);
    }


    public void setIvDividingLine(boolean bool) {
        // GONE rather than INVISIBLE, so a hidden divider does not reserve height.
        ivDividingLine.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

}
