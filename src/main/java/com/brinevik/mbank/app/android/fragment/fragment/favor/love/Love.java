/*
 * Lets the user turn a care mode on or off, storing the choice as a "love" shared preference
 * value. initData shows the on or off pair of images, depending on whether that value is empty.
 * Tapping the love image turns the mode on, except that location permission must be granted first
 * unless the bank number is 6100. It then opens the care page in a web view and finishes. Tapping
 * the other image clears the value and finishes.
 */
package com.brinevik.mbank.app.android.fragment.fragment.favor.love;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MyWebViewActivity;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

public class Love extends YTBaseActivity implements View.OnClickListener {
    public static final String TAG = Love.class.getSimpleName();

    private ImageView love;
    private ImageView not_love;

    private TitleBarView titleBarView;

    private LinearLayout llMainTitleBar;

    @Override
    protected int getContentLayout() {
        return R.layout.love;
    }

    @Override
    protected void initGui() {
        love = (ImageView) findViewById(R.id.love);
        not_love = (ImageView) findViewById(R.id.not_love);
        love.setOnClickListener(this);
        not_love.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        AndroidBug5497Workaround.assistActivity(activity);
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setTitleText("版本切换");
        titleBarView.setTextColor(0xffffffff);
        // When immersive, the bar height adds the status bar height to 50dp so the title sits
        // below it.
        if (ScreenUtils.needImmerse()) {
            // 设置沉浸样式 和当前状态栏融合在一起
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils
                    .getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        // 添加布局，显示
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    protected void initData() {
        // Any non-empty value means the mode is on; an empty one means off.
        String la = SharedPreferencesUtil.getSharePreference(activity, "love", "LOVE");
        if (TextUtils.isEmpty(la)) {
            love.setBackgroundResource(R.drawable.lo_ve);
            not_love.setBackgroundResource(R.drawable.l_ove);
        } else {
            love.setBackgroundResource(R.drawable.lov_e);
            not_love.setBackgroundResource(R.drawable.love_);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == love) {
            // Bank number 6100 turns the mode on without asking for location permission.
            if (Constans.getBankNo(activity).equals("6100")) {
                startWebViewActivity();
                return;
            }
            // If both location permissions are already held, the mode is turned on straight away.
            // Otherwise the user is asked, and only success turns it on.
            if (PermissionsUtils.getInstance().checkPermissionNew(this, new String[]{Manifest
                    .permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                startWebViewActivity();
            } else {
                String str = activity.getResources().getString(R.string.PERMISSION_LOCATION);
                String p = activity.getResources().getString(R.string.perssion_failure);
                AskForPermission.getInstance().start(activity, str, p, new PermissionListener() {
                    @Override
                    public void success() {
                        startWebViewActivity();
                    }

                    @Override
                    public void failure() {
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } else {
            // Setting the value to empty turns the mode off, which matches the empty check in
            // initData.
            SharedPreferencesUtil.setSharePreference(activity, "love", "", "LOVE");
            love.setBackgroundResource(R.drawable.lo_ve);
            not_love.setBackgroundResource(R.drawable.l_ove);
            finish();
        }
    }

    public void startWebViewActivity() {
        // 开启关爱模式
       SharedPreferencesUtil.setSharePreference(activity, "love", "love", "LOVE");
        love.setBackgroundResource(R.drawable.lov_e);
        not_love.setBackgroundResource(R.drawable.love_);
        // The care page address comes from a string resource and is sent with version 1.0 under
        // the ACTION_URL extra.
        UrlVersionVo vo = new UrlVersionVo (getResources().getString(R.string.love_url),
                "1.0");
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        // SINGLE_TOP reuses a MyWebViewActivity already at the top of the task instead of stacking
        // a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ACTION_URL", vo);
        startActivity(intent);
        finish();
    }
}
