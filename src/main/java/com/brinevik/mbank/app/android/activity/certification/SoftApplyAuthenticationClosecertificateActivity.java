/*
 * Shows a fixed confirmation that the soft certificate was closed. It builds a custom title bar
 * and fills two text views with constant texts. The incoming "errorState" extra is only logged, so
 * callers see the same screen whatever they pass. Both the bottom button and the title-bar arrow
 * simply finish the activity without setting a result.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.graphics.Color;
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
 * 软证书关闭说明结果页
 */
public class SoftApplyAuthenticationClosecertificateActivity extends YTBaseActivity implements View.OnClickListener {
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    private TextView subTitle;
    private TextView content;

    private Button backHome;

    /**
     * Read from the launching intent in initData and written to the log; it never changes the
     * displayed text.
     */
    private String errorState;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_apply_authentication_closecertificate;
    }

    @Override
    protected void initGui() {
        subTitle = (TextView) findViewById(R.id.subTitle);
        content = (TextView) findViewById(R.id.content);
        backHome = (Button) findViewById(R.id.btn_back);
        backHome.setOnClickListener(this);
        initTitle();
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = (new TitleBarView(activity));
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("软证书关闭");
        titleBarView.setTextColor(Color.WHITE);

        // With an immersive status bar, the title container's height becomes 50dp plus the
        // status-bar height, so the bar's content sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        errorState = getIntent().getStringExtra("errorState");
        NetUtil.log("errorState = " + errorState);
        subTitle.setText("已成功关闭");
        content.setText("软证书已关闭成功");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            reLogin();
        }
    }

    /**
     * Only finishes, returning no result code or extras to the caller, unlike the result page's
     * reLogin, which returns 2222.
     */
    private void reLogin() {
        finish();
    }


}
