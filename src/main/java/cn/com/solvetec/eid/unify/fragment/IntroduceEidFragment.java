/*
 * Shows an eID introduction screen in one fragment and switches between four pages by changing the
 * visibility, text and margins of the same bound views. initData picks the first page. The two
 * link TextViews open the sub-pages through onViewClicked. goBack and isValid step back from a
 * sub-page to the Init page. The current page is kept in status2, which only showStatus writes;
 * goBack and isValid read it, so goBack relies on showStatus having run first.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.solvetec.eid.unify.activity.ValidityChecker;

import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

public class IntroduceEidFragment extends EidBaseFragment implements ValidityChecker{

    Unbinder unbinder2;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.introduce_eid_bottom_layout)
    View introduce_eid_bottom_layout;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.tv_how_to_use_eid)
    TextView mTvHowToUseEid;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.line1)
    View mLine1;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.tv_how_to_use_electronic_certificate)
    TextView mTvHowToUseElectronicCertificate;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.tv_bold_tip)
    TextView mTvBoldTip;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.tv_content_tip)
    TextView mTvContentTip;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.view_line_1)
    View mViewLine1;
    @BindView(com.solvetec.froadeid.base.libs.R2.id.webview_content_tip)
    WebView mWebviewContentTip;
    /**
     * Page now on screen, set at the start of each showStatus call.
     */
    private Status status2;

    private void showStatus(Status status) {
        status2 = status;
        setTitle("eID介绍");
        // Shared defaults come first: bottom bar shown, both divider lines hidden, and the bold
        // tip visible with top/left margins from the eid_px_70 and eid_px_20 dimensions. Each case
        // below then overrides only what differs for its page.
        introduce_eid_bottom_layout.setVisibility(View.VISIBLE);
        mViewLine1.setVisibility(View.GONE);
        mLine1.setVisibility(View.GONE);
        mTvBoldTip.setVisibility(View.VISIBLE);
        // The existing LayoutParams object is changed in place. The cast assumes mTvBoldTip's
        // parent is a RelativeLayout, or a ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvBoldTip.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.eid_px_70);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.eid_px_20);
        mTvBoldTip.setLayoutParams(layoutParams);
        switch (status) {
            case Init:
                mTvHowToUseEid.setVisibility(View.VISIBLE);
                mLine1.setVisibility(View.VISIBLE);
                mViewLine1.setVisibility(View.VISIBLE);
                mTvHowToUseElectronicCertificate.setVisibility(View.VISIBLE);
                mTvBoldTip.setText("什么是eID？");
                mWebviewContentTip.setVisibility(View.VISIBLE);
                mWebviewContentTip.loadUrl("file:///android_asset/what_is_eid.html");
                // Overrides the default margins set above, so only Init uses eid_px_20 on top and
                // eid_px_30 on the left. The other pages keep the 70/20 defaults.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTvBoldTip.getLayoutParams();
                layoutParams1.topMargin = getResources().getDimensionPixelSize(R.dimen.eid_px_20);
                layoutParams1.leftMargin = getResources().getDimensionPixelSize(R.dimen.eid_px_30);
                mTvBoldTip.setLayoutParams(layoutParams1);
                break;
            case HowToUseEID:
                mTvHowToUseEid.setVisibility(View.GONE);
                mTvHowToUseElectronicCertificate.setVisibility(View.GONE);
                mTvBoldTip.setText("如何使用eID？");
                mTvContentTip.setVisibility(View.VISIBLE);
                mWebviewContentTip.setVisibility(View.GONE);
                mTvContentTip.setText(
                        "eID技术的核心功能是身份识别、签名验签（保护身份信息），可以运用在交易保护、网上授权和在线签约等多种场景，用户只需在支持eID的应用中选择使用eID并输入eID签名授权方式，即可授权应用进行相应操作。\n" +
                                "用户一旦遗失了eID，可拨打eID登记发行机构的客服电话或到其营业网点进行挂失。挂失后eID功能即刻被冻结，避免了丢失的eID给用户带来潜在损失的可能。用户可在eID登记发行机构营业网点注销eID或重新开通eID。注销后，用户无法再使用eID功能，直到重新开通eID。\n");
                break;
            case ElectronicCertificate:
                mTvHowToUseEid.setVisibility(View.GONE);
                mTvHowToUseElectronicCertificate.setVisibility(View.GONE);
                mTvBoldTip.setText("如何使用身份电子证照？");
                mTvContentTip.setText("通过本应用开通eID的同时将开通身份电子证照功能。\n身份电子证照是加载在手机中的eID的特有功能，可以方便用户在线下安全出示加密存放在eID载体中的身份信息。当用户在线下场景中需向相关机构出示身份时，可以将手机放置在专用安全读卡器上并输入eID签名进行授权，即可授权相关机构读取并解密本人的身份信息。\n");
                mTvContentTip.setVisibility(View.VISIBLE);
                mWebviewContentTip.setVisibility(View.GONE);
                break;
            case UserAgreement:
                // Replaces the title set at the top of this method. It also hides the bottom links
                // and all tip views, so only the agreement web page is visible.
                setTitle("eID用户协议");
                introduce_eid_bottom_layout.setVisibility(View.GONE);
                mTvHowToUseEid.setVisibility(View.GONE);
                mTvHowToUseElectronicCertificate.setVisibility(View.GONE);
                mTvBoldTip.setVisibility(View.GONE);
                mTvContentTip.setVisibility(View.GONE);
                mWebviewContentTip.setVisibility(View.VISIBLE);
                mWebviewContentTip.loadUrl("file:///android_asset/eid_user_agreement.html");
                break;
        }
    }

    /**
     * Returns true only when a sub-page (HowToUseEID or ElectronicCertificate) was open, after
     * switching back to Init. On Init or UserAgreement, or when no page has been shown yet, it
     * returns false and changes nothing.
     */
    @Override
    public boolean isValid() {
        if(status2 ==Status.HowToUseEID || status2==Status.ElectronicCertificate){
            showStatus(Status.Init);
            return true;
        }
        return false;
    }

    private enum Status {
        Init,
        HowToUseEID,
        ElectronicCertificate,
        UserAgreement,
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_introduce_eid_linear;
    }

    @Override
    protected void initData() {
        setTitle("eID介绍");
        setHeaderType(0);
        // 1 means the fragment was opened to show the user agreement
        if (status == 1) {
            showStatus(Status.UserAgreement);
        } else {
            // Any status value other than 1 opens the Init page.
            showStatus(Status.Init);
        }
    }

    @Override
    protected void goBack() {
        // Back navigation depends on the page: Init defers to the base class, a sub-page returns
        // to Init without leaving the fragment, and the agreement page finishes the whole host
        // activity.
        switch (status2) {
            case Init:
                super.goBack();
                break;
            case HowToUseEID:
            case ElectronicCertificate:
                showStatus(Status.Init);
                break;
            case UserAgreement:
                getActivity().finish();
                break;
        }
    }

    /**
     * The annotation uses R2 ids because annotation values must be compile-time constants in a
     * library module. The body compares against the runtime R ids of the same views.
     */
    @OnClick({com.solvetec.froadeid.base.libs.R2.id.tv_how_to_use_eid, com.solvetec.froadeid.base.libs.R2.id.tv_how_to_use_electronic_certificate})
    public void onViewClicked(View view) {
        // Drops a click that comes too soon after the previous one, as judged by CommonUtils. It
        // applies on top of the binding's debouncing listener.
        if (CommonUtils.isFastDoubleClick()) return;
        int id = view.getId();
        if (id == R.id.tv_how_to_use_eid) {
            showStatus(Status.HowToUseEID);
        } else if (id == R.id.tv_how_to_use_electronic_certificate) {
            showStatus(Status.ElectronicCertificate);
        }
    }
}
