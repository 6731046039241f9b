/*
 * Shows the HCE application agreement. initGui records the screen on the shared application and
 * builds the title bar. initAction then finds the agreement text and confirm button, fills the
 * text from the hce_txt string and sets up the click handling. Pressing confirm hands TO_HCE_APPLY
 * back to whichever screen started this one and closes it. The title bar's back arrow closes
 * without setting a result. Result codes 2222 and 6666 coming back from a screen launched from
 * here are forwarded to the caller in the same way.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class HceApplyXieYiActivity extends YTBaseActivity implements View.OnClickListener {
    protected MyApplication myApplication;
    private Context mContext = this;
    private Button bt_ensure; //数字版本按钮
    private TextView agreeText; //个人申请协议文本
    /**
     * Used as a result code, not a request code: onClick passes it to setResult when the user
     * confirms the agreement.
     */
    public static final int TO_HCE_APPLY = 123;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_hce_applay_xieyi;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Stores this screen as the current activity on the shared application object, replacing
        // whichever screen set it before.
        myApplication.myActivity = this;

        initTitle();
    }

    @Override
    public void initAction() {
        findViewByIds();
        initView();
        // findViewByIds has to run before this line, otherwise bt_ensure would still be null here.
        bt_ensure.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    public void findViewByIds() {
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        agreeText = (TextView) findViewById(R.id.agreeText);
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
            // Grows the bar to 50 dp plus the status bar height so the title content sits below
            // the status bar; for example, 150 px from dpToPx plus a 72 px status bar gives 222
            // px.
            llMainTitleBar.getLayoutParams().height =
                    ScreenUtils.dpToPx(50, activity.getResources()) +
                            ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {
        agreeText.setText(getString(R.string.hce_txt));
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        bt_ensure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ensure: //数字版本按钮
                // setResult must come before finish for the code to reach the caller.
                setResult(TO_HCE_APPLY);
                finish();
                break;
        }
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
