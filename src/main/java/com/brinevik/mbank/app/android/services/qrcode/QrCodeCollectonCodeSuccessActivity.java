/*
 * Shows the success screen after a QR collection payment. initData reads the amount, collection
 * account, paying account, payment time and type from the launching intent's extras and fills the
 * text views. initData and initAction use the views that initGui looks up, so initGui must run
 * before them. Going back, through the title button or the system key, sets result code 6666 and
 * then finishes, while the confirm button finishes without setting a result.
 */
package com.brinevik.mbank.app.android.services.qrcode;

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
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class QrCodeCollectonCodeSuccessActivity extends YTBaseActivity implements View.OnClickListener {

    private static final String TAG = QrCodeCollectonCodeSuccessActivity.class.getSimpleName();
    /**
     * Set from this at construction, so the activity itself serves as the context.
     */
    private Context mContext = QrCodeCollectonCodeSuccessActivity.this;

    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private TextView tv_collection_account;
    private TextView tv_payment_amount;
    private Button bt_ensure;
    private String strType;
    private String strAmount;
    private String strCollectionAccount;
    private String strPayAccount;
    private String strPaymentTime;
    private TextView tv_payment_account;
    private TextView tv_payment_time;
    private View ll_payment_time;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_collection_success;
    }

    @Override
    protected void initGui() {
        initTitle();
        findViewByIds();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The left title button, drawn from an icon-font glyph string at size 23, goes through
        // doBack just as the system back key does.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        titleBarView.setTitleText("操作成功");
        titleBarView.setTextColor(Color.WHITE);
        // Under an immersive status bar, the title bar height becomes dpToPx(50) plus the status
        // bar height, so its content sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());


    }

    public void doBack() {
        // Only back navigation returns result code 6666; the confirm button path leaves the result
        // unset.
        setResult(6666);
        finish();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    //查询布局
    public void findViewByIds() {
        tv_collection_account = findViewById(R.id.tv_collection_account);
        tv_payment_amount = findViewById(R.id.tv_payment_amount);
        tv_payment_account = findViewById(R.id.tv_payment_account);
        tv_payment_time = findViewById(R.id.tv_payment_time);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);

        ll_payment_time = findViewById(R.id.ll_payment_time);

    }

    @Override
    public void initAction() {
        bt_ensure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, every field stays null. The checks below guard only the collection
        // account and the type; the other views receive whatever was read.
        if (bundle != null) {
            strAmount = bundle.getString("strAmount");
            strCollectionAccount = bundle.getString("strCollectionAccount");
            strPayAccount = bundle.getString("strPayAccount");
            strPaymentTime = bundle.getString("strPaymentTime");
            strType = bundle.getString("strType");
        }

        if (!Common.isNullOrEmpty(strCollectionAccount)) {
            // Masks only the first character; for example "ABCD" becomes "*BCD", and a
            // one-character value becomes "*".
            String strCollectionUserNameLimit = strCollectionAccount.substring(1, strCollectionAccount.length());
            strCollectionUserNameLimit = "*" + strCollectionUserNameLimit;
            tv_collection_account.setText(strCollectionUserNameLimit);
        }

        tv_payment_amount.setText(strAmount);

        // Masking of the paying account is left to NetUtil.coverAccountNumber.
        tv_payment_account.setText(NetUtil.coverAccountNumber(activity, strPayAccount));

        tv_payment_time.setText(strPaymentTime);

        // A null or empty type, or any value other than "yinlian", keeps the time row visible.
        if (!Common.isNullOrEmpty(strType) && strType.equals("yinlian")) {
            // 银联类型不显示交易时间
            ll_payment_time.setVisibility(View.GONE);
        } else {
            ll_payment_time.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled, and it finishes without setting a result code.
        switch (v.getId()) { // 确定
            case R.id.bt_ensure:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
