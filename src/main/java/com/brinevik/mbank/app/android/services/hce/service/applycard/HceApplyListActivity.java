/*
 * Shows the HCE cloud-payment cards held by the payment client in a list, and lets the user make a
 * card the default, revoke it or start activating it, or open the apply flow from a footer row.
 * initGui builds the title bar, initAction binds the views and fetches the client, and initData
 * reads the cards and the "from" extra; initData relies on cpClient already set by initAction.
 * Every list rebuild goes through refreshList, which reads cpClient and the cached default card id
 * and then creates or updates the adapter. The adapter's three button callbacks each open a
 * confirm dialog before anything is sent to the client.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSApplicationInterfaceImp;
import com.unionpay.mobile.android.hce.service.CPSClientInit;
import com.unionpay.mobile.android.hce.service.completeinterface.CardErrorInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.DeletedCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.ReceivedCompleteInterface;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.unionpay.mobile.android.hce.service.util.ToastUtils;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import java.util.List;

/**
 * 账户列表
 *
 */

public class HceApplyListActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Result code returned from the footer click when this screen was opened with from equal to
     * "success".
     */
    public static final int TO_HCE_APPLY = 123;
    protected MyApplication myApplication;
    private ListView list;
    private View rl_to_apply;

    /**
     * Set when the instance is constructed; later used for dialogs and cast back to Activity
     * inside the client callbacks.
     */
    private Context mContext = this;
    /**
     * Filled from the "from" extra in initData; only the value "success" changes what the footer
     * click does.
     */
    private String strFrom;

    /**
     * Id of the client's default card, handed to the adapter; it is only overwritten when a
     * default card exists, so otherwise it keeps its previous value.
     */
    private String dafaultCardId;
    // 银联HCE云支付相关主类
    private CPSClient cpClient;
    private List<? extends CPSPaymentCard> paymentCards;
    /**
     * Created on the first refreshList call and reused afterwards.
     */
    private HceAccountListAdapter adapter;

    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_hce_account_list;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) this.getApplication();
        // Registers this screen as the application's current activity.
        myApplication.myActivity = this;

        initTitle();
    }

    @Override
    public void initAction() {
        // The views must be bound first, because rl_to_apply is looked up inside the list footer.
        findViewByIds();
        initView();
        rl_to_apply.setOnClickListener(this);
    }

    @Override
    public void initData() {
        paymentCards = cpClient.getPaymentCards();
        CPSPaymentCard defaultPaymentCard = cpClient.getDefaultPaymentCard();
        if (defaultPaymentCard != null) {
            dafaultCardId = defaultPaymentCard.getCardId();
        }

        // The listener is set on an instance obtained by context and IMSI; when a card arrives and
        // the list has already been built, onResume runs again after 2000 ms and reloads the
        // cards.
        CPSApplicationInterfaceImp.getInstance(mContext, NetUtil.getIMSI(mContext)).setOnReceivedCompleteListener(
                new ReceivedCompleteInterface() {
                    @Override
                    public void receivedCompleteInterface(CPSPaymentCard obj) {
                        if (list != null && adapter != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 刷新画面
                                    onResume();
                                }
                            }, 2000);
                        }
                    }
                });

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            strFrom = bundle.getString("from");
        }

    }

    public void findViewByIds() {
        list = (ListView) findViewById(R.id.list_account);
        // The footer is inflated with no parent and added before refreshList sets any adapter.
        View footerView = getLayoutInflater().inflate(R.layout.item_hce_account_list_footer, null);
        list.addFooterView(footerView);
        rl_to_apply = (View) footerView.findViewById(R.id.rl_to_apply);
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarView.setTitleText("云闪付");
        titleBarView.setTextColor(Color.WHITE);
        // In immersive mode the bar extends under the status bar, so its height is 50 dp plus the
        // status bar height, keeping the content visible below it.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(com.brinevik.mbank.app.R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {
        // A failure from getInstance or an uninitialized client ends in the catch, which only
        // prints the stack trace; if getInstance threw, cpClient stays null and onResume skips
        // loading the list.
        try {
            // 获取CPService实例
            cpClient = CPSClientInit.getInstance(mContext, NetUtil.getIMSI(mContext));
            // 如果没有对CP Service进行初始化完成成功，就抛出异常
            if (!cpClient.isInitialized()) {
                throw new Exception("CPClient is not initialized");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Opened with from equal to "success", the footer returns TO_HCE_APPLY to the caller and
        // closes; in every other case it opens the submit screen with an empty bundle.
        if (view.getId() == R.id.rl_to_apply) {
            if (!Common.isNullOrEmpty(strFrom) && "success".equals(strFrom)) {
                setResult(TO_HCE_APPLY);
                finish();
            } else {
                Bundle bundle = new Bundle();
                transActivity(activity, HceApplySubmitActivity.class, bundle);
            }
        }
    }


    /**
     * 设置默认卡
     */
    public class MyHandleDefaultBtnClick implements HceAccountListAdapter.HandleDefaultBtnClick {

        @Override
        public void setDefault(final CPSPaymentCard bean) {
            if (bean != null) {
                NetUtil.showConfirmDialog(mContext, "温馨提示", "是否将本卡设为默认卡", new DialogConfirmInterface() {
                    @Override
                    public void confirm() {
                        // The default is set by card id; on success refreshList rereads the
                        // default id so the adapter marks the new default card.
                        boolean result = cpClient.setDefaultPaymentCard(bean.getCardId());
                        if (result) {
                            ToastUtils.showSafeToast(HceApplyListActivity.this, "设置成功");
                            refreshList();
                        } else {
                            ToastUtils.showSafeToast(HceApplyListActivity.this, "设置失败");
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }
    }

    /**
     * 注销
     */
    public class MyHandleCancelBtnClick implements HceAccountListAdapter.HandleCancelBtnClick {

        @Override
        public void setCancel(final CPSPaymentCard bean) {
            if (bean != null) {
                NetUtil.showConfirmDialog(mContext, "温馨提示", "注销后将无法凭云闪付卡办理退货。您确认注销吗?",
                        new DialogConfirmInterface() {

                            @Override
                            public void confirm() {
                                // Revoking runs only after the user confirms; LogOff takes care of
                                // progress, the result and the error handling.
                                LogOff(bean.getCardId());
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }
        }
    }

    /**
     * 激活
     */
    public class MyHandleActivationBtnClick implements HceAccountListAdapter.HandleActivationBtnClick {

        @Override
        public void setActivation(final CPSPaymentCard bean) {
            if (bean != null) {
                NetUtil.showConfirmDialog(mContext, "温馨提示", "是否将本卡激活", new DialogConfirmInterface() {
                    @Override
                    public void confirm() {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getCardId());
                        bundle.putString("pan", bean.getPan());

                        // The confirm screen receives the card id, the PAN and a flag that is "1"
                        // only when the image id equals this exact literal, otherwise "0".
                        if (bean.getImageId().equals("D2016002256")) {
                            bundle.putString("strCurrentFlag", "1");
                        } else {
                            bundle.putString("strCurrentFlag", "0");
                        }
                        transActivity(mContext, HceApplyConfirmActivity.class, bundle);

                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }
    }

    /**
     * 更新ListView列表数据
     */
    private void refreshList() {
        // Reads the default id and the card list again from the client on every call, so the
        // adapter never shows stale data.
        CPSPaymentCard defaultPaymentCard = cpClient.getDefaultPaymentCard();
        if (defaultPaymentCard != null) {
            dafaultCardId = defaultPaymentCard.getCardId();
        }
        List<? extends CPSPaymentCard> paymentCards = cpClient.getPaymentCards();
        // The first call builds the adapter and connects the three button handlers; later calls
        // pass the new data to the same adapter and notify the list.
        if (adapter == null) {
            adapter = new HceAccountListAdapter(mContext, paymentCards, dafaultCardId);
            adapter.setHandleActivationBtnClick(new MyHandleActivationBtnClick());
            adapter.setHandleCancelBtnClick(new MyHandleCancelBtnClick());
            adapter.setHandleDefaultBtnClick(new MyHandleDefaultBtnClick());
            list.setAdapter(adapter);
        } else {
            adapter.updateData(mContext, paymentCards, dafaultCardId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made on child screens show up in the
        // list.
        if (cpClient != null) {
            paymentCards = cpClient.getPaymentCards();
            refreshList();
        }
    }

    /**
     * 注销控制卡删除
     */
    private void LogOff(final String cardId) {
        showProgress("");
        // The default id is captured before revoking so the deletion callback can tell whether the
        // revoked card was the default.
        CPSPaymentCard defaultPaymentCard = cpClient.getDefaultPaymentCard();
        if (defaultPaymentCard != null) {
            dafaultCardId = defaultPaymentCard.getCardId();
        }

        /**
         * 注销卡
         */
        cpClient.revokeCard(cardId);

        /**
         * 卡类注销成功后的通知。
         *
         */
        CPSApplicationInterfaceImp.getInstance(mContext, NetUtil.getIMSI(mContext)).setOnDeletedCompleteListener(new DeletedCompleteInterface() {

            @Override
            public void deletedCompleteInterface(CPSPaymentCard obj) {
                // The client callback is moved to the UI thread before it touches the progress
                // indicator, the toast or the list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastUtils.showSafeToast((Activity) mContext, "注销成功");

                        List<? extends CPSPaymentCard> paymentCards = cpClient.getPaymentCards();

                        // With no cards left, the stored "userId" in the "HCE" preferences is
                        // cleared.
                        if (paymentCards.size() <= 0) {
                            SharedPreferencesUtil.setSharePreference(activity, "userId", "", "HCE");//清空userId
                        }
                        if (dafaultCardId != null) {
                            // When the default card was revoked, the first remaining card becomes
                            // the default; for example, with A as default and B present, revoking
                            // A makes B the default.
                            if (dafaultCardId.equals(cardId)) {
                                if (paymentCards.size() > 0) {
                                    cpClient.setDefaultPaymentCard(paymentCards.get(0));
                                }
                                // 刷新画面
                                refreshList();
                            }
                        }
                        // The screen closes after every successful revocation, whether or not the
                        // list was refreshed.
                        finish();
                    }
                });
            }
        });

        /**
         * 删除控制卡或者非控制卡失败，通知的接口
         *
         */
        CPSApplicationInterfaceImp.getInstance(mContext, NetUtil.getIMSI(mContext)).setOncardErrorInterface(new CardErrorInterface() {

            @Override
            public void cardErrorInterface(final String obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Shows the error text supplied by the client as it is, after hiding the
                        // progress indicator.
                        ToastUtils.showSafeToast((Activity) mContext, obj);
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 from child screens are passed on to this screen's caller and
        // the screen closes; any other code leaves it open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
