/*
 * Confirms a cloud payment card application: it shows the card details passed in the launching
 * intent, asks the HCE client for an activation code, then activates the card with the code the
 * user types in. Activation runs as a chain of callbacks on one shared listener object: activated,
 * then personalization data updated, then LUK received. Each stage registers the next stage's
 * listener only after the previous one succeeds. On the final stage, a default payment card is set
 * if none exists, and a handler message opens the success screen with the new card's id and pan.
 * Result codes from later screens are passed back up.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSApplicationInterfaceImp;
import com.unionpay.mobile.android.hce.service.CPSClientInit;
import com.unionpay.mobile.android.hce.service.completeinterface.ActivatedCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.ActivationCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.CardErrorInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.ReceivedCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.UpdateCompleteInterface;
import com.unionpay.mobile.android.hce.service.util.ToastUtils;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.TimeButton;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

import java.util.List;

/**
 * Expects extras "id", "pan" and "strCurrentFlag". The same three keys are rebuilt from the
 * activated card and passed on to HceApplySuccessActivity.
 */
public class HceApplyConfirmActivity extends YTBaseActivity implements View.OnClickListener {

    private EditText et_sms_code;
    private TimeButton mBtnSms;
    private Button bt_ensure;
    private TextView tv_account, tv_account_entity;
    private TextView tv_bank_name_type;
    private TextView tv_sms_num;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;


    /**
     * Filled from the launching intent in initData; cardId is the value sent to the client for
     * code requests and activation.
     */
    private String strEntityAccout, strCurrentFlag, cardId;
    /**
     * The activity itself serves as the Context for the client lookups, the hint dialog and the
     * screen switch in the handler.
     */
    private Context mContext = this;
    protected MyApplication myApplication;

    private String strMobile;
    /**
     * Both clients are assigned in initView and shared by getCode and getApply, so initAction has
     * to run before any code request.
     */
    private CPSClient cpClient;
    private CPSApplicationInterfaceImp cpsApplicationInterfaceImp;

    private LoginResultVo userInfoVo;
    /**
     * One of the result codes that onActivityResult copies into this activity's own result before
     * closing.
     */
    public static final int TO_HCE_APPLY = 123;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_hce_apply_confirm;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Registers this screen as the application's current activity.
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        findViewByIds();
        initView();
        bt_ensure.setOnClickListener(this);
        mBtnSms.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only the phone number is read from the logged-in user, for the "sent to" hint.
        userInfoVo = UserManager.getInstance().getUserInfo();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardId = bundle.getString("id");
            strEntityAccout = bundle.getString("pan");
            strCurrentFlag = bundle.getString("strCurrentFlag");
            strMobile = userInfoVo.getPhoneNo();
            // The account line shows cardId masked by NetUtil, while the physical card number from
            // "pan" is shown unmasked in parentheses.
            tv_account.setText(NetUtil.coverAccountNumber(activity, cardId));
            tv_account_entity.setText("（实体卡 " + strEntityAccout + ")");
            tv_sms_num.setText("已发送至" + NetUtil.AddSpaceToPhone(strMobile) + ",序号01");
            // Flag "0" labels the card as a debit card and "1" as a credit card; a null, empty or
            // other flag leaves the label as the layout defines it.
            if (!Common.isNullOrEmpty(strCurrentFlag)) {
                if (strCurrentFlag.equals("0")) {
                    tv_bank_name_type.setText("储蓄卡");
                } else if (strCurrentFlag.equals("1")) {
                    tv_bank_name_type.setText("信用卡");
                }
            }
        }
        // A first code is requested as soon as the data is loaded, outside the bundle check, so
        // without extras cardId is null here.
        getCode(cardId);
    }

    public void findViewByIds() {
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account_entity = (TextView) findViewById(R.id.tv_account_entity);
        tv_bank_name_type = (TextView) findViewById(R.id.tv_bank_name_type);
        tv_sms_num = (TextView) findViewById(R.id.tv_sms_num);
        mBtnSms = (TimeButton) findViewById(R.id.mBtnSms);
        et_sms_code = (EditText) findViewById(R.id.et_sms_code);
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);

        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("云闪付");
        titleBarView.setTextColor(Color.WHITE);
        // On immersive screens the bar height is 50dp converted to pixels plus the status bar
        // height; for example, at density 3 with a 72px status bar that is 150 + 72 = 222px.
        if (ScreenUtils.needImmerse())  {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        // 设置Bar背景
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {
        try {
            // 获取CPSClient单例
            cpClient = CPSClientInit.getInstance(mContext, NetUtil.getIMSI(mContext));
            cpsApplicationInterfaceImp = CPSApplicationInterfaceImp.getInstance(mContext, NetUtil.getIMSI(mContext));
            // The thrown exception only reaches the catch below, which prints it, so the screen
            // carries on with whatever references were already assigned.
            if (!cpClient.isInitialized()) {
                throw new Exception("CPClient is not initialized");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_ensure) {
            getApply();
        } else if (id == R.id.mBtnSms) {// 重新获取验证码
            getCode(cardId);
        }
    }

    /**
     * 获取激活码
     */
    private void getCode(String cardId) {
        // The request is sent first and its callbacks are installed afterwards. The success toast
        // is shown directly from the callback, but the error toast is posted to the UI thread.
        cpClient.applyActivationCode(cardId);
        cpsApplicationInterfaceImp.setOnActivationCompleteListener(new ActivationCompleteInterface() {
            @Override
            public void activationCompleteInterface(CPSPaymentCard card) {
                ToastUtils.showSafeToast(HceApplyConfirmActivity.this, "获取激活码成功");
            }
        });

        cpsApplicationInterfaceImp.setOncardErrorInterface(new CardErrorInterface() {
            @Override
            public void cardErrorInterface(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showSafeToast(HceApplyConfirmActivity.this, error);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 对用户个人化 激活luk
     */
    protected void getApply() {
        String strSMSCode = et_sms_code.getText().toString();
        // An empty code shows a hint dialog, and nothing is sent to the client.
        if (TextUtils.isEmpty(strSMSCode)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入激活码");
        } else {
            // The progress stays visible until an error handler or handler case 0 calls
            // hideProgress; the success toasts of the middle stages do not hide it.
            showProgress("");
            cpClient.activateCard(cardId, strSMSCode);
            // The update listener is installed only inside this callback, so personalization
            // results are handled only after activation has reported success.
            cpsApplicationInterfaceImp.setOnActivatedCompleteListener(new ActivatedCompleteInterface() {
                @Override
                public void activatedCompleteInterface(CPSPaymentCard activatedCard) {
                    HceApplyConfirmActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showSafeToast(HceApplyConfirmActivity.this, "激活成功");
                            Log.e("Hce", "激活成功");
                        }
                    });
                    // This stage's success toasts the update and then arms the LUK listener and
                    // its error handler.
                    cpsApplicationInterfaceImp.setOnUpdateCompleteListener(new UpdateCompleteInterface() {
                        @Override
                        public void updateCompleteInterface(CPSPaymentCard updatedCard) {

                            HceApplyConfirmActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showSafeToast(HceApplyConfirmActivity.this, "卡片个人化数据更新成功");
                                    Log.e("Hce", "卡片个人化数据更新成功");
                                }
                            });
                            // Last stage of the chain: its card is the one forwarded to the
                            // success screen.
                            cpsApplicationInterfaceImp.setOnReceivedCompleteListener(new ReceivedCompleteInterface() {
                                @Override
                                public void receivedCompleteInterface(final CPSPaymentCard card) {
                                    HceApplyConfirmActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showSafeToast(HceApplyConfirmActivity.this, "LUK更新成功");
                                            Log.e("Hce", "LUK更新成功");
                                            // If the client has no default card yet and holds at
                                            // least one card, the first card in its list becomes
                                            // the default; with an empty list, nothing changes.
                                            List<? extends CPSPaymentCard> cards = cpClient.getPaymentCards();
                                            CPSPaymentCard defaultCard = cpClient.getDefaultPaymentCard();
                                            if (defaultCard == null && cards.size() > 0) {
                                                cpClient.setDefaultPaymentCard(cards.get(0));
                                            }
                                            // This already runs on the UI thread; the message with
                                            // what 0 carries the received card to the handler.
                                            Message message = Message.obtain();
                                            message.what = 0;
                                            message.obj = card;
                                            handler.sendMessage(message);

                                        }

                                    });
                                }
                            });
                            // Error handler for the LUK stage: it hides the progress and shows the
                            // client's error text.
                            cpsApplicationInterfaceImp.setOncardErrorInterface(new CardErrorInterface() {
                                @Override
                                public void cardErrorInterface(final String error) {
                                    HceApplyConfirmActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            Log.e("Hce", "更新LUK失败");
                                            ToastUtils.showSafeToast(HceApplyConfirmActivity.this, error);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    // Error handler for the personalization update stage, registered right after
                    // the update listener.
                    cpsApplicationInterfaceImp.setOncardErrorInterface(new CardErrorInterface() {
                        @Override
                        public void cardErrorInterface(final String error) {
                            HceApplyConfirmActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgress();
                                    Log.e("Hce", "更新个人失败");
                                    ToastUtils.showSafeToast(HceApplyConfirmActivity.this, error);
                                }
                            });
                        }
                    });
                }
            });
            // Error handler for the activation call itself. It is set on the instance obtained
            // again from getInstance with the same context and IMSI used in initView.
            CPSApplicationInterfaceImp.getInstance(mContext, NetUtil.getIMSI(mContext)).setOncardErrorInterface(new CardErrorInterface() {
                @Override
                public void cardErrorInterface(final String error) {
                    HceApplyConfirmActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            Log.e("Hce", "激活回调失败");
                            ToastUtils.showSafeToast(HceApplyConfirmActivity.this, error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Only what 0 is handled: it hides the progress and replaces this screen's flow with the
     * success activity; any other value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    hideProgress();
                    CPSPaymentCard card = (CPSPaymentCard) msg.obj;
                    Bundle bundle = new Bundle();
                    // The id and pan sent on come from the activated card, not from the intent;
                    // only the flag is carried over unchanged.
                    bundle.putString("id", card.getCardId());
                    bundle.putString("pan", card.getPan());
                    bundle.putString("strCurrentFlag", strCurrentFlag);
                    transActivity(mContext, HceApplySuccessActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }


    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 2222, 6666 and TO_HCE_APPLY are each set as this activity's result before it
        // finishes, so the caller sees the same code. Any other result code leaves this screen
        // open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        } else if (resultCode == TO_HCE_APPLY) {
            setResult(resultCode);
            finish();
        }
    }
}
