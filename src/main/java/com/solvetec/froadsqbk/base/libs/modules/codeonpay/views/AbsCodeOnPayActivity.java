/*
 * An abstract Android activity that shows a rotating payment code and follows what happens to it.
 * It asks a background service, either a JobIntentService or a plain Service, for a payment-code
 * profile, card list, order payments or cancellations. Results come back as Messages that
 * handleMsg dispatches by their what value. A valid profile is encoded into the mQRPayCode string,
 * with an AES-CFB cipher keyed from the agent ID, and the string is queued on a PayCodeChecker
 * that shares orderCache. Order results either start the subclass's pay flow or send a JSON result
 * to the top SqMainMultiContentActivity handler and finish. Subclasses supply the UI through the
 * abstract hooks.
 */
package com.solvetec.froadsqbk.base.libs.modules.codeonpay.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.JobIntentService;
import android.view.View;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.android.utils.jobscheduler.JobSchedulerUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.codeonpay.CodeOnPayManager;
import com.solvetec.froadsqbk.base.libs.paycode.checker.PayCodeChecker;
import com.solvetec.froadsqbk.base.libs.codec.AesCfbCipher;
import com.solvetec.froadsqbk.base.libs.codec.CodecUtils;
import com.solvetec.froadsqbk.base.libs.codec.HexUtil;
import com.solvetec.froadsqbk.base.libs.codec.PaymentCodeEncoder;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCode;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeEntry;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeQueue;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeRecord;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeResult;
import com.solvetec.froadsqbk.base.libs.database.OrderClipDbHelper;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.services.CodeOnPayJobIntentService;
import com.solvetec.froadsqbk.base.libs.services.CodeOnPayService;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.NetworkUtil;
import com.solvetec.froadsqbk.base.libs.utils.SqAlertDialog;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.util.job.SQJobIdHelper;
import com.solvetec.froadsqbk.sdk.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码付页面Activity
 */
public abstract class AbsCodeOnPayActivity extends BaseActivity {

    private static final String TAG = AbsCodeOnPayActivity.class.getSimpleName();

    /**
     * Singleton taken in onCreate; its member code is the key for every PreferenceStore read and
     * write here.
     */
    protected CodeOnPayManager codeInfoManager;

    /**
     * Created lazily by scheduleRefreshTimer and discarded in cancelTimers, because a cancelled
     * Timer cannot schedule again.
     */
    private Timer timer;

    /**
     * The one pending refresh; a TimerTask can be scheduled only once, so each scheduling uses a
     * fresh instance.
     */
    private TimerTask refreshTask;

    /**
     * Consecutive failed network profile results; the first three each trigger a new request, the
     * fourth shows the error dialog, and any success resets it to 0.
     */
    private int retryCount;

    /**
     * Stays false through the first onResume that follows onCreate, so only later resumes
     * regenerate the code.
     */
    private boolean resumed;

    /**
     * Order state shared with PayCodeChecker; it is created at the end of onCreate, and removals
     * are done under PayCodeQueue.LOCK.
     */
    private PayCodeQueue orderCache;

    /**
     * Order currently being handled, set by keyboard and trade results and by processPayCodeState;
     * it is also the key removed on cancellation.
     */
    private String orderId;

    private SqAlertDialog errorDialog;

    /**
     * Last generated code string, or null when generation failed.
     */
    public String mQRPayCode;

    /**
     * Rebuilt on every card-info result; exactly one entry, the first, is marked confirmed.
     */
    public ArrayList<PayCodeRecord> cardInfos = new ArrayList<PayCodeRecord>();

    /**
     * Parallel to payCardTypeNames: index i of the names labels type i. Both are filled in
     * onCreate.
     */
    public String[] payCardTypes = null;

    public String[] payCardTypeNames = null;

    /**
     * Card type passed to the encoder; it becomes the first card's type on a good card list and
     * falls back to "1" otherwise.
     */
    public String payCardType = "1";

    /**
     * Created on the first successful generation and nulled in onStop, so the next generation
     * after a restart creates and executes a new checker.
     */
    private PayCodeChecker payCodeTask;

    /**
     * Current profile, replaced by network (10010) or offline (10012) results.
     */
    private PayCode payCodeInfo;

    /**
     * Runs on the Timer thread and only posts message 1001, so the refresh itself runs on the UI
     * thread through handleMsg.
     */
    class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            sendRefreshMessage();
        }
    }

    /**
     * Builds the code string from the profile fields; flags arrive as 0/1 ints. It returns null
     * when encodeTime is not a number, and generateQrCode then requests a new profile.
     */
    private String parseQrCode(String serverPublicKey, String encodeTime, String agentId,
            int momeyReturnFlag, int couponFlag, String binInfo, int timeout) {
        SQLog.d(TAG, "parseQrCode");
        // The agent ID is padded to 32 characters before being hex-decoded into the key.
        agentId = CodecUtils.padRightWith(agentId, 32, null);
        // The padded agent ID serves as the cipher key
        byte[] secretKey = HexUtil.fromHexString(agentId);
        AesCfbCipher cipher = new AesCfbCipher(secretKey);
        // Create payment code encoder
        PaymentCodeEncoder paymentCodeEncoder = new PaymentCodeEncoder(cipher, new BigInteger(
                serverPublicKey));
        String qrCode = null;
        try {
            // Trimming first lets a value such as " 1700 " parse; any non-numeric text lands in
            // the catch, leaving qrCode null.
            long time = Long.parseLong(encodeTime.trim());
            qrCode = paymentCodeEncoder.encodePaymentCode(time, timeout, couponFlag,
                    momeyReturnFlag, binInfo, payCardType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            SQLog.e(TAG, "Decryption payment protocol number error");
            // Without saved offline info the profile is re-fetched here. Otherwise the null return
            // alone leads generateQrCode to request one.
            if (!PreferenceStore.isPaySaveInfo(codeInfoManager.getMemberCode())) {
                requestPayCodeForNet();
            }
        }
        return qrCode;
    }

    /**
     * arg1 1111 marks a failed network profile request. On success the profile is parsed as online
     * (false), which skips the expiry check and stores a new offline expiry.
     */
    private void onPayCodeResult(Message msg) {
        SQLog.d(TAG, "resultChangeInfo");
        if (msg.arg1 == 1111) {
            if (retryCount < 3) {
                retryCount++;
                requestPayCodeForNet();
            } else {
                // The dialog appears only when the failure carries a non-empty response; otherwise
                // retries just stop.
                String response = msg.getData().getString("response");
                if (!StringUtils.isEmpty(response)) {
                    showErrorDialog(response);
                }
            }
        } else {
            retryCount = 0;
            payCodeInfo = (PayCode) msg.getData().getSerializable("response");
            SQLog.d(TAG, "resultChangeInfo>>>mPayCode:" + payCodeInfo);
            parsePayCode(false);
        }
    }

    /**
     * Wraps the JSON text in an Intent extra "result", sends it as message 18 to the topmost
     * handler registered for SqMainMultiContentActivity, then clears and closes. If no such
     * handler exists, nothing is sent and the activity stays open.
     */
    private void backResultAndFinish(JSONObject json) {
        SQLog.d(TAG, "backResultFinishCurPage");
        Intent requestIntent = new Intent();
        requestIntent.putExtra("result", json.toString());
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putParcelable("request_for_activity_switch", requestIntent);
        msg.what = 18;
        msg.setData(b);

        Handler handler = UIHandlerManger.getInstance().getTopSpecifiedHandler(
                SqMainMultiContentActivity.class.getName());

        if (null != handler) {
            handler.sendMessage(msg);
            onPayCodeCleared();
            finish();
        }
    }

    /**
     * Returns the encoded string only for a complete profile; in both failure paths it starts a
     * network request and returns null, so callers just test for empty.
     */
    private String generateQrCode() {
        SQLog.d(TAG, "generateQrCode");
        String qrcode = null;
        if (isPayCodeValid()) {
            qrcode = parseQrCode(payCodeInfo.getServerPublicKey(), payCodeInfo.getEncodeTime(),
                    payCodeInfo.getAgentId(), payCodeInfo.getMoneyReturnFlag() ? 1 : 0, payCodeInfo
                    .getCouponFlag() ? 1 : 0, payCodeInfo.getBinInfo(), payCodeInfo.getTimeout());
            if (StringUtils.isEmpty(qrcode)) {//重新发请求
                requestPayCodeForNet();
                return null;
            }
        } else {
            requestPayCodeForNet();
            return null;
        }
        return qrcode;
    }

    /**
     * arg1 1000 means the card list arrived. A parsed list ends in the early return. A failed
     * request or a JSONException falls through to a single placeholder card of type "1".
     */
    private void onCardInfoResult(Message msg) {
        SQLog.d(TAG, "resultGetCardInfo");
        Bundle b = msg.getData();
        if (msg.arg1 == 1000) { //获取卡信息成功
            cardInfos.clear();
            String response = b.getString("response");
            JSONObject cardObject = null;
            try {
                cardObject = new JSONObject(response);
                JSONArray cardArray = cardObject.optJSONArray("bankCardList");
                int curSize = cardArray.length();
                for (int i = 0; i < curSize; i++) {
                    PayCodeRecord cardInfoxmlEntry = new PayCodeRecord();
                    JSONObject o = cardArray.optJSONObject(i);
                    cardInfoxmlEntry.setId(Long.valueOf(o.optLong("id")));
                    cardInfoxmlEntry.setMemberCode(o.optString("memberCode"));
                    cardInfoxmlEntry.setBankCode(o.optString("bankGroupId"));
                    cardInfoxmlEntry.setBankName(o.optString("bankName"));
                    cardInfoxmlEntry.setCardHostName(o.optString("cardHostName"));
                    cardInfoxmlEntry.setCardNumber(o.optString("cardNo"));
                    String cardType = o.optString("cardType");
                    cardInfoxmlEntry.setCardType(cardType);
                    // The first card in server order becomes the selected card and sets the type
                    // used for encoding.
                    if (i == 0) {
                        cardInfoxmlEntry.setConfirmed(true); // 默认选中第一个
                        payCardType = cardType;
                    } else {
                        cardInfoxmlEntry.setConfirmed(false);
                    }
                    cardInfoxmlEntry.setMobile(o.optString("mobile"));
                    cardInfoxmlEntry.setIdentifyType(o.optString("identifyType"));
                    cardInfoxmlEntry.setIdentifyNo(o.optString("identifyNo"));
                    cardInfoxmlEntry.setValidStatus(o.optString("validStatus"));
                    cardInfoxmlEntry.setDefault(o.optBoolean("isDefault"));
                    cardInfos.add(cardInfoxmlEntry);
                }
                showPayCardType(payCardType);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showMessage(this, "获取卡信息失败");
        }

        // Fallback path: also discards any cards added before a JSONException.
        payCardType = "1";

        cardInfos.clear();
        PayCodeRecord cardInfoxmlEntry = new PayCodeRecord();
        cardInfoxmlEntry.setConfirmed(true); // 默认选中第一个
        cardInfoxmlEntry.setCardType("1");
        cardInfoxmlEntry.setBankName("示例银行");
        cardInfoxmlEntry.setCardNumber("");
        // Integer.parseInt("1") gives the placeholder an id of 1.
        cardInfoxmlEntry.setId(Long.valueOf(Integer.parseInt(payCardType)));
        cardInfos.add(cardInfoxmlEntry);
        showPayCardType(payCardType);
    }

    /**
     * Called after a successful cancel and just before finishing in backResultAndFinish.
     */
    protected abstract void onPayCodeCleared();

    /**
     * The dialog cannot be cancelled, so confirming, which finishes the activity, is the only way
     * out. It is kept in errorDialog so dismissErrorDialog can close it.
     */
    private void showErrorDialog(String content) {
        errorDialog = new SqAlertDialog(this).create()
                .setContent(content)
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelable(false);
        errorDialog.show();
    }

    /**
     * arg1 1000 means the cancel succeeded, and only then is onPayCodeCleared called. Whatever
     * arg1 is, a non-empty response removes the current orderId entry from the cache and shows the
     * server's message.
     */
    private void onOrderCancelResult(Message msg) {
        SQLog.d(TAG, "resultOrderCancel");
        String response = msg.getData().getString("response");
        if (msg.arg1 == 1000) { //取消成功
            onPayCodeCleared();
        }
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String message = json.optString("message");
                SQLog.d(TAG, "order cancel message " + message);
                synchronized (PayCodeQueue.LOCK) {
                    PayCodeEntry entry = orderCache.findByPayCode(orderId);
                    if (entry != null) {
                        orderCache.remove(entry);
                    }
                }
                showErrorMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null checks on the boxed flags guard the later unboxing: the ternaries in generateQrCode
     * and offlineTimeout * 1000 in parsePayCode.
     */
    private boolean isPayCodeValid() {
        SQLog.d(TAG, "isNoException");
        return payCodeInfo != null && !StringUtils.isEmpty(payCodeInfo.getBinInfo())
                && !StringUtils.isEmpty(payCodeInfo.getAgentId()) && !StringUtils.isEmpty(payCodeInfo.getServerPublicKey())
                && !StringUtils.isEmpty(payCodeInfo.getCodeSerial()) && !StringUtils.isEmpty(payCodeInfo.getEncodeTime())
                && payCodeInfo.getRefreshInterval() != null && payCodeInfo.getOfflineTimeout() != null
                && payCodeInfo.getMoneyReturnFlag() != null
                && payCodeInfo.getCouponFlag() != null && payCodeInfo.getState() != null;
    }

    /**
     * Only failures act here; an empty response or arg1 1000 does nothing. For arg1 1111 with
     * server code "132", the dialog's action restarts the pay flow. Any other failure just shows
     * the message.
     */
    private void onOrderPayResult(Message msg) {
        SQLog.d(TAG, "resultOrderPay");
        String response = msg.getData().getString("response");
        if (!StringUtils.isEmpty(response)) {
            if (msg.arg1 != 1000) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String message = responseJson.optString("message");
                    String code = responseJson.optString("code");
                    if (msg.arg1 == 1111 && code.equals("132")) {
                        showDialogWithAction(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPayOrder();
                            }
                        });
                    } else {
                        showErrorMessage(message);
                    }
                } catch (JSONException e) {
                    SQLog.d("AbsCodeOnPayActivity", "resultOrderPay has exception:" + e.getMessage());
                }
            }
        }
    }

    /**
     * True once the current time is past the stored expiry. For example, an expiry of 1000000 ms
     * with a now of 1000001 gives 1 > 0, so the code is expired.
     */
    private boolean isPayCodeOverTime() {
        SQLog.d(TAG, "payCodeOverTimeCheck");
        return System.currentTimeMillis()
                - PreferenceStore.getPayOfflineExpiry(codeInfoManager.getMemberCode()) > 0;
    }

    /**
     * The customContent JSON holds a "data" string that is itself JSON. Orders already in
     * OrderClipDbHelper are ignored. The pay flow starts only if the cache had an entry for the
     * given payCode to update.
     */
    private void onShowKeyboardResult(Message msg) {
        SQLog.d(TAG, "resultShowKeyboard");
        String customContent = msg.getData().getString("customContent");
        try {
            JSONObject jsonObject = new JSONObject(customContent);
            // getString throws when "data" is missing; the catch below absorbs it.
            String data = jsonObject.getString("data");
            JSONObject dataJson = new JSONObject(data);
            String orderNum = (String) dataJson.opt("orderNum");
            if (OrderClipDbHelper.getInstance().containsOrder(orderNum)) {
                return;
            }

            PayCodeResult orderResult = new PayCodeResult();

            orderResult.setOrderId(orderNum);
            orderResult.setOrderStatus("1");
            orderResult.setNeedPassword(true); //需要弹出输入框
            String token = (String) dataJson.opt("payCode");
            if (orderCache.updateWithResult(token, orderResult)) {
                orderId = orderNum;
                startPayOrder();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the code has expired and there is no network, and the caller then
     * shows the offline tip. An expired code with network starts a fetch but still returns true.
     */
    private boolean requestPayCodeIfTimeout() {
        SQLog.d(TAG, "reqPayCodeForTimeout");
        if (!isPayCodeOverTime()) {
            return true;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            requestPayCodeForNet();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The result comes back through handleMsg as 10020.
     */
    private void requestCardInfo() {
        SQLog.d(TAG, "requestGetCardInfo");
        requestService(10020, null);
    }

    /**
     * Marks the order for the scanned payCode with status "6". If the cache accepted it, polling
     * stops and operation "2" is returned with the order number, which closes the activity.
     */
    private void onTradeResult(Message msg) {
        SQLog.d(TAG, "resultTrade");
        String customContent = msg.getData().getString("customContent");

        try {
            JSONObject jsonObject = new JSONObject(customContent);
            String data = jsonObject.optString("data");
            JSONObject dataJson = new JSONObject(data);
            String orderNum = (String) dataJson.opt("orderNum");
            if (OrderClipDbHelper.getInstance().containsOrder(orderNum)) {
                return;
            }

            PayCodeResult orderResult = new PayCodeResult();
            orderResult.setOrderId(orderNum);
            try {
                // Long.parseLong throws NumberFormatException for null as well as for bad text, so
                // a missing or malformed time simply leaves the result's time unset.
                long tradeTime = Long.parseLong((String) dataJson.opt("time"));
                orderResult.setTime(tradeTime);
            } catch (NumberFormatException e) {

            }
            orderResult.setOrderStatus("6");
            String token = (String) dataJson.opt("payCode");
            if (orderCache.updateWithResult(token, orderResult)) { //更新交易结果成功
                if (payCodeTask != null) {
                    payCodeTask.stopChecking();
                }
                orderId = orderNum;
                backOrderForResult("2", orderNum);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求扫码付码请求
     */
    private void requestPayCodeForNet() {
        // The result comes back as 10010 and goes to onPayCodeResult.
        SQLog.d(TAG, "requestpayCodeForNet");
        requestService(10010, null);
    }

    /**
     * 离线扫码付码请求
     */
    private void requestPayCodeForOffline() {
        // The result comes back as 10012; handleMsg takes its profile with no success check.
        SQLog.d(TAG, "requestpayCodeForOffline");
        requestService(10012, null);
    }

    /**
     * Both paths send the same request_type and request extras. A SecurityException or
     * IllegalStateException from enqueueing or startService is only printed, so no result message
     * ever arrives for that request.
     */
    protected void requestService(int type, String request) {
        try {
            if (DisplayUtils.isJobServiceRequired(SQApplication.getAppContext())
                    && JobSchedulerUtil.isSupportJobIntentService()) {
                Intent intent = new Intent(this, CodeOnPayJobIntentService.class);
                intent.putExtra("request_type", type);
                intent.putExtra("request", request);
                JobIntentService.enqueueWork(AbsCodeOnPayActivity.this,
                        CodeOnPayJobIntentService.class, SQJobIdHelper.getJobId(AbsCodeOnPayActivity.this, "sq_sdk_job_service_id_paycode"), intent);
            } else {
                Intent intent = new Intent(this, CodeOnPayService.class);
                intent.putExtra("request_type", type);
                intent.putExtra("request", request);
                startService(intent);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    protected abstract void showProgress(String msg);

    /**
     * Called at the start of every handleMsg, before dispatch.
     */
    protected abstract void dismissDialog();

    /**
     * Called only after mQRPayCode holds a non-empty code.
     */
    protected abstract void onPayCodeGenerated();

    protected abstract void showErrorMessage(String msg);

    protected abstract void showDialogWithAction(String msg, View.OnClickListener action);

    /**
     * Reached from keyboard results, from processPayCodeState, and from the retry action on error
     * code "132".
     */
    protected abstract void startPayOrder();

    protected abstract void showPayCardType(String cardType);

    /**
     * Schedules one refresh, not a repeating one, after refreshInterval seconds: an interval of 30
     * gives 30000 ms. Another refresh needs another call. With a live timer, the old task is
     * cancelled and replaced. After cancelTimers, both the timer and the task are recreated.
     */
    protected void scheduleRefreshTimer() {
        if (timer != null) {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            refreshTask = new RefreshTimerTask();
        }

        if (timer == null) {
            timer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new TimerTask() {

                @Override
                public void run() {
                    sendRefreshMessage();
                }
            };
        }
        SQLog.d(TAG, " timer  " + timer + " timerTask  " + refreshTask + " mPayCode  " +
                payCodeInfo);
        // With no profile yet, nothing is scheduled.
        if (timer != null && refreshTask != null && payCodeInfo != null) {
            timer.schedule(refreshTask, payCodeInfo.getRefreshInterval() * 1000);
        }
    }

    /**
     * Operation "0" sends only the operation. Any other value adds the order, so ("2", "A1") sends
     * {"operation":"2","data":{"orderId":"A1"}}.
     */
    public void backOrderForResult(String operation, String orderId)
    {
        SQLog.d(TAG, "backOrderForResult");
        JSONObject json = new JSONObject();
        try {
            json.put("operation", operation);
            if (!operation.equals("0")) {
                JSONObject data = new JSONObject();
                data.put("orderId", orderId);
                json.put("data", data);
            }
            backResultAndFinish(json);
            SQLog.d(TAG, "  result  " + json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling after cancel matters: scheduleRefreshTimer then builds a new Timer instead of
     * calling schedule on a cancelled one, which would throw IllegalStateException.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Called from the Timer thread, so it only posts 1001 and leaves the work to the UI handler.
     */
    private void sendRefreshMessage() {
        if (mUIhandler != null) {
            Message refreshMsg = new Message();
            refreshMsg.what = 1001;
            mUIhandler.sendMessage(refreshMsg);
        }
    }

    public void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    public SocialBank getSocialBank() {
        return SQApplication.getApp().getSocialBank();
    }

    /**
     * An empty id is returned as null, so callers test a single value for "no order".
     */
    public String getmOrderId() {
        SQLog.d(TAG, "getmOrderId");
        if (StringUtils.isEmpty(orderId)) {
            return null;
        } else {
            return orderId;
        }
    }

    /**
     * Message 1001 (the timer) and 10012 (offline profile) go through the offline path, which
     * checks expiry. Unknown what values go to the base class after the dialog is dismissed.
     */
    @Override
    protected void handleMsg(Message msg) {
        dismissDialog();
        if (msg != null) {
            switch (msg.what) {
            case 1001:
                parsePayCode(true);
                break;
            case 10010: //更新网络二维码
                onPayCodeResult(msg);
                break;
            case 10012: //离线 获取最新二维码
                payCodeInfo = (PayCode) msg.getData().getSerializable("response");
                parsePayCode(true);
                break;
            case 10020: //获取卡信息
                onCardInfoResult(msg);
                break;
            case 10018:
                onTradeResult(msg);
                break;
            case 10017:
                onShowKeyboardResult(msg);
                break;
            case 10013://验证支付结果
                onOrderPayResult(msg);
                break;
            case 10014:
                onOrderCancelResult(msg);
                break;
            default:
                super.handleMsg(msg);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Card type codes and their display names, matched by index.
        payCardTypes = new String[]{
                "1",
                "2",
                "4"};
        payCardTypeNames = new String[]{
                getString(R.string.sqsdk_code_on_pay_type_1),
                getString(R.string.sqsdk_code_on_pay_type_2),
                getString(R.string.sqsdk_code_on_pay_type_4)};

        codeInfoManager = CodeOnPayManager.getInstance();
        resumed = false;
        //生成二维码
        if (!PreferenceStore.isPaySaveInfo(codeInfoManager.getMemberCode())) {
            SQLog.d(TAG, "getCodeInfoSavedFlag is true");
            // 查询二维码
            requestPayCodeForNet();
        } else {
            SQLog.d(TAG, "getCodeInfoSavedFlag is false");

            // 初始化离线二维码
            requestPayCodeForOffline();
            requestPayCodeForNet();
        }
        //获取卡片信息
        if (getSocialBank().ismSupportCredit()) // 带信用卡的业务
        {
            requestCardInfo();
        }
        orderCache = new PayCodeQueue();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Regenerates only on later resumes, and only when offline info is saved, reusing the cached
     * profile through the expiry check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceStore.isPaySaveInfo(codeInfoManager.getMemberCode()) && resumed) {
            parsePayCode(true);
        }
        resumed = true;
    }

    /**
     * Stops polling, cancels pending service work and cancels the refresh timer. A result that is
     * still in flight may still reach handleMsg afterwards.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (payCodeTask != null) {
            payCodeTask.stopChecking();
            payCodeTask = null;
        }
        // 停止请求二维码的Service
        Intent intent = null;
        try {
            if (DisplayUtils.isJobServiceRequired(SQApplication.getAppContext()) && JobSchedulerUtil.isSupportJobIntentService()) {
                JobSchedulerUtil.cancelPendingJob(this, getPackageName(), CodeOnPayJobIntentService.class.getName());
            } else {
                intent = new Intent(this, CodeOnPayService.class);
                stopService(intent);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        cancelTimers();
    }

    /**
     * isOffLine true means the profile came from the offline store or the timer, so expiry is
     * checked first. An expired code with no network shows the offline tip, whose confirm closes
     * the activity. On success the code is queued on the checker, and an online profile also
     * stores a new expiry.
     */
    public void parsePayCode(boolean isOffLine) {
        SQLog.d(TAG, "parsePayCode>>>isOffLine:" + isOffLine);
        // 检查离线支付码的超时情况
        if (isOffLine && !requestPayCodeIfTimeout()) {
            showErrorDialog(getResources().getString(R.string.sqsdk_code_on_pay_offline_tip));
        } else {
            mQRPayCode = generateQrCode();

            SQLog.d(TAG, " parsePayCode mPayCode " + payCodeInfo);

            if (!StringUtils.isEmpty(mQRPayCode)) {
                onPayCodeGenerated();

                // 查询订单支付情况

                if (payCodeTask == null) {
                    payCodeTask = new PayCodeChecker(this, orderCache,
                            codeInfoManager.getMemberCode(), payCodeInfo.getCheckInterval());
                    payCodeTask.enqueuePayCode(mQRPayCode);
                    payCodeTask.execute();
                } else
                {
                    payCodeTask.enqueuePayCode(mQRPayCode);
                }

                // 保存离线支付码超时时间
                if (!isOffLine) {
                    PreferenceStore.setPayOfflineExpiry(payCodeInfo.getOfflineTimeout() * 1000,
                            codeInfoManager.getMemberCode());
                }
            }
        }
    }

    /**
     * Entries without a result are ignored. An order that needs a password becomes the current
     * order and starts the pay flow; any other order returns operation "2" and finishes.
     */
    public void processPayCodeState(PayCodeEntry entry) {
        PayCodeResult orderResult = entry.getResult();
        if (orderResult != null) {
            if (orderResult.isNeedPassword())
            {
                orderId = orderResult.getOrderId();
                startPayOrder();
            } else {
                backOrderForResult("2", orderResult.getOrderId());
            }
        }
    }
}
