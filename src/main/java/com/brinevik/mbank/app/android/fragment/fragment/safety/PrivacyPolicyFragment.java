package com.brinevik.mbank.app.android.fragment.fragment.safety;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;
import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.service.ServiceUrlManager;

/**
 * The bank's privacy policy (bank 2200's my page opens it in place of the web screen): the
 * personal-information protection page of this bank under the service URL.
 */
public class PrivacyPolicyFragment extends YTBaseFragment {

    public static final String FILE_NAME = "protectInformationforln1.0.html";

    private LinearLayout llMainTitleBar;
    private WebView webView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_safety_tips;
    }

    @Override
    protected void initView() {
        super.initView();
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        webView = (WebView) findViewById(R.id.webview);
        TitleBarView ivTitle = new TitleBarView(activity);
        ivTitle.setLeft01Btn("{im-xiangzuo}", 0, v -> finish());
        ivTitle.setTitleText("隐私政策");
        ivTitle.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            ivTitle.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        llMainTitleBar.addView(ivTitle.getView());
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        super.initData();
        webView.loadUrl(policyUrl());
    }

    /** <service URL>/page/public/perPrivacy/<bank>/<file>, as the my page builds it for the other banks. */
    public String policyUrl() {
        return ServiceUrlManager.getServiceAbsUrl("page/public/perPrivacy/" + Constans.getBankNo(activity) + "/" + FILE_NAME);
    }
}
