/*
 * Embeddable view that lists up to four saved transfer payees for the logged-in user, fetched from
 * the acct/qUsrPyeList.do service. initData binds the views and requests the list only when a user
 * is logged in; updateMode re-requests and clearMode empties the shown list. The response callback
 * trims the result and feeds one adapter, created on first use and updated afterwards, then
 * toggles between an empty-state line and a bottom divider. Tapping a row's transfer control goes
 * through MyHandleToDetailBtnClick, which logs in first if needed and then opens the card or
 * account transfer page in MainActivity.
 */
package com.brinevik.mbank.app.android.services.quicktransfer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.bean.QryUserPyeListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

public class QuickTransferListView extends BaseView {
    private static final String TAG = RechargeView.class.getSimpleName();

    private QuickTransferUserPreListAdapter mAdapter;
    private NonScrollListView lv_quick_transfer;
    private View btn_quick_transfer_list_more;
    private View line_quick_transfer_bottom;
    private View ll_line_view;
    private View rl_payment_to_add;
    private LoginResultVo userInfoVo;
    /**
     * The adapter keeps the same list object it is given, so this field and the adapter's data
     * refer to one list.
     */
    ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean> listUserPre;

    public QuickTransferListView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_quick_transfer;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        lv_quick_transfer = (NonScrollListView) findViewById(R.id.lv_quick_transfer);
        btn_quick_transfer_list_more = findViewById(R.id.btn_quick_transfer_list_more);
        line_quick_transfer_bottom = findViewById(R.id.line_quick_transfer_bottom);
        ll_line_view = findViewById(R.id.ll_line_view);
        if (UserManager.getInstance().isLogin()) {
            requestUserPreList();
        }
    }

    @Override
    protected void initView() {
    }

    public void updateMode() {
        requestUserPreList();
    }

    /**
     * 清空收款人列表
     */
    public void clearMode() {
        // The adapter gets a fresh empty list rather than having the old one cleared, so the
        // previous list object is left intact.
        listUserPre = new ArrayList<>();
        if (mAdapter == null) {
            mAdapter = new QuickTransferUserPreListAdapter(activity, listUserPre, userInfoVo.getHeadBN());
            lv_quick_transfer.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(activity, listUserPre);
            mAdapter.notifyDataSetChanged();
        }
        line_quick_transfer_bottom.setVisibility(View.GONE);
    }

    private void requestUserPreList() {
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        // 用户号
        userInfoVo = UserManager.getInstance().getUserInfo();
        params.put("usrId", userInfoVo.getUsrId());
        params.put("asscOEcd", Constans.getBankNo(activity));
        // 转账类型      0 卡 1 账户    2电子账户      可以全查
        params.put("tfrAcctTypCd", "");
        //请求起始偏移位置
        params.put("begLocNum", "0");
        //一页4个
        params.put("evryPgQty", "4");
        // 发送请求
        final String key = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/qUsrPyeList.do"), params, new APPResponseHandler<QryUserPyeListgRespBean>(QryUserPyeListgRespBean.class, key) {
            @Override
            public void onSuccess(QryUserPyeListgRespBean result) {
                // Progress is hidden before the null check, so a null result leaves the current
                // list and views untouched.
                hideProgress();
                if (result != null) {
                    ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean> listFore = result.getLIST();
                    if (listFore == null || listFore.size() == 0) {
                        listUserPre = listFore;
                    }
                    // More than four entries are cut to the first four; for example, six returned
                    // keeps indices 0 to 3. Four or fewer entries, or a null list, are taken as
                    // returned.
                    if (listFore != null && listFore.size() > 4) {
                        listUserPre = new ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean>();
                        for (int i = 0; i < 4; i++) {
                            listUserPre.add(listFore.get(i));
                        }
                    } else {
                        listUserPre = listFore;
                    }
                    // This guarantees a non-null list, so the adapter's size calls never see null.
                    if (listUserPre == null || listUserPre.size() == 0) {
                        listUserPre = new ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean>();
                    }
                    // The first successful response creates the adapter and attaches the detail
                    // click handler. Later responses reuse the adapter and only swap its data,
                    // which then needs notifyDataSetChanged to redraw.
                    if (mAdapter == null) {
                        mAdapter = new QuickTransferUserPreListAdapter(activity, listUserPre, userInfoVo.getHeadBN());
                        mAdapter.setHandleToDetailBtnClick(new MyHandleToDetailBtnClick());
                        lv_quick_transfer.setAdapter(mAdapter);
                    } else {
                        mAdapter.updateData(activity, listUserPre);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A non-empty list shows the bottom divider; an empty one shows ll_line_view
                    // instead.
                    if (listUserPre.size() > 0) {
                        ll_line_view.setVisibility(View.GONE);
                        line_quick_transfer_bottom.setVisibility(View.VISIBLE);
                    } else {
                        ll_line_view.setVisibility(View.VISIBLE);
                        line_quick_transfer_bottom.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Shows the server's message, and the previous list stays on screen.
                ToastTools.showShort(activity, errorMsg);
                hideProgress();
            }
        }, key);
    }

    public void setToMoreBtn(View.OnClickListener onClickListener) {
        btn_quick_transfer_list_more.setOnClickListener(onClickListener);
    }

    class MyHandleToDetailBtnClick implements QuickTransferUserPreListAdapter.HandleToDetailBtnClick {

        @Override
        public void excute(final QryUserPyeListgRespBean.QryUserPyeRespBean bean) {
            // When logged out, the detail page opens only from the login success callback, using
            // the same bean.
            if (UserManager.getInstance().isLogin()) {
                toItemDetailActivity(bean);
            } else {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> toItemDetailActivity(bean));
            }
        }
    }

    public void showProgress() {
        // Progress is shown only when the host is a YTFragmentActivity. The call is posted to the
        // UI thread, so response callbacks can call it from any thread.
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> {
                ((YTFragmentActivity) activity).showProgress("");
            });
        }
    }

    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> {
                ((YTFragmentActivity) activity).hideProgress();
            });
        }
    }

    public void destory() {
        // Clearing empties the same list object the adapter still references, so the adapter shows
        // no rows if it is redrawn.
        mAdapter = null;
        if (listUserPre != null) {
            listUserPre.clear();
            listUserPre = null;
        }
    }

    public void toItemDetailActivity(QryUserPyeListgRespBean.QryUserPyeRespBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("quickTransfer", bean);
        // A null bean does nothing; the bundle is built but not used.
        if (bean != null) {
            // 转账类型    0 卡 1 账户    2电子账户
            String strTransferTYpe = bean.getTfrAcctTypCd();
            // Type "0" opens P030101 and type "1" opens P030201. Any other type falls back to the
            // payee number length: a 16-character number opens P030101 and a 10-character one
            // opens P030201. activity must be a MainActivity here, or the cast throws
            // ClassCastException.
            if ("0".equals(strTransferTYpe)) {
                ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo("page/03/01/01/P030101.html", "0.01"), bundle);
            } else if ("1".equals(strTransferTYpe)) {
                ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo("page/03/02/01/P030201.html", "0.01"), bundle);
            } else { // 其他类型按照账号长度区分
                String strPyeNo = bean.getPyeNo();
                // With an unknown type and an empty payee number the row cannot be routed, so a
                // hint dialog is shown instead.
                if (!Common.isNullOrEmpty(strPyeNo)) {
                    if (strPyeNo.length() > 11) { //卡
                        ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo("page/03/01/01/P030101.html", "0.01"), bundle);
                    } else { //账户
                        ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo("page/03/02/01/P030201.html", "0.01"), bundle);
                    }
                } else {
                    // 数据异常
                    NetUtil.showHintDialog(activity, "温馨提示", "数据异常，请稍后重试");
                }
            }
        }
    }
}
