/*
 * Shows a loading screen while it launches a bank-supplied login Activity and waits for its
 * result. After a short delay it asks SocialBankOperationManager for handler 2; if that handler is
 * an ISocialBankLoginHandler with a login Activity, it starts that Activity for request 200, and
 * otherwise shows a toast and finishes. When request 200 returns, it changes the loading widget,
 * passes the result to handler 10 and, five seconds later, shows a cancel view. The screen closes
 * when a cancel view is clicked or when the local completion broadcast arrives.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.ActivityTracker;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankActivityResultHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.interfaces.SQWaitBankCallback;
import com.solvetec.froadsqbk.base.libs.widgets.SQLoadingWidget;
import com.solvetec.froadsqbk.sdk.R;

/**
 * 响应SDK登录,
 * 弹一个等待的Activity拉起合作方的登录页面, 给用户等待的体验
 */
public class SqSdkLoginWaitingActivity extends BaseActivity implements SQWaitBankCallback, View.OnClickListener {
    /**
     * Set by the first onActivityResult, for any request code; from then on onStart stops showing
     * the loading widget.
     */
    private boolean hasReturned = false;
    private static final String TAG = "SqSdkLoginWaitingActivi";
    private SQLoadingWidget loadingWidget = null;
    private TextView waitCancelView,otherWaitCancelView;
    /**
     * Listens only for the local customlogin.complete action. initView registers it and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SQLog.d(TAG,intent.getAction());
            if("com.solvetec.froadsqbk.base.libs.views.customlogin.complete".equals(intent.getAction())){
                finishIfNotAlive();
            }
        }
    };

    public SqSdkLoginWaitingActivity() {
    }

    /**
     * Calls finish only while ActivityTracker does not report this activity as invalid, so a
     * repeated trigger (a broadcast and then a click) skips an activity already marked invalid.
     */
    private void finishIfNotAlive(){
        if(!ActivityTracker.isActivityInvalid(SqSdkLoginWaitingActivity.this))
        {finish();}
    }
    @Override
    protected void initView() {
        loadingWidget = (SQLoadingWidget) findViewById(R.id.sqLoading);
        waitCancelView = (TextView) findViewById(R.id.load_wait_cancel);
        otherWaitCancelView= (TextView) findViewById(R.id.other_load_wait_cancel);
        // The login page is launched 800 ms after initView posts this task, on mUIhandler.
        mUIhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Operation id 2 must resolve to an ISocialBankLoginHandler that returns a
                // non-null Activity class. In every other case control falls through to the toast
                // and finish below.
                ISocialBankHandler operationHandler =
                        SocialBankOperationManager.getInstance().getOperationHandler(2);
                if (operationHandler instanceof ISocialBankLoginHandler) {
                    Class jointLoginActivity = ((ISocialBankLoginHandler) operationHandler).getJointLoginActivity();
                    if (jointLoginActivity != null) {
                        Intent intent = new Intent(SqSdkLoginWaitingActivity.this, jointLoginActivity);
                        intent.putExtra("solvetec_sdk_sq_bank_login_request",true);//只标识是qbk的登录请求
                        // Request code 200 is the only one onActivityResult acts on; the early
                        // return skips the failure path.
                        startActivityForResult(intent, 200);
                        return;
                    }
                }
                SQLog.e(TAG, "手机银行没有设置ISocialBankLoginHandler或没有指定登录页面的Activity，登录取消");
                ToastUtil.showMessage(SqSdkLoginWaitingActivity.this,"登录取消(配置有误)");
                finish();
            }
        },800);

        // Must stay paired with the unregister call in onDestroy, which uses the same receiver
        // instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(completeReceiver,
                new IntentFilter("com.solvetec.froadsqbk.base.libs.views.customlogin.complete"));
        otherWaitCancelView.setOnClickListener(this);
        waitCancelView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQLog.d(TAG,"onActivityResult "+requestCode+" "+resultCode);
        hasReturned = true;
        if (requestCode == 200) {
            // NXY-standard banks hide the widget; other banks keep it visible with the "logging
            // in" text.
            if(SQApplication.getApp().getSocialBank().isNXYStandard()) {
                loadingWidget.hide();
            } else {
                loadingWidget.setToastText(R.string.sqsdk_load_wait_toast_logining);
            }
            // After 5 s, if the activity is still valid, shows only one cancel view:
            // other_load_wait_cancel for NXY-standard banks, load_wait_cancel otherwise. This lets
            // the user leave if nothing closes the screen.
            mUIhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityTracker.isActivityInvalid(SqSdkLoginWaitingActivity.this) ||
                            waitCancelView == null || otherWaitCancelView == null)return;
                    if(SQApplication.getApp().getSocialBank().isNXYStandard()) {
                        otherWaitCancelView.setVisibility(View.VISIBLE);
                        waitCancelView.setVisibility(View.GONE);
                    } else {
                        otherWaitCancelView.setVisibility(View.GONE);
                        waitCancelView.setVisibility(View.VISIBLE);
                    }

                }
            },5000);
            // Operation id 10 receives this activity together with the raw result. Closing the
            // screen on success is left to that handler, the completion broadcast or a cancel
            // click; without such a handler the login is cancelled here.
            ISocialBankHandler iSocialBankHandler =
                    SocialBankOperationManager.getInstance().getOperationHandler(10);
            if (iSocialBankHandler instanceof ISocialBankActivityResultHandler) {
                ISocialBankActivityResultHandler iSocialBankActivityResultHandler = (ISocialBankActivityResultHandler) iSocialBankHandler;
                iSocialBankActivityResultHandler.onActivityResult(this, requestCode, resultCode, data);
            } else {
                SQLog.e(TAG, "手机银行没有设置ISocialBankActivityResultHandler，登录取消");
                ToastUtil.showMessage(SqSdkLoginWaitingActivity.this,"登录取消(配置有误)");
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both cancel views lead to the same guarded finish.
        if (view.getId() == R.id.other_load_wait_cancel||view.getId() == R.id.load_wait_cancel) {
            finishIfNotAlive();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLog.d(TAG,"onCreate");
        // This layout must contain sqLoading and both cancel views, because initView looks them up
        // by id and uses them without null checks.
        setContentViewFromBasic(R.layout.sq_base_login_waiting_activity);
    }

    @Override
    public void setScreenMode() {}

    @Override
    protected void onDestroy() {
        SQLog.d(TAG,"onDestroy");
        // Unregistered before super.onDestroy so the receiver cannot fire into a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SQLog.d(TAG,"onStart");
        // The show call is posted to the widget's own queue, so it runs later on the UI thread
        // rather than inside onStart.
        if(!hasReturned) {
            loadingWidget.post(new Runnable() {
                @Override
                public void run() {
                    loadingWidget.show(mCurrentSocialBank);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SQLog.d(TAG,"onStop");
        // Hidden on every stop. The next onStart shows it again only if no result has come back
        // yet.
        loadingWidget.hide();
    }
}
