/*
 * Shows a completion screen that displays a payment amount, collection account and payment account
 * passed in through the launching intent's extras. initGui builds the title bar and looks up the
 * text views, and initData fills those views from the extras. initData therefore relies on initGui
 * having already run, because it writes into view fields that only findViewByIds assigns.
 */
package com.brinevik.mbank.app.android.services.ofei;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class OfeiSuccessActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = OfeiSuccessActivity.class.getSimpleName();
    private Context mContext = this;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private TextView tv_payment_amount;
    private TextView tv_collection_account;
    private TextView tv_payment_account;
    private TextView tv_payment_time;
    private Button bt_ensure;
    private String strAmount;
    private String strCollectionAccount;
    private String strPaymentAccount;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_collection_success;
    }

    /**
     * The title bar is built first and the views are resolved second, so every view field is set
     * before initAction or initData touch it.
     */
    @Override
    protected void initGui() {
        initTitle();
        findViewByIds();
    }

    /**
     * Builds the title bar in code and attaches it to the layout's title container; its back
     * button closes this screen.
     */
    private void initTitle() {

        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("操作成功");
        titleBarView.setTextColor(Color.WHITE);

        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();                                                       //设置沉浸式或全面屏
            // In immersive mode the container grows to 50dp converted to pixels plus the status
            // bar height. For example, at a density of 3 that is 150px plus the status bar, so the
            // bar's content sits below the status bar instead of under it.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }


    /**
     * Caches the views that initData and initAction use; each id must exist in the layout returned
     * by getContentLayout, or the field is left null.
     */
    public void findViewByIds() {
        tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
        tv_payment_amount = (TextView) findViewById(R.id.tv_payment_amount);
        tv_payment_account = (TextView) findViewById(R.id.tv_payment_account);
        tv_payment_time = (TextView) findViewById(R.id.tv_payment_time);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);

    }

    @Override
    public void initAction() {
        // Button clicks are routed to this activity's onClick.
        bt_ensure.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // With no extras, the three string fields keep their default null and are passed to
        // setText unchanged.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // These keys must match the ones the launching screen put into the intent, or the
            // matching field reads as null.
            strAmount = bundle.getString("strAmount");
            strCollectionAccount = bundle.getString("strCollectionAccount");
            strPaymentAccount = bundle.getString("strPaymentAccount");

        }


        tv_collection_account.setText(strCollectionAccount);
        tv_payment_amount.setText(strAmount);
        tv_payment_account.setText(strPaymentAccount);
        tv_payment_time.setText("2018-11-22");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:

                break;
        }
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    public void finish() {
        super.finish();
    }

}
