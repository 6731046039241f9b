/*
 * 我的页面 menu row built from a DynamicMenuVo: an icon resource, a name, an optional description and
 * a divider that the caller turns on or off. initView looks up the views and sizes the icon, arrow
 * padding and divider padding through ResolutionManager. The constructor then fills them from the
 * menu entry, so those views must exist by the time it runs. A tap on the whole row hands the same
 * menu entry back through the ItemCallBack.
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
 * 我的页面item
 */
public class MyWalletView extends BaseView {


    private ImageView ivIcon;
    private TextView tvItemName;
    private TextView tvItemDesc;
    private ImageView ivDividingLine;
    private IconTextView ivToto;
    /**
     * Assigned only after the base constructor returns, but the click lambda in initData reads
     * menuVo and callBack when the tap happens, so it sees these values even if the listener was
     * attached earlier.
     */
    private DynamicMenuVo menuVo;
    private MyPageLightStyleFragment.ItemCallBack callBack;

    public MyWalletView(Activity acitivity, DynamicMenuVo dynamicMenuVo, MyPageLightStyleFragment.ItemCallBack callBack,boolean show) {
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
        return R.layout.adapter_my_wallet_item;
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
        // The icon is a square of getSize(44), with margins of left 35, top 38, right 45 and
        // bottom 38 passed through getSize and cast to int. LinearLayout params take effect only
        // if the icon's parent is a LinearLayout.
        layoutParams.setMargins((int) ResolutionManager.getInstance().getSize(35), (int) ResolutionManager.getInstance().getSize(38), (int) ResolutionManager.getInstance().getSize(45), (int) ResolutionManager.getInstance().getSize(38));
        ivIcon.setLayoutParams(layoutParams);

        // The divider's left padding of 125 is one unit more than the icon's left margin, width
        // and right margin together (35 + 44 + 45 = 124). Its right padding is 30, while the arrow
        // keeps 35 on its right.
        ivToto.setPadding(0,0,(int) ResolutionManager.getInstance().getSize(35),0);
        ivDividingLine.setPadding((int) ResolutionManager.getInstance().getSize(125),0,(int) ResolutionManager.getInstance().getSize(30),0);

    }


    @Override
    protected void initData() {
        viewRoot.setOnClickListener(v -> {
            // Taps that arrive once the activity is finishing are dropped, and a null callback
            // makes the row inert.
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
        // When StringUtil.isEmpty reports the description empty, the view is set to GONE, so the
        // name row takes no extra height for it.
        if (StringUtil.isEmpty(tvItemDesc)){
            this.tvItemDesc.setVisibility(View.GONE);
        }
    }

    public void setIvToto(String ivToto) {
        this.ivToto.setText(ivToto);
    }


    public void setIvDividingLine(boolean bool) {
        // true shows the divider, and false sets GONE so it takes no space.
        ivDividingLine.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

}
