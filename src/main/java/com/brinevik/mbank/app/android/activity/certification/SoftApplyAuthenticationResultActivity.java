/*
 * Confirms a successful soft-certificate operation, choosing its texts from the "errorState"
 * extra. "证书即将过期" shows an update-success message and "无证书" shows an opened message; any other
 * value leaves the layout's own texts. The bottom button and the hardware back key both go through
 * reLogin, which returns 2222 with isNeedReLogin=true. The title-bar arrow only finishes, without
 * setting a result.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

/**
 * 软证书操做结果页
 */
public class SoftApplyAuthenticationResultActivity extends YTBaseActivity implements View.OnClickListener {
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;


    private TextView subTitle;
    private TextView content;

    private Button backHome;

    private String errorState;
    private Context mContext = this;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
           reLogin();
        }
    }

    /**
     * The progress activity forwards code 2222 and this intent to its own caller, so the flag
     * reaches whoever started issuance.
     */
    private void reLogin(){
        Intent intent = new Intent();
        intent.putExtra("isNeedReLogin",true);
        setResult(2222,intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Handles back like the button, so a result is always returned on back; returning true
        // suppresses the default back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            reLogin();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_apply_result;
    }

    @Override
    protected void initGui() {
        subTitle = (TextView) findViewById(R.id.subTitle);
        content = (TextView) findViewById(R.id.content);
        backHome = (Button) findViewById(R.id.btn_back);
        backHome.setOnClickListener(this);
        initTitle();
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        errorState = getIntent().getStringExtra("errorState");
        NetUtil.log("errorState = " + errorState);

        // The progress activity launches this page with "无证书", so after a new issuance the second
        // branch applies.
        if ("证书即将过期".equals(errorState)) {
            subTitle.setText("更新成功");
            content.setText("您的账号已成功更新证书保护服务。");
        }else if("无证书".equals(errorState)){
            subTitle.setText("已成功开通");
            content.setText("您已开通软证书，您的软证书密码与交易密码一致，请您妥善保存。");
        }
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = (new TitleBarView(activity));
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("操作成功");
        titleBarView.setTextColor(Color.WHITE);

        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }


}
