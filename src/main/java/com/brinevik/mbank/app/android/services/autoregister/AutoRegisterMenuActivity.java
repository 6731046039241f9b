/*
 * Shows a menu screen with two account-option rows, tip text with highlighted words, and a
 * checkbox whose state is passed on to the next screen. Setup is split across the base-class
 * hooks. initGui builds the title bar, and initAction looks up the views and registers this
 * activity as the click listener. initData styles the tips, so it depends on the views that
 * initAction found. Tapping either row starts AutoRegisterAuthenticationActivity with a Bundle,
 * and onActivityResult closes this screen when a later screen finishes with either of two result
 * codes.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class AutoRegisterMenuActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Used as the Context that transActivity launches the next screen from.
     */
    private Context mContext = this;
    private View ll_two_account;
    private View ll_three_account;
    private TextView tv_tips_1;
    private TextView tv_tips_2;
    private TextView tv_tips_3;
    /**
     * Read only when the ll_three_account row is tapped. Its state is sent on as a string extra.
     */
    private CheckBox check;

    protected MyApplication myApplication;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_autoregister_menu;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // This application-wide field is also written by the other screens' initGui, so it holds
        // whichever screen ran initGui most recently.
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        initView();
        // Must run before the listeners are attached, because the two row fields stay null until
        // this lookup fills them.
        findViewByIds();
        ll_two_account.setOnClickListener(this);
        ll_three_account.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // All spans below use half-open character ranges. Here they mark three two-character
        // words: [0,2), [3,5) and [10,12). Index 2 is the separator between the first two words.
        SpannableString msp = new SpannableString("存款、贷款、购买投资理财产品;");
        // Passing true makes 18 a dip size rather than pixels. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge from taking the style.
        msp.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.auto_register_text_bg)),0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.auto_register_text_bg)),3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new AbsoluteSizeSpan(18, true), 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.auto_register_text_bg)),10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same SpannableString object is also given to tv_tips_3 below, so both views show
        // identical text and styling.
        tv_tips_1.setText(msp);
        
        tv_tips_3.setText(msp);

        // This 22-character string gets three highlighted words at [5,7), [8,10) and [19,21). The
        // last range stops just before the closing full stop at index 21.
        SpannableString msp2 = new SpannableString("限定金额的消费和缴费支付、与绑定账户的转账。");
        msp2.setSpan(new AbsoluteSizeSpan(18, true), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.auto_register_text_bg)),5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp2.setSpan(new AbsoluteSizeSpan(18, true), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.auto_register_text_bg)),8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        msp2.setSpan(new AbsoluteSizeSpan(18, true), 19, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.auto_register_text_bg)),19, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips_2.setText(msp2);

    }

    public void findViewByIds() {
        ll_two_account = (View) findViewById(R.id.ll_two_account);
        ll_three_account = (View) findViewById(R.id.ll_three_account);
        tv_tips_1 = (TextView) findViewById(R.id.tv_tips_1);
        tv_tips_2 = (TextView) findViewById(R.id.tv_tips_2);
        tv_tips_3 = (TextView) findViewById(R.id.tv_tips_3);
        check = (CheckBox) findViewById(R.id.check);

    }
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        // The title bar is built in code and placed inside the ll_main_title_bar container from
        // the layout. Its back button only finishes this screen.
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("开通电子账户");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar covers the status bar, so its height becomes 50 dp
            // converted to pixels plus the status-bar height.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F,
                    (activity.getResources())) + ScreenUtils.getStatusBarHeight(activity);

        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());

    }

    private void initView() {

    }
    @Override
    public void onClick(View v) {

        // Only the two row ids are handled. Clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.ll_two_account:
                Bundle two = new Bundle();
                // Both rows put the same "flag" value. Only the ll_three_account branch adds the
                // checkbox state.
                two.putString("flag", "three");
                transActivity(mContext, AutoRegisterAuthenticationActivity.class, two);
                break;

            case R.id.ll_three_account:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "three");
                if (check.isChecked()) {
                    // The checkbox state is stored as the string "true" or "false", not as a
                    // boolean, so the receiving screen must read it with getString.
                    bundle.putString("isChecked", "true");
                } else {
                    bundle.putString("isChecked", "false");
                }

                transActivity(mContext, AutoRegisterAuthenticationActivity.class, bundle);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the finishing result codes back down the activity stack
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        }
        else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }


}
