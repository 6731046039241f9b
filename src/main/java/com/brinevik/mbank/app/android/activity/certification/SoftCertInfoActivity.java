/*
 * Screen that fills three labels from intent extras and builds its title bar in code. initGui
 * looks up the three TextViews and builds the title bar, and initData writes the extras into those
 * views, so initGui has to run first. With no extras the labels keep their layout text.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

/**
 * 软证书信息页: shows the certificate version, serial number and validity period that
 * SoftCertManager passes in (certVersion, certNo, certValidityPeriod).
 */
public class SoftCertInfoActivity extends YTBaseActivity {
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    private TextView tvCertVersion;
    private TextView tvCertNo;
    private TextView tvCertValidityPeriod;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_cert_info;
    }

    @Override
    protected void initGui() {
        tvCertVersion = (TextView) findViewById(R.id.tv_cert_version);
        tvCertNo = (TextView) findViewById(R.id.tv_cert_no);
        tvCertValidityPeriod = (TextView) findViewById(R.id.tv_cert_validity_period);
        initTitle();
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        // A missing key gives null from getString, which the TextView shows as empty text.
        if (b != null) {
            tvCertVersion.setText(b.getString("certVersion"));
            tvCertNo.setText(b.getString("certNo"));
            tvCertValidityPeriod.setText(b.getString("certValidityPeriod"));
        }
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        // The title bar's view is set up first and added to the container only at the end, after
        // its size and look are set.
        titleBarView = (new TitleBarView(activity));
        // The left button finishes this activity.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("证书信息");
        titleBarView.setTextColor(Color.WHITE);
        // With an immersive status bar the container grows to 50 dp plus the status bar height, so
        // the bar's content sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // For example 50 dp at density 3 is 150 px, and a 72 px status bar makes it 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }
}
