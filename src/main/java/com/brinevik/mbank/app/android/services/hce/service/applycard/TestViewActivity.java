/*
 * Screen built on the activity_test layout, with the same title bar as the HCE application
 * screens. initGui records it on the application and builds the title bar. initAction, initView
 * and findViewByIds look up no views, and initData only fetches the intent's extras. Its visible
 * effects are closing through the back arrow and forwarding result codes 2222 or 6666 from a
 * launched screen back to its caller.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class TestViewActivity extends YTBaseActivity implements View.OnClickListener {
    protected MyApplication myApplication;
    private Context mContext = this;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_test;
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
        // getExtras returns the intent's top-level extras, or null if there are none;
        // HceResultViewActivity, by contrast, reads a Bundle nested under "bundle".
        Bundle bundles = intent.getExtras();//拿到Bundle包
    }


    public void findViewByIds() {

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
            // Title bar height is 50 dp plus the status bar height, for example 150 px plus 72 px
            // gives 222 px.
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
