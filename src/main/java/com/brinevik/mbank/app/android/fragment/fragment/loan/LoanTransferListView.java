/*
 * Shows a small-loan section as a BaseView made of a title, a list, a hidden "more" button and a
 * divider. The list is fed with the banner entries from BannerListManager's cached LIST10 through
 * LoanTransferListAdapter. initData must run before updateMode or clearMode, because those calls
 * use lv_quick_transfer, which initData looks up. toItemDetailActivity routes a payee bean to one
 * of two transfer pages, and MyHandleToDetailBtnClick runs it, logging in first when needed.
 */
package com.brinevik.mbank.app.android.fragment.fragment.loan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.bean.QryUserPyeListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.services.quicktransfer.QuickTransferUserPreListAdapter;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.banner.entity.BannerListVo;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;

import java.util.List;

public class LoanTransferListView extends BaseView {
    private static final String TAG = RechargeView.class.getSimpleName();
    private TextView loan_title;
    private NonScrollListView lv_quick_transfer;
    private TextView btn_quick_transfer_list_more;
    private LoginResultVo userInfoVo;
    private LoanTransferListAdapter mAdapter;
    private View ll_line_view;
    /**
     * Taken from the cached BannerListVo on each getLoanBannerList call; destory clears it and
     * sets it to null.
     */
    private List<BannerVo> loanBannerList;
    private BannerListVo bannerListVo;


    public LoanTransferListView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_loan_tuijian;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        lv_quick_transfer = (NonScrollListView) findViewById(R.id.lv_quick_transfer);
        btn_quick_transfer_list_more = (TextView) findViewById(R.id.btn_quick_transfer_list_more);
        loan_title = (TextView) findViewById(R.id.loan_title);
        ll_line_view = (View) findViewById(R.id.ll_line_view);
        // Runs after the findViewById calls because it sets the adapter on lv_quick_transfer.
        getLoanBannerList();
        btn_quick_transfer_list_more.setVisibility(View.GONE);  // 去掉更多
        loan_title.setText("小微贷款");
    }

    @Override
    protected void initView() {

    }


    public void updateMode() {
        // Rereads the cached banner list and reattaches the adapter.
        getLoanBannerList();

    }

    public void clearMode() {
        if (mAdapter == null) {
            // Creates and attaches the adapter on the first call. Later calls hand the current
            // list to it, and updateData already notifies before this second notify.
            mAdapter = new LoanTransferListAdapter(activity, loanBannerList);
            lv_quick_transfer.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(activity, loanBannerList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setToMoreBtn(View.OnClickListener onClickListener) {
        btn_quick_transfer_list_more.setOnClickListener(onClickListener);
    }

    public void showProgress() {
        if (activity instanceof YTFragmentActivity) {
            // Posted with runOnUiThread, so these progress helpers can be called from any thread;
            // they do nothing when the activity is not a YTFragmentActivity.
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).showProgress(""));
        }
    }

    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).hideProgress());
        }
    }

    // 页面销毁的时候清除变量
    public void destory() {
        // With mAdapter null, the next getLoanBannerList or clearMode call builds a new adapter.
        mAdapter = null;
        if (loanBannerList != null) {
            loanBannerList.clear();
        }
        loanBannerList = null;
    }

    // 转账前的数据准备核心部分
    public void toItemDetailActivity(QryUserPyeListgRespBean.QryUserPyeRespBean pyeBean) {
        // The bundle carries the bean under "quickTransfer" for the target page; a null bean
        // causes no navigation at all.
        Bundle bundle = new Bundle();
        bundle.putSerializable("quickTransfer", pyeBean);
        if (pyeBean != null) {
            // The host activity must be a MainActivity, because every navigation below casts it.
            String strTransferTYpe = pyeBean.getTfrAcctTypCd();
            // Account type code "0" opens P030101 and "1" opens P030201, and any other code falls
            // back to the payee number.
            if ("0".equals(strTransferTYpe)) {
                ((MainActivity) activity).loadUrlWithIntent(
                        new UrlVersionVo("page/03/01/01/P030101.html", "0.01"), bundle);
            } else if ("1".equals(strTransferTYpe)) {
                ((MainActivity) activity).loadUrlWithIntent(
                        new UrlVersionVo("page/03/02/01/P030201.html", "0.01"), bundle);
            } else {
                String strPyeNo = pyeBean.getPyeNo();
                if (!Common.isNullOrEmpty(strPyeNo)) {
                    // The choice uses the payee number's length: a 16-character number goes to
                    // P030101, while an 11-character one goes to P030201.
                    if (strPyeNo.length() > 11) {
                        ((MainActivity) activity).loadUrlWithIntent(
                                new UrlVersionVo("page/03/01/01/P030101.html", "0.01"), bundle);
                    } else {
                        ((MainActivity) activity).loadUrlWithIntent(
                                new UrlVersionVo("page/03/02/01/P030201.html", "0.01"), bundle);
                    }
                } else {
                    // A null or empty payee number shows a hint dialog and does not navigate.
                    NetUtil.showHintDialog(activity, "温馨提示", "数据异常，请稍后重试");
                }
            }
        }
    }

    // 获取广告条数据并缓存起来
    private void getLoanBannerList() {
        // getBannerListVo must return a non-null value here, or the next line throws.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        loanBannerList = bannerListVo.getLIST10(); // 获取缓存的小微贷款数据
        // Only the first call creates the adapter, and later calls reattach the existing one as it
        // is.
        if (mAdapter == null) {
            mAdapter = new LoanTransferListAdapter(activity, loanBannerList);
        }
        lv_quick_transfer.setAdapter(mAdapter);
    }

    // 点击进行下一步的操作，未登录时先登录
    class MyHandleToDetailBtnClick implements QuickTransferUserPreListAdapter.HandleToDetailBtnClick {
        @Override
        public void excute(QryUserPyeListgRespBean.QryUserPyeRespBean pyeBean) {
            // A logged-in user navigates at once; otherwise doLogin receives a callback that runs
            // the same navigation with the same bean.
            if (UserManager.getInstance().isLogin()) {
                toItemDetailActivity(pyeBean);
            } else {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> toItemDetailActivity(pyeBean));
            }
        }
    }
}
