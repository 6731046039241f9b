/*
 * Shows a menu of five queue options, each of which opens the same web page in WebViewActivity
 * with a different tag. initData reads a nested bundle named "bundleSp" and the H5RequestBean
 * inside it from the intent extras. Each click stamps the bean with a row-specific resource string
 * and letter and sets its load URL from the UrlVersionVo stored under ACTION_URL. It then forwards
 * the updated bundle and the URL object to the web screen. initAction resolves the row views and
 * initData attaches listeners to them, so initAction must run first. Result codes 2222 and 6666
 * are passed back to the caller, and this screen then closes.
 */
package com.brinevik.mbank.app.android.services.ofei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.properties.On_Off;

public class QueueMenuActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Key used both to read the UrlVersionVo from the incoming extras and to put it into the
     * outgoing intent.
     */
    public final static String ACTION_URL = "ACTION_URL";
    private static final String TAG = OfeiSuccessActivity.class.getSimpleName();
    private Context mContext = this;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private RelativeLayout mRlQueue;
    private RelativeLayout mRlLargeCash;
    private RelativeLayout mRlPrivateOpenAccountList;
    private RelativeLayout mRlPublicOpenAccountList;
    private RelativeLayout mRlMyQueue;
    /**
     * Taken from the nested bundle, changed on each click, and written back before being
     * forwarded.
     */
    private H5RequestBean mH5Bean;
    private Bundle bundle;
    private Bundle bundleSp;
    protected MyApplication myApplication;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_queue_menu;
    }

    @Override
    protected void initGui() {
        // Stores this activity in the application-wide myActivity field.
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
    }


    /**
     * Resolves the row views here so that initData can attach click listeners to them afterwards.
     */
    @Override
    public void initAction() {
        initView();
        findViewByIds();

    }

    @Override
    public void initData() {

        // bundle, bundleSp and mH5Bean are each set only when present; onClick does nothing unless
        // all three are non-null.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {

            bundleSp = bundle.getBundle("bundleSp");
            if (bundleSp != null) {

                mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            }
        }

        // Listeners are attached only after the views were looked up in initAction.
        mRlQueue.setOnClickListener(this);
        mRlLargeCash.setOnClickListener(this);
        mRlPrivateOpenAccountList.setOnClickListener(this);
        mRlPublicOpenAccountList.setOnClickListener(this);
        mRlMyQueue.setOnClickListener(this);
    }

    public void findViewByIds() {
        mRlQueue = (RelativeLayout) findViewById(R.id.rl_queue);
        mRlLargeCash = (RelativeLayout) findViewById(R.id.rl_large_cash);
        mRlPrivateOpenAccountList = (RelativeLayout) findViewById(R.id.rl_private_open_account_list);
        mRlPublicOpenAccountList = (RelativeLayout) findViewById(R.id.rl_public_open_account_list);
        mRlMyQueue = (RelativeLayout) findViewById(R.id.rl_mu_queue);
    }

    private void initTitle() {

        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("预约排队");
        titleBarView.setTextColor(Color.WHITE);

        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();                                                       //设置沉浸式或全面屏
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {

        // Without the incoming bean or bundles there is nothing to forward, so clicks are ignored.
        if (mH5Bean == null || bundle == null || bundleSp == null) {
            return;
        }

        // Rows are matched by identity, and each sets a string resource plus a one-letter tag. For
        // example, tapping the large-cash row sets b_queue and "b". The "my queue" row maps to "d"
        // and the public account row maps to "e", so the letters do not follow field order.
        if (v == mRlQueue) {
            mH5Bean.setStandby(getResources().getString(R.string.a_queue));
            mH5Bean.setWebSpTag_lv("a");
        } else if (v == mRlLargeCash) {
            mH5Bean.setStandby(getResources().getString(R.string.b_queue));
            mH5Bean.setWebSpTag_lv("b");
        } else if (v == mRlPrivateOpenAccountList) {
            mH5Bean.setStandby(getResources().getString(R.string.c_queue));
            mH5Bean.setWebSpTag_lv("c");
        } else if (v == mRlMyQueue) {
            mH5Bean.setStandby(getResources().getString(R.string.d_queue));
            mH5Bean.setWebSpTag_lv("d");
        } else if (v == mRlPublicOpenAccountList) {
            mH5Bean.setStandby(getResources().getString(R.string.e_queue));
            mH5Bean.setWebSpTag_lv("e");
        }

        // Every row loads the same URL from the incoming extras; only the standby text and the
        // letter tag tell the rows apart.
        UrlVersionVo urlVo = (UrlVersionVo) bundle.getSerializable(this.ACTION_URL);
        mH5Bean.setLoadUrl(urlVo.getUrl());
        // Set to "1" on every launch, whichever row was tapped.
        mH5Bean.setCmsEnqFlag("1");
        // Writes the updated bean back into bundleSp so that the forwarded bundle carries it.
        bundleSp.putSerializable("mH5Bean", mH5Bean);

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("bundleSp", bundleSp);
        intent.putExtra(ACTION_URL, urlVo);
        // The "SetActMode" switch picks the launch flag: SINGLE_TOP avoids a new instance when the
        // web screen is already on top, while NEW_TASK is used otherwise.
        if (On_Off.isOn("SetActMode")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//设置activity模式
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置activity模式
        }
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2222 and 6666 are passed up unchanged and this screen closes; any other result
        // code leaves it open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
