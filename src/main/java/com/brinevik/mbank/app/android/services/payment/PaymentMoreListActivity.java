/*
 * Shows a list of payment records fetched from the server and turns row actions into web pages or
 * a delete request. initData reads two menu entries (path, login flag, version) from the launching
 * intent, then requestPaymentList posts the user id and bank number and stores the result in
 * listPayment. editUser, toItemDetail and deleteUser all index that list by position, so it is the
 * state they share. Edit opens the first menu entry and detail the second, both through
 * loadUrlWithIntent with the record's fields in a Bundle. A confirmed delete posts to a second
 * endpoint and, on success, reloads the whole list.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.bean.OptPaymentRespBean;
import com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;

public class PaymentMoreListActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = PaymentMoreListActivity.class.getSimpleName();
    private PaymentListWithFotterAdapter mAdapter;
    private TouchableRecyclerWithFotterView mRecyclerView;
    private TextView tv_tips;
    private LoginResultVo userInfoVo;
    /**
     * The fields ending in 1 describe the page editUser opens and those ending in 2 the page
     * toItemDetail opens; all six come from the launching intent's extras and stay null when there
     * are none.
     */
    private String menuPath1;
    private String menuPath2;
    private String needLogin1;
    private String needLogin2;
    private String menuVersion1;
    private String menuVersion2;
    /**
     * Null until the first successful list response, then replaced on every later one; positions
     * passed to the action methods index this list.
     */
    ArrayList<QryPaymentListgRespBean.QryPaymentgRespBean> listPayment;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_payment_more_list;
    }


    @Override
    protected void initGui() {
        findViewByIds();
        initTitle();
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("我的缴费");
        titleBarView.setTextColor(Color.WHITE);
        // With immersion the bar grows by the status bar height, e.g. if 50 dp converts to 150 px
        // and the status bar is 72 px, the bar is 222 px tall.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height =
                    ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setText("<<<向左滑动标签获取更多选项");

    }


    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            menuPath1 = bundle.getString("menuPath1");
            needLogin1 = bundle.getString("needLogin1");
            menuVersion1 = bundle.getString("menuVersion1");

            menuPath2 = bundle.getString("menuPath2");
            needLogin2 = bundle.getString("needLogin2");
            menuVersion2 = bundle.getString("menuVersion2");
        }

        // The recycler gets a vertical layout manager here so it can lay out as soon as the first
        // response sets an adapter.
        mRecyclerView = (TouchableRecyclerWithFotterView) findViewById(R.id.contact_member);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The list request comes last, after the menu fields are read, so row actions started from
        // its results see them.
        requestPaymentList();

    }

    private void requestPaymentList() {
        // The progress indicator is hidden in both onSuccess and onFailure.
        showProgress("");
        // The two fixed paging values below are the same on every call; this activity never
        // changes them.
        YTRequestParams params = new YTBaseRequestParams(0);
        userInfoVo = UserManager.getInstance().getUserInfo();
        params.put("uid", userInfoVo.getUsrId());
        params.put("brchNo", Constans.getBankNo(activity));
        params.put("begLocNum", "0");
        params.put("evryPgQty", "100");
        // The same random tag goes to the handler and to the post call, pairing the response with
        // this request.
        String tag = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("lifePay/qryUMyPyFeL.do"), params, new APPResponseHandler<QryPaymentListgRespBean>(QryPaymentListgRespBean.class, tag) {
            @Override
            public void onSuccess(QryPaymentListgRespBean body) {
                hideProgress();
                // A null body only hides the progress; the list, tip and adapter keep their
                // previous state.
                if (body != null) {
                    listPayment = body.getLIST();
                    // A missing or empty list becomes a new empty ArrayList so the size check and
                    // adapter below still work; the dialog's confirm closes the activity, while
                    // its cancel does nothing.
                    if (listPayment == null || listPayment.size() == 0) {
                        listPayment = new ArrayList<QryPaymentListgRespBean.QryPaymentgRespBean>();
                        NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "无此记录", new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                    if (listPayment.size() > 0) {
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                    // The first successful response creates the adapter and a fresh vertical
                    // layout manager; later responses, such as the reload after a delete, reuse
                    // the adapter and only swap its data.
                    if (mAdapter == null) {
                        LinearLayoutManager layoutManager;
                        mAdapter = new PaymentListWithFotterAdapter(activity, listPayment, "2");
                        int orientation = LinearLayoutManager.VERTICAL;
                        layoutManager = new LinearLayoutManager(activity, orientation, false);
                        mRecyclerView.setLayoutManager(layoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.updateData(listPayment, "2");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure the server message is shown and listPayment and the adapter are left
                // unchanged.
                ToastTools.showShort(activity, msg);
                hideProgress();
            }
        }, tag);
    }

    @Override
    public void onClick(View v) {

    }


    public void deleteUser(final int position) {
        // Returns quietly when no list has loaded yet or the entry is null; position must still be
        // within the list's size.
        if (listPayment == null || listPayment.get(position) == null) {
            return;
        }
        // Only the confirm button starts the delete; cancel closes the dialog with no further
        // action.
        DialogTools.showDialog(activity, "温馨提示", "是否删除该缴费记录？", "确定", "取消", v -> {
            deletePayment(position);
        }, v -> {
        }, true);
    }


    public void editUser(int position) {
        Bundle bundle = new Bundle();
        // position must index an existing, non-null entry of listPayment.
        QryPaymentListgRespBean.QryPaymentgRespBean temp = listPayment.get(position);
        bundle.putString("feCd", temp.getFeCd());
        bundle.putString("pyrNm", temp.getPyrNm());
        bundle.putString("sN", temp.getsN());
        bundle.putString("uRmk", temp.getuRmk());
        bundle.putString("feTyp", temp.getFeTyp());
        // Several keys are renamed for the web page: areaCd becomes cityCode, pyrNo feeNum, prvcCd
        // provinceCode and cityNm cityName.
        bundle.putString("cityCode", temp.getAreaCd());
        bundle.putString("feeNum", temp.getPyrNo());
        bundle.putString("provinceCode", temp.getPrvcCd());
        bundle.putString("cityName", temp.getCityNm());
        bundle.putString("bRmk", temp.getbRmk());
        // Nothing opens when menuPath1 is empty.
        if (!StringTools.isEmpty(menuPath1)) {
            // When needLogin1 matches "1" and no user is logged in, the page is opened from the
            // callback passed to doLogin instead of right away.
            if ("1".contains(needLogin1) && !UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {

                    loadUrlWithIntent(new UrlVersionVo(menuPath1, menuVersion1), bundle);
                });
            } else {
                loadUrlWithIntent(new UrlVersionVo(menuPath1, menuVersion1), bundle);
            }
        }

    }

    public void toItemDetail(int position) {
        Bundle bundle = new Bundle();
        QryPaymentListgRespBean.QryPaymentgRespBean temp = listPayment.get(position);
        // A null entry makes the tap do nothing.
        if (temp != null) {
            bundle.putString("feCd", temp.getFeCd());
            bundle.putString("pyrNm", temp.getPyrNm());
            bundle.putString("sN", temp.getsN());
            bundle.putString("uRmk", temp.getuRmk());
            bundle.putString("feTyp", temp.getFeTyp());
            bundle.putString("cityCode", temp.getAreaCd());
            bundle.putString("feeNum", temp.getPyrNo());
            bundle.putString("provinceCode", temp.getPrvcCd());
            bundle.putString("cityName", temp.getCityNm());
            bundle.putString("bRmk", temp.getbRmk());
            // Same flow as editUser, but using the second menu entry's path, login flag and
            // version.
            if (!StringTools.isEmpty(menuPath2)) {
                if ("1".contains(needLogin2) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {

                        loadUrlWithIntent(new UrlVersionVo(menuPath2, menuVersion2), bundle);
                    });
                } else {
                    loadUrlWithIntent(new UrlVersionVo(menuPath2, menuVersion2), bundle);
                }
            }
        }
    }


    /**
     * Shows progress first; the reload started on success shows and hides it again, and onFailure
     * hides it.
     */
    private void deletePayment(int position) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        QryPaymentListgRespBean.QryPaymentgRespBean temp = listPayment.get(position);
        if (temp != null) {
            userInfoVo = UserManager.getInstance().getUserInfo();
            // The fixed flag "0" is sent with the record's sN, feCd and pyrNm plus the user id and
            // bank number.
            params.put("flag", "0");
            params.put("sN", temp.getsN());
            params.put("brchNo", Constans.getBankNo(activity));
            params.put("uid", userInfoVo.getUsrId());
            params.put("feCd", temp.getFeCd());
            params.put("pyrNm", temp.getPyrNm());
            String tag = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("lifePay/optUMyPyFeL.do"), params, new APPResponseHandler<OptPaymentRespBean>(OptPaymentRespBean.class, tag) {
                @Override
                public void onSuccess(OptPaymentRespBean body) {
                    // On success a hint dialog is shown and the list is fetched again, so the
                    // removed row disappears through requestPaymentList rather than by editing
                    // listPayment here.
                    NetUtil.showHintDialog(activity, "温馨提示", "删除成功");
                    requestPaymentList();
                }

                @Override
                public void onFailure(String code, String msg) {
                    ToastTools.showShort(activity, msg);
                    hideProgress();
                }
            }, tag);
        }
    }


    public void loadUrlWithIntent(UrlVersionVo url, Bundle bundle) {
        // An empty UrlVersionVo shows a toast from a string resource instead of opening a page.
        if (url.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // WebViewActivity receives the record fields under "bundle" and the page address and
            // version under "ACTION_URL".
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", url);
            // The SetActMode switch picks the launch flag; setFlags replaces any flags already on
            // the intent.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }


}
