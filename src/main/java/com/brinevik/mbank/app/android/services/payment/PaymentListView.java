/*
 * Shows the logged-in user's saved bill-payment records in a swipeable RecyclerView and lets the
 * user delete or edit them. initData sets up the list and, if a user is logged in, calls
 * requestPaymentList, which posts a query and on success fills the shared listPayment and creates
 * or refreshes mAdapter. deleteUser and editUser read entries from that same listPayment by
 * adapter position, so positions must match the most recently loaded list. A successful delete
 * reloads the list, showProgress and hideProgress bracket each request, and destory drops both the
 * list and the adapter.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.bean.OptPaymentRespBean;
import com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

public class PaymentListView extends BaseView {

    private static final String TAG = RechargeView.class.getSimpleName();
    /**
     * Replaced on each successful query and by clearMode, and set to null by destory; deleteUser
     * and editUser index into it, so a list must be loaded first.
     */
    ArrayList<QryPaymentListgRespBean.QryPaymentgRespBean> listPayment;
    private LoginResultVo userInfoVo;
    private PaymentListAdapter mAdapter;
    private TouchableRecyclerView mRecyclerView;
    private View btn_payment_list_more;
    private View rl_payment_to_add;
    private TextView tv_tips;

    public PaymentListView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_payment;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        // This layout manager is replaced by a new vertical one when the adapter is first attached
        // in clearMode or the query callback.
        mRecyclerView = (TouchableRecyclerView) findViewById(R.id.contact_member);
        btn_payment_list_more = findViewById(R.id.btn_payment_list_more);
        rl_payment_to_add = findViewById(R.id.rl_payment_to_add);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The query needs the stored user's uid, so without a login the list stays unset until
        // updateMode or clearMode runs.
        if (UserManager.getInstance().isLogin()) {
            requestPaymentList();
        }
    }

    /**
     * Collapses any rows left swiped open; does nothing if initData has not run yet.
     */
    public void closeRecycleView() {
        if (mRecyclerView != null) {
            mRecyclerView.closeAllOpenedItem();
        }
    }

    @Override
    protected void initView() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        // Hint telling the user to swipe a row left to reveal more options.
        tv_tips.setText("<<<向左滑动标签获取更多选项");
        tv_tips.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike initData, this does not check the login state, and requestPaymentList calls getUsrId
     * on the stored user info.
     */
    public void updateMode() {
        requestPaymentList();
    }

    /**
     * Empties the list without a request, creating and attaching the adapter on first use just
     * like the query callback, so later refreshes can reuse it.
     */
    public void clearMode() {
        listPayment = new ArrayList<>();
        if (mAdapter == null) {
            mAdapter = new PaymentListAdapter(activity, listPayment, "1");
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(listPayment, "1");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the first page: begLocNum 0 with evryPgQty 4 asks for at most four records starting
     * at offset 0. A new random AES key is passed to both the handler and post, so the response is
     * handled with the key that went with the request.
     */
    private void requestPaymentList() {
        showProgress();
        YTRequestParams ytRequestParams = new YTBaseRequestParams(0);
        userInfoVo = UserManager.getInstance().getUserInfo();
        ytRequestParams.put("uid", userInfoVo.getUsrId());
        ytRequestParams.put("brchNo", Constans.getBankNo(activity));
        ytRequestParams.put("begLocNum", "0");
        ytRequestParams.put("evryPgQty", "4");
        String AES_KEY = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("lifePay/qryUMyPyFeL.do"), ytRequestParams, new APPResponseHandler<QryPaymentListgRespBean>(QryPaymentListgRespBean.class, AES_KEY) {
            @Override
            public void onSuccess(QryPaymentListgRespBean resultBody) {
                hideProgress();
                // When the body is null, only the progress indicator is hidden; the list and
                // adapter keep their previous contents.
                if (resultBody != null) {
                    listPayment = resultBody.getLIST();
                    // A null or empty result becomes a new empty list, so the adapter never
                    // receives null.
                    if (listPayment == null || listPayment.size() == 0) {
                        listPayment = new ArrayList<>();
                    }
                    // The first success creates and attaches the adapter; later ones swap the data
                    // into it and call notifyDataSetChanged.
                    if (mAdapter == null) {
                        mAdapter = new PaymentListAdapter(activity, listPayment, "1");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        mRecyclerView.setLayoutManager(layoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.updateData(listPayment, "1");
                        mAdapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                // On failure the server message is shown and the previously displayed list stays
                // as it was.
                ToastTools.showShort(activity, resultMsg);
                hideProgress();
            }

        }, AES_KEY);
    }

    /**
     * Sends flag 0, which marks a delete, with the record's sN, feCd and pyrNm plus branch and
     * uid; position must be a valid index into listPayment.
     */
    private void deletePayment(int position) {
        showProgress();
        YTRequestParams ytRequestParams = new YTBaseRequestParams(0);
        QryPaymentListgRespBean.QryPaymentgRespBean item = listPayment.get(position);
        if (item != null) {
            userInfoVo = UserManager.getInstance().getUserInfo();
            ytRequestParams.put("flag", "0");//状态0删除
            ytRequestParams.put("sN", item.getsN());
            ytRequestParams.put("brchNo", Constans.getBankNo(activity));
            ytRequestParams.put("uid", userInfoVo.getUsrId());
            ytRequestParams.put("feCd", item.getFeCd());
            ytRequestParams.put("pyrNm", item.getPyrNm());
            String AES_KEY = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("lifePay/optUMyPyFeL.do"), ytRequestParams, new APPResponseHandler<OptPaymentRespBean>(OptPaymentRespBean.class, AES_KEY) {
                @Override
                public void onSuccess(OptPaymentRespBean resultBody) {
                    // Progress is not hidden here; the reload in requestPaymentList hides it when
                    // that request finishes.
                    NetUtil.showHintDialog(activity, "温馨提示", "删除成功");
                    requestPaymentList();
                }

                @Override
                public void onFailure(String resultCode, String resultMsg) {
                    ToastTools.showShort(activity, resultMsg);
                    hideProgress();
                }

            }, AES_KEY);
        }

    }

    public void deleteUser(int position) {
        // Only the confirm button calls deletePayment; the cancel handler does nothing.
        DialogTools.showDialog(activity, "温馨提示", "是否删除该缴费记录？", "确定", "取消", v -> {
            deletePayment(position);
        }, v -> {

        }, true);


    }

    /**
     * Packs the record at position into a Bundle, renaming areaCd to cityCode, pyrNo to feeNum and
     * prvcCd to provinceCode, and opens item's menu page with it.
     */
    public void editUser(int position, DynamicMenuVo item) {
        Bundle bundle = new Bundle();
        QryPaymentListgRespBean.QryPaymentgRespBean paymentItem = listPayment.get(position);
        bundle.putString("feCd", paymentItem.getFeCd());
        bundle.putString("pyrNm", paymentItem.getPyrNm());
        bundle.putString("sN", paymentItem.getsN());
        bundle.putString("uRmk", paymentItem.getuRmk());
        bundle.putString("feTyp", paymentItem.getFeTyp());
        bundle.putString("cityCode", paymentItem.getAreaCd());
        bundle.putString("feeNum", paymentItem.getPyrNo());
        bundle.putString("provinceCode", paymentItem.getPrvcCd());
        bundle.putString("cityName", paymentItem.getCityNm());
        bundle.putString("bRmk", paymentItem.getbRmk());
        // Nothing happens when the menu path is empty; opening the page casts the host to
        // MainActivity, so the host must be one.
        if (!StringTools.isEmpty(item.getMENU_PATH())) {
            // log in first when the menu requires it, then open the page
            if ("1".contains(item.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo(item.getMENU_PATH(), item.getMENU_VERSION()), bundle);
                });
            } else {
                ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo(item.getMENU_PATH(), item.getMENU_VERSION()), bundle);
            }
        }
    }

    /**
     * Must be called after initData, because the button is looked up there.
     */
    public void setToMoreBtn(View.OnClickListener listener) {
        btn_payment_list_more.setOnClickListener(listener);
    }

    public void setToNewBtn(View.OnClickListener listener) {
        rl_payment_to_add.setOnClickListener(listener);
    }

    /**
     * Runs on the UI thread so network callbacks can call it; it does nothing unless the host is a
     * YTFragmentActivity.
     */
    public void showProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).showProgress(""));
        }
    }

    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).hideProgress());
        }
    }

    /**
     * After this, the next successful query builds a new adapter, because mAdapter is null.
     */
    public void destory() {
        mAdapter = null;
        if (listPayment != null) {
            listPayment.clear();
        }
        listPayment = null;
    }

}
