/*
 * Builds the About Us screen. initView binds the views, adds a title bar, shows the bundled QR
 * image and fills the website and phone text from the properties file; initData then shows the app
 * version. Tapping the website asks for confirmation before opening it in a browser, and tapping
 * the phone number opens a call dialog. When shared preferences record an outdated version, the
 * check-version label turns blue and clickable. A tap on it runs a version check behind a progress
 * indicator that the callbacks hide.
 */
package com.brinevik.mbank.app.android.fragment.fragment.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.widget.PhoneCallTool;
import com.brinevik.mbank.app.utils.VersionManager;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

/**
 * 关于我们
 */

public class AboutUsFragment extends YTBaseFragment {
    private TextView checkView;
    private TextView versionTv;
    private LinearLayout mainTitleBar;
    private ImageView ivQrCode;
    private TextView tvOfficialWebsite;//官方网址
    private TextView tvOfficialAccounts;
    private TextView tvPhoneNo;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initView() {
        super.initView();
        mainTitleBar = (LinearLayout) findViewById(R.id.main_title_bar);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        tvOfficialWebsite = (TextView) findViewById(R.id.tv_official_website);
        tvPhoneNo = (TextView) findViewById(R.id.tv_phone_no);
        checkView = (TextView) findViewById(R.id.tv_check_version);
        versionTv = (TextView) findViewById(R.id.tv_note_verison);
        tvOfficialAccounts = (TextView) findViewById(R.id.tv_officialAccounts);
        // The title bar, QR image and version label are set up only after all the views above have
        // been found, because each helper writes to one of them.
        initTitleBar();
        initQrCode();
        initCheckVersion();
        // 官方服务公众号
        tvOfficialAccounts.setText(getResources().getString(R.string.officialAccountsHR));
        // 官方网址
        tvOfficialWebsite.setText(PorpertiesReader.getInstance(activity).getValueByKey("officialWebsiteHR"));
        // 电话
        tvPhoneNo.setText(PorpertiesReader.getInstance(activity).getValueByKey("phoneNoHR"));
        // The URL is read from the properties again inside the dialog, so both the prompt and the
        // opened page use the current value. Cancelling does nothing.
        tvOfficialWebsite.setOnClickListener((View v) -> {
            DialogTools.showDialog(activity, "温馨提示", String.format("是否跳转路径:\n%s", PorpertiesReader.getInstance(activity).getValueByKey("officialWebsiteHR")), "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(PorpertiesReader.getInstance(activity).getValueByKey("officialWebsiteHR"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            }, (View cancelView) -> {

            }, true);
        });
        tvPhoneNo.setOnClickListener((View v) -> {
            PhoneCallTool.showCallDialog(activity, PorpertiesReader.getInstance(activity).getValueByKey("phoneNoHR"));
        });
        initViewSize();
    }

    @Override
    protected void initData() {
        super.initData();
        versionTv.setText(AndroidUtil.getAppVersion(activity));
    }

    private void initViewSize() {
        // Width and height get the same value, which makes the QR image square: 400 units scaled
        // to the screen by ResolutionManager.
        ivQrCode.getLayoutParams().width = ivQrCode.getLayoutParams().height =(int) ResolutionManager.getInstance().getSize(400);
    }

    private void initCheckVersion() {
        // Only the stored value "OLD_VERSION" counts as outdated. A missing or different value
        // shows the up-to-date text and leaves the label plain and not clickable.
        boolean isoldVersion = "OLD_VERSION".equals(SharedPreferenceUtil
                .getInfoFromShared("VERSION_CHECKED"));
        checkView.setText(isoldVersion ? "检测到最新版本" : "已是最新版本");
        if (isoldVersion) {
            checkView.setTextColor(getResources().getColor(R.color.main_blue));
            checkView.setOnClickListener(v -> versionCheck());
        }
    }

    private void versionCheck() {
        // The progress indicator shown here is hidden in both onResult and onClick, whichever
        // callback arrives.
        activity.showProgress("");
        VersionManager.getInstance().versionCheck(activity, new VersionManager.VersionCheckListener() {
            @Override
            public void onResult(int resultType) {
                // -1：检查失败
                if (resultType == -1) {
                    // A result of -1 marks a failed check and shows a retry prompt; any other
                    // result only hides the progress.
                    DialogTools.showDialog(activity, "温馨提示", "版本更新检查失败，请重试", "确定", v -> {
                    }, false);
                }
                activity.hideProgress();
            }

            @Override
            public void onClick(int updateType, boolean isSure) {
                activity.hideProgress();
            }
        }, false);
    }

    private void initTitleBar() {
        TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}",0, (v) -> finish());
        titleBarView.setTitleText("关于我们");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            ((TitleBarView) titleBarView).setImmersion();
            // With an immersive status bar, the title container also covers the status bar. For
            // example, 50dp at density 3 is 150px, and a 72px status bar brings the height to
            // 222px.
            mainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        mainTitleBar.addView(titleBarView.getView());
    }

    /**
     * 显示二维码图片
     */
    private void initQrCode() {
        // The QR code is a packaged drawable, decoded each time the view is built.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_accounts);
        ivQrCode.setImageBitmap(bitmap);
    }
}
