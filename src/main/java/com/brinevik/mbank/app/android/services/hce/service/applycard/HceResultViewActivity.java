/*
 * Shows the outcome of an HCE card application. The caller puts a Bundle under the "bundle" extra
 * that holds the card number, the physical card's number, a debit flag and the amount, and
 * initData writes these into four text views. initAction must have found those views through
 * findViewByIds before initData fills them. While the screen is visible, a broadcast receiver is
 * registered for the NOTIFY_HCE_DATA action, from onStart until onStop. The return button and the
 * title bar's back arrow both just close the screen, and result codes 2222 or 6666 from a launched
 * screen are forwarded to the caller.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class HceResultViewActivity extends YTBaseActivity implements View.OnClickListener {
    protected MyApplication myApplication;
    private Context mContext = this;

    private TextView tv_account;//银行卡号
    /**
     * Holds the physical card number, shown next to the HCE card number.
     */
    private TextView tv_account_entity;//银行卡号

    private TextView tv_bank_name_type;//银行卡类型

    private TextView tv_pay_amount;//钱数

    private Button bt_ensure; //返回

    @Override
    protected int getContentLayout() {
        return R.layout.activity_hce_result;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Stores this screen as the current activity on the shared application object.
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        initView();
        findViewByIds();

    }

    @Override//显示主体内容数据
    public void initData() {
        Intent intent = getIntent();
        // The data is read from a Bundle nested under the "bundle" key, not from the intent's
        // top-level extras; if that Bundle is missing, the views keep their layout text.
        Bundle bundles = intent.getBundleExtra("bundle");//拿到Bundle包
        if (bundles != null) {
            // A missing "isDebit" key reads as false, so the card is then labelled 信用卡.
            boolean isDebit = bundles.getBoolean("isDebit");
            String amount = bundles.getString("amount");
            String cardId = bundles.getString("card");
            String strEntityAccout = bundles.getString("pan");
            // The card number is passed through NetUtil.coverAccountNumber before it is shown,
            // while the physical card number below is shown as received.
            tv_account.setText(NetUtil.coverAccountNumber(activity, cardId));
            // A missing "pan" is joined into the text as "null".
            tv_account_entity.setText("（实体卡 " + strEntityAccout + ")");
            if (isDebit) {
                tv_bank_name_type.setText("储蓄卡");
            } else {
                tv_bank_name_type.setText("信用卡");
            }

            // A missing amount is likewise shown as "¥null".
            tv_pay_amount.setText("¥" + amount);
        }
    }


    public void findViewByIds() {
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account_entity = (TextView) findViewById(R.id.tv_account_entity);
        tv_bank_name_type = (TextView) findViewById(R.id.tv_bank_name_type);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        bt_ensure.setOnClickListener(this);
    }

    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("云闪付");
        titleBarView.setTextColor(Color.WHITE);
        // 适配沉浸式状态栏
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // 50 dp plus the status bar height, so the title content sits below the status bar.
            llMainTitleBar.getLayoutParams().height =
                    ScreenUtils.dpToPx(50, activity.getResources()) +
                            ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_ensure: //数字版本按钮
                finish();
                break;
        }
    }

    // 新建一个广播接收器
    final BroadcastReceiver hceNotificationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Set up hceNotificationsReceiver to receive HCE status from the service
        IntentFilter hceNotificationsFilter = new IntentFilter();
        hceNotificationsFilter.addAction("your.hce.app.action.NOTIFY_HCE_DATA");
        // Registration here is paired with onStop, so each visible period has exactly one
        // registration.
        registerReceiver(hceNotificationsReceiver, hceNotificationsFilter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must match the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(hceNotificationsReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 are passed on to the caller
        if (resultCode == 2222) {
            setResult(2222);
            finish();

        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }


}
