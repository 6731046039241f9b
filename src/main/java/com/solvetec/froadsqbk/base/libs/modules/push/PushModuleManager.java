/*
 * Runs push for the app as a registered module: it persists the logged-in account, binds the JPush
 * alias to a push key, and turns received push operations into notifications, dialogs and module
 * events. Module events drive account state: login saves the account and then binds the alias,
 * while the logout paths stop JPush and delete or blank the stored account. The account lives in a
 * properties file in the app's files directory, and loadAccountConfig reads a shared-preferences
 * entry before it. getPushKey feeds both alias binding and the alias-bound check that may show a
 * dialog, which is gated by showDialogEnabled. onAppStart starts the flow by initialising JPush.
 */
package com.solvetec.froadsqbk.base.libs.modules.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebStorage;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ScreenUtil;
import com.solvetec.froadsqbk.android.utils.SystemUtil;
import com.solvetec.froadsqbk.base.libs.ActivityTracker;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.audio2.DeviceIdentifier2;
import com.solvetec.froadsqbk.base.libs.interf.ActivityBinder;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.CodeOnPayEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.LoginEvent2;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.modules.push.jpush.JPushHelper;
import com.solvetec.froadsqbk.base.libs.modules.push.message.PushMessage;
import com.solvetec.froadsqbk.base.libs.modules.push.speech.SpeakManager;
import com.solvetec.froadsqbk.base.libs.notification.IdGenerator;
import com.solvetec.froadsqbk.base.libs.notification.NotificationHelper;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.CompatUtils;
import com.solvetec.froadsqbk.base.libs.utils.IoUtil;
import com.solvetec.froadsqbk.base.libs.utils.NotificationChannelHelper;
import com.solvetec.froadsqbk.base.libs.utils.ServiceUtils;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.ValueUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.sdk.R;
import com.solvetec.froadsqbk.zxing.utils.SysUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class PushModuleManager implements ModuleManager {
    private static final String TAG = "c";
    /**
     * Shared-preferences file read by loadAccountConfig before the properties file; a non-blank id
     * there takes precedence and is copied into the file.
     */
    private static final String accountPrefsName = "com.solvetec.froadsqbk.base.libs.modules.xgpush.XgPushModuleManager.ACCOUNT";
    /**
     * Properties file in the app's files directory holding accountName and accountId;
     * saveAccountConfig writes it and deleteAccountConfig removes it.
     */
    private static final String accountFileName = "sq_push_account_config.dat";
    /**
     * Null until scheduleJobService runs; each call replaces it.
     */
    public JobScheduler jobScheduler;
    /**
     * Captured once when the instance is created; every bank-type check below reads this
     * reference.
     */
    private SocialBank socialBank = SQApplication.getApp().getSocialBank();

    /**
     * At most one dialog from showDialog; it is set back to null on dismiss, on a confirm click,
     * or when the activity tracker calls back.
     */
    private Dialog dialog;

    /**
     * Static, so every instance shares it: showDialog sets it false after showing, a merchant
     * logout sets it true, and onJgAliasBound shows a dialog only while it is true.
     */
    public static boolean showDialogEnabled = true;

    /**
     * Builds the tap action for a notification: a valid url opens SqMainMultiContentActivity with
     * the url as an extra and clears activities above it; otherwise the intent has no target. With
     * FLAG_UPDATE_CURRENT, a later call with the same request code and an equal intent replaces
     * the extras of the earlier pending intent.
     */
    private PendingIntent buildPendingIntent(Context context, int requestCode, String url) {

        Intent intent = new Intent();
        if (URLUtil.isValidUrl(url)) {// 链接有效时打开网页
            intent.setClass(context, SqMainMultiContentActivity.class);
            intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Wakes the screen for the device's screen-off timeout, and the timed acquire releases the
     * lock by itself. Any exception, such as a missing screen-off setting, is swallowed, so a
     * failed wake does not stop the notification path.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "sqbksdk:message_wake_lock");
            long interval = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            if (mWakeLock != null) {
                mWakeLock.acquire(interval);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示通知栏
     *
     * @param context
     * @param url             点击通知后打开的地址
     * @param accountDepend
     * @param map
     * @param pushTextMessage
     */
    private void showNotification(Context context, String url, boolean accountDepend, Map<String, String> map, PushMessage pushTextMessage) {
        // The stored id is read on every call, so once a logout blanks or deletes the config,
        // account-dependent notifications are no longer shown.
        String accountId = loadAccountConfig().getAccountId();
        boolean isNeedSpeak;
        // Only the literal value true, in any letter case, enables speech; a missing key gives
        // false.
        isNeedSpeak = "true".equalsIgnoreCase(map.get(PushMessageKeys.needSpeakKey));
        String speakContent = map.get(PushMessageKeys.speakContentKey);
        SQLog.d(TAG, "The account id is:" + accountId);
        // 账户依赖型接口,没有登陆,不显示推送
        if (!accountDepend || !StringUtils.isEmpty(accountId)) {
            // Speech needs both the flag and non-empty content, and together they pick the receipt
            // channel and request code 606 instead of 605. For example, isNeedSpeak=TRUE with
            // speakContent set uses the receipt channel and speaks the text after notifying.
            boolean needNotifyForSpeakReceipt = isNeedSpeak && !StringUtils.isEmpty(speakContent);
            int requestCode = 605;
            NotificationManager notificationManager;
            if (needNotifyForSpeakReceipt) {
                notificationManager = NotificationChannelHelper.createHighPriorityChannel(
                        context,
                        "sq_sdk_notification_channel_push_message_receipt",
                        ValueUtil.getString5(R.string.sqsdk_base_notification_channel_push_receipt));
                requestCode = 606;
            } else {
                notificationManager = NotificationChannelHelper.createHighPriorityChannel(
                        context,
                        "sq_sdk_notification_channel_push_message",
                        ValueUtil.getString5(R.string.sqsdk_base_notification_channel_push_message));
            }
            String title = AppResources.getAppLabel(context);
            int smallIcon = AppResources.getAppIconResId(context);
            int id = IdGenerator.nextId();
            String content = pushTextMessage.getContent();
            // The builder's channel id must match the channel created above, so both are chosen
            // from the same needNotifyForSpeakReceipt value.
            Notification notification = CompatUtils.createNotificationBuilder(context,
                    needNotifyForSpeakReceipt ? "sq_sdk_notification_channel_push_message_receipt" : "sq_sdk_notification_channel_push_message")
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setTicker(content)
                    .setContentIntent(
                            buildPendingIntent(
                                    context,
                                    requestCode,
                                    url))
                    .setAutoCancel(true).build();
            notificationManager.notify(id, notification);
            acquireWakeLock(context);

            if (needNotifyForSpeakReceipt) {// 需要交易结果语音提示
                // pushTime is passed with the text and is null when the key is absent.
                String pushTime = map.get(PushMessageKeys.pushTimeKey);
                SpeakManager.getInstance().speakText(speakContent, pushTime);
            }
        }
    }

    /**
     * Routes module events by type code. Code 4 saves the logged-in account and binds push; 5 runs
     * the logout handling; 9 stores an m_uid from the event map; 21 logs out only when the event
     * data equals the stored account id; 8 deletes the config file. Other codes are ignored. The
     * cast relies on onModuleEvent having checked for ModuleEvent.
     */
    private void dispatchModuleEvent(final ModuleEvent2 event) {
        final ModuleEvent moduleEvent = (ModuleEvent) event;
        switch (moduleEvent.getEventType()) {
            case 4:// 登录事件
                final UserAccount obj = (UserAccount) moduleEvent.getEventData();
                handleAccountLogin(obj);
                break;
            case 5:
                handleAccountLogout();
                break;
            case 9:
                Map<String, String> dataMap = (Map<String, String>) moduleEvent.getEventData();
                String s = dataMap.get("m_uid");

                SQLog.d(TAG, "BroadCastModuleEvent receive m_uid " + s);

                if (StringUtils.isMeaningful(s)) {
                    AccountConfig accountConfig = loadAccountConfig();
                    // An existing account id is kept, and m_uid only fills an empty slot, with an
                    // empty name. For example, a blank stored id and m_uid present gives m_uid
                    // saved as the id.
                    if (StringUtils.isBlank(accountConfig.getAccountId())) {
                        accountConfig.setAccountName("");
                        accountConfig.setAccountId(s);
                        saveAccountConfig(accountConfig);
                    }
                }
                break;
            case 21:
                String jsonContent = (String) moduleEvent.getEventData();
                AccountConfig config = loadAccountConfig();
                // Null data or a different id leaves the account untouched.
                if (jsonContent != null && jsonContent.equals(config.getAccountId())) {
                    handleAccountLogout();
                }
                break;
            case 8:
                deleteAccountConfig();
                break;
            default:
                break;
        }
    }

    /**
     * 处理推送消息中的login事件
     *
     * @param userAccount
     */
    private void handleAccountLogin(UserAccount userAccount) {
        SQLog.d(TAG, "processAccountLogin>>>jsonContent:" + userAccount.toString());
        // The account is saved before binding because getPushKey reads the stored id when push
        // depends on the account; in the reverse order the previous id would be bound.
        AccountConfig account = new AccountConfig(userAccount.getAccountName(),
                userAccount.getAccountId());
        saveAccountConfig(account);

        bindPushKey(getPushKey());
    }

    /**
     * 删除账户的配置文件
     */
    private void deleteAccountConfig() {
        // Only the file is removed; loadAccountConfig still returns any non-blank id held in
        // shared preferences.
        File configFile = new File(SQApplication.getAppContext().getFilesDir(), accountFileName);
        if (configFile.exists()) {
            // If deletion fails, the file is overwritten with an empty name and id, so loading
            // still yields a blank account.
            if (!configFile.delete()) {
                saveAccountConfig(new AccountConfig());
            }
        }
    }

    /**
     * Looks the instance up in ModulesManager by the same key getModuleKey returns; the cast fails
     * if an object of another type is registered under that key.
     */
    public static synchronized PushModuleManager getInstance() {
        return (PushModuleManager) ModulesManager.getInstance().getModuleManager(
                "com.solvetec.froadsqbk.base.libs.modules.push.XgPushModuleManager");
    }

    /**
     * Shows a centred dialog over the tracked current activity. Nothing happens when that activity
     * is invalid or when a dialog is already showing.
     */
    private void showDialog(String jsonContent) {
        SQLog.d(TAG, "dialogShow");
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (ActivityTracker.isActivityInvalid(currentActivity)) {//activity无效
            return;
        }
        if (dialog == null || !dialog.isShowing()) {//已经弹框,则不再重弹
            SQLog.d(TAG, "dialogShow mDialog showing");

            Context appContext = SQApplication.getAppContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.AlertDialog);

            LayoutInflater inflater = LayoutInflater.from(currentActivity);

            View view = inflater.inflate(R.layout.sq_dialog_with_title_layout, null);

            TextView tvMsg = view.findViewById(R.id.message_tv);

            View llConfirm = view.findViewById(R.id.ll_confirm);

            dialog = builder.create();

            // Registers a callback keyed by this activity's hash code; when the tracker invokes
            // it, it dismisses and drops the dialog.
            ActivityTracker.getInstance().setActivityCallback(new ActivityBinder(currentActivity.hashCode()) {
                @Override
                public void bindActivity(Activity activity) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });

            try {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                // Clearing the field on dismiss lets the next showDialog call build a new dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PushModuleManager.this.dialog = null;
                    }
                });
                // Layout, content view and gravity are applied after show(), replacing the
                // builder's empty content; the width is 330 dp converted to pixels.
                dialog.show();
                dialog.getWindow().setLayout(ScreenUtil.dip2px(appContext, 330), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(view);
                dialog.getWindow().setGravity(Gravity.CENTER);

                llConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Blocks further alias-bound dialogs until a merchant logout sets the flag back to
            // true.
            showDialogEnabled = false;
        }
    }

    /**
     * True only for a non-null bank that is both standalone and a merchant.
     */
    private boolean isMerchantStandalone() {
        return socialBank != null && socialBank.isSocialBankStandalone() && socialBank.isMerchant();
    }

    /**
     * 处理消息中账户登出的情况
     */
    private void handleAccountLogout() {
        SQLog.d(TAG, "processAccountLogout");
        if (socialBank.isIndividual()) {//个人银行
            // For an individual social bank, logout clears push only when pay code is supported;
            // for other individual banks, only when isFroadloan is true. In all other individual
            // cases nothing happens.
            if (socialBank.isSocialBank() ? socialBank.isSupportPayCode() : socialBank.isFroadloan()) {
                SQLog.i(TAG, "processAccountLogout 将关闭推送");
                stopJgPush();
                deleteAccountConfig();
            }
        } else if (socialBank.isMerchant()) {//商户版
            // Merchants always stop push and re-enable the alias dialog, but they keep the config
            // file with a blank name and id instead of deleting it.
            stopJgPush();
            showDialogEnabled = true;
            saveAccountConfig(new AccountConfig());
        }
    }

    /**
     * 停止极光推送
     */
    private void stopJgPush() {
        // Deleting the JPush alias is the only step, and it is skipped when JPush is not
        // supported.
        if (socialBank.isSupportJGPush()) {
            JPushHelper.deleteAlias(SQApplication.getAppContext());
        }
    }

    /**
     * Writes the account as properties, turning null fields into empty strings, and replaces the
     * whole file on each call. An IOException is ignored, so callers cannot tell whether the write
     * succeeded.
     */
    public void saveAccountConfig(AccountConfig accountConfig) {
        Properties prop = new Properties();

        prop.setProperty("accountName", accountConfig.getAccountName() == null ? "" : accountConfig.getAccountName()); // 账户名
        prop.setProperty("accountId", accountConfig.getAccountId() == null ? "" : accountConfig.getAccountId()); // 账户id
        FileOutputStream outputStream = null;
        try {
            File configFile = new File(SQApplication.getAppContext().getFilesDir(), accountFileName);
            outputStream = new FileOutputStream(configFile);
            prop.store(outputStream, "ExampleCo");
        } catch (IOException e) {

        } finally {
            IoUtil.closeQuietly(outputStream);
        }
    }

    /**
     * Posts the message on its own notification channel through NotificationHelper, separate from
     * the push channels.
     */
    public void showZjhkNotification(PushMessage message) {
        NotificationHelper helper = new NotificationHelper(
                SQApplication.getAppContext(),
                ValueUtil.getString5(R.string.sqsdk_base_notification_channel_zjhk_notify),
                "sq_sdk_notification_channel_zjhk_notify");
        helper.showNotification(message);
    }

    /**
     * Schedules the job for clazz under one fixed id, cancelling any pending job with that id
     * first so only one exists. From Android N it is a one-shot job run after 30 seconds (latency
     * and deadline both 30 s, with a linear 30 s backoff); below N it repeats every 2 minutes. The
     * job persists across reboots, which needs the boot-completed permission, and runs only while
     * charging.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void scheduleJobService(Class clazz) {
        final int jobId = 2103558;
        jobScheduler = (JobScheduler) SQApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(jobId);
        JobInfo.Builder builder = new JobInfo.Builder(
                jobId,
                new ComponentName(SQApplication.getAppContext(), clazz));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(30 * 1000);
            builder.setOverrideDeadline(1000 * 30);
            builder.setMinimumLatency(1000 * 30);
            builder.setBackoffCriteria(30 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            builder.setPeriodic(2 * 60 * 1000);
        }
        builder.setPersisted(true);
        builder.setRequiresCharging(true);
        JobInfo mJobInfo = builder.build();
        jobScheduler.schedule(mJobInfo);
    }

    /**
     * Sets the alias through JPushHelper and then schedules the token upload.
     */
    protected void setJgAlias(String alias) {
        JPushHelper.setAliasDelayed(SQApplication.getAppContext(), alias);
        uploadPushToken();
    }

    /**
     * 单点事件
     *
     * @param operation 事件类型
     */
    public void doAction(String operation, String data, Context context) {
        // Only openurl does anything, and only with a valid url; every other operation or url is
        // ignored.
        SQLog.d(TAG, "doAction>>>operation:" + operation);
        SQLog.e(TAG, "operationData>>>operationData:" + data);

        if (PushMessageKeys.openUrlKey.equals(operation)) {
            if (URLUtil.isValidUrl(data)) {
                Intent intent = new Intent(context, SqMainMultiContentActivity.class);
                intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL", data);
                // NEW_TASK is needed because context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (PushMessageKeys.showMessageKey.equals(operation)) {
        }
    }

    /**
     * 推送消息分弹框和通知栏两种方式，针对需要用户输密码的关键动作只弹框不显示通知栏
     *
     * @param operation       事件类型
     * @param operationData   是指通知栏上的回调地址
     * @param accountDepend   是否账户依赖
     * @param data            推送附带的键值数据
     * @param context         上下文
     * @param pushTextMessage 推送消息体
     */
    public void doMessageReceived(String operation, String operationData, boolean accountDepend, Map<String, String> data, Context context, PushMessage pushTextMessage) {
        // The if-chain handles operations that must not show a notification. Pay-box and pay-UI
        // both post event 10017 with the custom content as the order id, and trade result posts
        // 10018. Each of these requires accountDepend to be true and a non-empty stored account
        // id.
        SQLog.d(TAG, "doMessageReceived>>>operation:" + operation + ">>>PushTextMessage:" + pushTextMessage);
        if (PushMessageKeys.openUrlKey.equals(operation)) {
        } else if (PushMessageKeys.showPwdBoxKey.equals(operation)) {
            //该情况下只能弹框，不能显示通知栏
            String accountId = loadAccountConfig().getAccountId();
            SQLog.d(TAG, "The  iaccountd is:" + accountId);
            if (accountDepend && !StringUtils.isEmpty(accountId)) {
                String orderID = pushTextMessage.getCustomContent();
                CodeOnPayEvent codeOnPayEvent = new CodeOnPayEvent(10017, orderID);
                ModulesManager.getInstance().handleModuleEvent(codeOnPayEvent);
            }
        } else if (PushMessageKeys.showPayUiKey.equals(operation)) {
            //弹出支付界面，不显示通知
            String accountId = loadAccountConfig().getAccountId();
            SQLog.d(TAG, "The  iaccountd is:" + accountId);
            if (accountDepend && !StringUtils.isEmpty(accountId)) {
                String orderID = pushTextMessage.getCustomContent();
                CodeOnPayEvent codeOnPayEvent = new CodeOnPayEvent(10017, orderID);
                ModulesManager.getInstance().handleModuleEvent(codeOnPayEvent);
            }
        } else if (PushMessageKeys.tradeResultKey.equals(operation)) {//交易结果返回
            String accountId = loadAccountConfig().getAccountId();
            SQLog.d(TAG, "The account id is:" + accountId);
            if (accountDepend && !StringUtils.isEmpty(accountId)) {
                String orderID = pushTextMessage.getCustomContent();
                CodeOnPayEvent codeOnPayEvent = new CodeOnPayEvent(10018, orderID);
                ModulesManager.getInstance().handleModuleEvent(codeOnPayEvent);
            }
        } else if (PushMessageKeys.accountLogoutKey.equals(operation)) {//账户登出
            SQLog.d(TAG, "The account should logout");
            // The app is told to log out even when no UI is active; the login event is raised only
            // when at least one UI is active, using the push title or, if that is empty, a default
            // string.
            SQApplication.getApp().logoutAccountNotify();
            UIHandlerManger uiHandlerManger = UIHandlerManger.getInstance();
            if (uiHandlerManger.getActiveUIListSize() > 0) {
                FragmentActivity activity = uiHandlerManger.getCurrentUI();
                String title = pushTextMessage.getTitle();
                if (StringUtils.isEmpty(title)) {
                    title = activity.getString(R.string.sqsdk_alert_dialog_login_out);
                }
                LoginEvent2 loginEvent = new LoginEvent2(null, title);
                ModulesManager.getInstance().handleModuleEvent(loginEvent);
            }
        }
        // This check is separate from the chain above, so only showmessage reaches
        // showNotification.
        if (PushMessageKeys.showMessageKey.equals(operation)) {
            //通知事件
            showNotification(context, operationData, accountDepend, data, pushTextMessage);
        }
    }

    /**
     * Binding happens only when JPush is supported.
     */
    protected void bindPushKey(String alias) {
        SQLog.d(TAG, "push bind key: " + alias);
        if (socialBank.isSupportJGPush()) {
            setJgAlias(alias);
        }
    }

    /**
     * Called with the alias JPush bound. A dialog is shown only when the alias is non-empty and
     * equals the current push key, the app is at the top of the task, the bank is a standalone
     * merchant, and showDialogEnabled is true. For example, an alias left over from an earlier
     * account fails the equality check.
     */
    public void onJgAliasBound(String alias) {
        SQLog.i(TAG, "bind Jg Alias Success: " + alias);
        String currentProcessName = SysUtil.getAppProcessName(SQApplication.getAppContext());
        String pushKey = getPushKey();
        if (!StringUtils.isEmpty(alias) && alias.equals(pushKey) && SystemUtil.appIsAtTaskTop(SQApplication.getAppContext(), currentProcessName) && isMerchantStandalone() && showDialogEnabled)
            showDialog(alias);
    }

    /**
     * Shared preferences win: a non-blank id there is returned and also rewritten to the file on
     * every call. Otherwise the file is read, and a missing file or an IOException gives an
     * AccountConfig with empty name and id, never null.
     */
    public AccountConfig loadAccountConfig() {
        SharedPreferences pref = SQApplication.getAppContext().getSharedPreferences(accountPrefsName, Context.MODE_PRIVATE);
        String accountName = pref.getString("accountName", "");
        String accountId = pref.getString("accountId", "");

        if (!StringUtils.isBlank(accountId)) {
            AccountConfig config = new AccountConfig(accountName, accountId);
            saveAccountConfig(config);
            return config;
        } else {
            FileInputStream inputStream = null;
            String name = "";
            String id = "";

            try {
                File configFile = new File(SQApplication.getAppContext().getFilesDir(), accountFileName);
                if (configFile.exists()) {
                    inputStream = new FileInputStream(configFile);

                    Properties prop = new Properties();
                    prop.load(inputStream);

                    name = prop.getProperty("accountName", "");
                    id = prop.getProperty("accountId", "");
                }
            } catch (IOException e) {
            } finally {
                IoUtil.closeQuietly((Closeable) inputStream);
            }

            return new AccountConfig(name, id);
        }

    }

    /**
     * 获取给极光和通知栏推送的key <br>
     * 推送依赖账户时使用账户id<br>
     * 否则使用设备标识
     */
    public String getPushKey() {
        String pushKey;
        if (socialBank.isPushDependsAccount()) {
            AccountConfig accountConfig = loadAccountConfig();
            // loadAccountConfig never returns null, so this yields the stored id, which may be
            // empty, for example after a logout.
            pushKey = accountConfig != null ? accountConfig.getAccountId() : "";
        } else {
            pushKey = DeviceIdentifier2.getPseudoId();
        }
        return pushKey;
    }

    /**
     * Initialises JPush and binds the push key when one exists; for one specific package name it
     * also starts the keep-alive job and service.
     */
    protected void initJgPush() {
        if (socialBank.isSupportJGPush()) {
            JPushInterface.setDebugMode(SQLog.isDebug());
            JPushInterface.init(SQApplication.getAppContext());

            if (!StringUtils.isBlank(socialBank.getUmengKey()) || !StringUtils.isBlank(socialBank.getBuglyKey())) {
                // 已配置其他崩溃收集时关闭极光的崩溃收集
                JPushInterface.stopCrashHandler(SQApplication.getAppContext());
            }
        }
        String pushKey = getPushKey();
        // An empty key, as with account-dependent push before any login, skips binding until
        // handleAccountLogin binds the key.
        if (!StringUtils.isEmpty(pushKey)) {
            bindPushKey(pushKey);
        } else {
            SQLog.d(TAG, "push bind key is empty");
        }


        // The keep-alive classes are loaded by name, and a missing class or any start failure is
        // swallowed. The service is started only when it is not already running.
        if ("com.cn.solvetec.ahnx.sh".equals(SQApplication.getAppContext().getPackageName()) && socialBank.isSupportJGPush()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    scheduleJobService(Class.forName("com.solvetec.froadsqbk.base.libs.keepalive.JobSchedulerService"));
                }
                Class<?> PushStarHelper = Class.forName("com.solvetec.froadsqbk.base.libs.keepalive.PushStartService");
                if (!ServiceUtils.isServiceRunning(SQApplication.getAppContext(), "com.solvetec.froadsqbk.base.libs.keepalive.PushStartService")) {
                    Intent service_intent = new Intent(SQApplication.getAppContext(), PushStarHelper);
                    SQApplication.getAppContext().startService(service_intent);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public String getModuleKey() {
        // Must match the key getInstance looks up.
        return "com.solvetec.froadsqbk.base.libs.modules.push.XgPushModuleManager";
    }

    /**
     * Runs only for social-bank merchants with JPush. After a 5 second delay on the main thread,
     * it sends the registration id as a JSON object with a token field to the JavaScript callback
     * FFT_PushToken_CallBack. Any exception is swallowed.
     */
    public void uploadPushToken() {
        if (socialBank.isSocialBankMerchant() && socialBank.isSupportJGPush()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String pushToken = JPushHelper.getRegistrationId(SQApplication.getAppContext());
                        SQLog.d(TAG, "updateUserPushToken： " + pushToken);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", pushToken);
                        String payload = jsonObject.toString();
                        JavascriptCallMessage jcm = new JavascriptCallMessage(0, payload, "FFT_PushToken_CallBack", "");

                        JsBridgeManager.getInstance().enqueueMessage(jcm);
                    } catch (Exception e) {
                    }

                }
            }, 5000);
        }
    }

    @Override
    public void onAppStart() {
        SQLog.d(TAG, "onAppStart");
        // Push starts on app start; onAppStartAsync does nothing.
        initJgPush();
    }

    @Override
    public void onAppStartAsync() {
    }

    @Override
    public void onModuleEvent(ModuleEvent2 moduleEvent2) {
        // Events of any other ModuleEvent2 type are ignored.
        if (moduleEvent2 instanceof ModuleEvent) {
            dispatchModuleEvent(moduleEvent2);
        }
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
        // Web storage is cleared when the old version is empty or is 3.0.0.
        if (StringUtils.isEmpty(oldVersion) || oldVersion.equals("3.0.0")) {
            WebStorage.getInstance().deleteAllData();
        }
    }

}
