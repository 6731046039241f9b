/*
 * Shows an abbreviated account number passed in as strAccount and offers two buttons, both of
 * which run the shared login flow with the stored login method. After login, one button just
 * closes this screen and the other opens a web page in WebViewActivity with an empty bundle. The
 * launch flags for that page depend on the SetActMode switch. Result codes 2222 or 6666 received
 * here are passed back to the caller before this screen closes.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

public class AutoRegisterGoLoginActivity extends YTBaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private TextView tv_account;
    private Button bt_go_login;
    private Button bt_go_auto_register;
    private String strAccount;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    protected MyApplication myApplication;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_auto_register_go_login;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = AutoRegisterGoLoginActivity.this;

        initTitle();
    }



    @Override
    public void initAction() {
        // initView is empty. findViewByIds must run before initData uses tv_account.
        initView();
        findViewByIds();
        bt_go_login.setOnClickListener(this);
        bt_go_auto_register.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Without extras, tv_account keeps its layout text.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            strAccount = mBundle.getString("strAccount");
            tv_account.setText(NetUtil.abbrAccountNumberWith(strAccount));
        }
    }

    public void findViewByIds() {
        tv_account = findViewById(R.id.tv_account);
        bt_go_login = findViewById(R.id.bt_go_login);
        bt_go_auto_register = findViewById(R.id.bt_go_auto_register);

    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("身份信息");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion(); // 沉浸式模式
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());

    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go_login:
                // Each button differs only in the callback that doLogin runs after login;
                // toMainActivity only finishes this screen.
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), this::toMainActivity);
                break;
            case R.id.bt_go_auto_register:
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), this::toAutoReigsterActivity);
                break;

            default:
                break;
        }
    }

    public void toMainActivity() {
        finish();
    }

    public void toAutoReigsterActivity() {
        Bundle bundle = new Bundle();
        // The page gets an empty bundle; no account data is forwarded.
        UrlVersionVo versionVo = new UrlVersionVo("page/02/04/00/P020400.html", "1.0");
        loadUrlWithIntent(versionVo, bundle);
    }

    public void loadUrlWithIntent(UrlVersionVo versionVo, Bundle bd) {
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", bd);
            intent.putExtra("ACTION_URL", versionVo);
            // setFlags replaces all flags, so only one of SINGLE_TOP (switch on) or NEW_TASK
            // (switch off) is set.
            if (On_Off.o("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The page is started without a request code, so its result never reaches
            // onActivityResult here.
            startActivity(intent);
        }
    }

    /* *
     * 重写activity返回Resultcode
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 and 6666 are passed up to the caller and close this screen. Any other code leaves
        // it open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
