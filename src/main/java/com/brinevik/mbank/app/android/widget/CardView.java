/*
 * Card widget that inflates card_layout and scales its size, paddings and margins from a
 * 750-unit-wide design to the real screen width. All text fields start hidden; setCardBean makes
 * them visible and fills them from the bean.
 */
package com.brinevik.mbank.app.android.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.CardBean;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.utils.StringUtil;

/**
 * 卡片view
 */
public class CardView extends BaseView {

    private float proportion = 0;

    private RelativeLayout cardRlayout;
    private TextView cardType;
    private TextView cardDef;
    private TextView cardNo;
    private TextView used;
    private TextView balanceTv;

    private CardBean cardBean;

    public CardView(Activity acitivity) {
        super(acitivity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.card_layout;
    }

    @Override
    protected void initView() {
        // The ratio maps design units to pixels; on a 1080-pixel-wide screen it is 1.44.
        proportion = (float) ScreenUtils.getScreenWidth(activity) / 750;
        cardRlayout = (RelativeLayout) findViewById(R.id.rl_card_layout);

        cardType = (TextView) findViewById(R.id.tv_card_type);
        cardDef = (TextView) findViewById(R.id.tv_card_def);
        cardNo = (TextView) findViewById(R.id.tv_card_no);
        used = (TextView) findViewById(R.id.tv_used);
        balanceTv = (TextView) findViewById(R.id.tv_balance);

        //隐藏
        hiddenViews();

        // Card box of 566×384 design units keeps its aspect ratio at any width; at ratio 1.44 it
        // becomes 815×552 pixels after int truncation.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) (566 * proportion), (int) (384 * proportion));
        cardRlayout.setLayoutParams(rp);
        //卡类型
        cardType.setPadding((int) (70 * proportion), (int) (60 * proportion), 0, 0);
        //是否默认
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of 60 matches the card type's top padding, and the right margin of 70
        // mirrors the left padding used by the other texts.
        lp.setMargins(0, (int) (60 * proportion), (int) (70 * proportion), 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cardDef.setLayoutParams(lp);
        //卡号
        cardNo.setPadding((int) (70 * proportion), (int) (20 * proportion), 0, 0);
        //可用余额
        used.setPadding((int) (70 * proportion), (int) (20 * proportion), 0, 0);
        //余额
        balanceTv.setPadding((int) (70 * proportion), (int) (5 * proportion), 0, 0);
    }

    /**
     * Hides all five text views, so an empty card shows only its background until data arrives.
     */
    private void hiddenViews() {
        cardDef.setVisibility(View.GONE);
        cardType.setVisibility(View.GONE);
        cardNo.setVisibility(View.GONE);
        used.setVisibility(View.GONE);
        balanceTv.setVisibility(View.GONE);
    }

    private void showViews() {
        cardDef.setVisibility(View.VISIBLE);
        cardType.setVisibility(View.VISIBLE);
        cardNo.setVisibility(View.VISIBLE);
        used.setVisibility(View.VISIBLE);
        balanceTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    /**
     * A null bean is stored but leaves the views as they are, whether hidden or showing earlier
     * data.
     */
    public void setCardBean(CardBean cardBean) {
        this.cardBean = cardBean;
        if (cardBean != null) {
            showViews();
            // All views are shown first and then only the default label is hidden again when its
            // text is empty; the text is still set.
            if (StringUtil.isEmpty(cardBean.getCARD_DEF())) {
                cardDef.setVisibility(View.GONE);
            }
            cardDef.setText(cardBean.getCARD_DEF());
            cardType.setText(cardBean.getCARD_TYPE());
            cardNo.setText(cardBean.getCARD_NO());
            // The used view is made visible but gets no text here, so it keeps whatever text the
            // layout gives it.
            balanceTv.setText(cardBean.getCARD_BALABCE());
        }
    }
}
