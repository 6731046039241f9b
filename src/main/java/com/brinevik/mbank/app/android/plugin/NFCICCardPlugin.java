/*
 * Lets a web page read, prepare and load three kinds of contactless IC cards through the phone's
 * NFC reader, chosen by NFC_type (1, 2 or 4). Each @JavascriptInterface entry stores its callback
 * name and inputs in fields. It then works on the UI thread: it either arms reader mode with mode
 * 0 (plain read) or mode 1 (read before a load), or acts on the Tag kept from an earlier tap. Tag
 * discovery branches on NFC_type and readCardState, keeps the parsed LoadInfo and ReadInfo in
 * shared fields, and reports to the page through callJavascript. Write and update calls depend on
 * those fields and on mTag, so the page must run the read or cycle step first and the write step
 * afterwards.
 */
package com.brinevik.mbank.app.android.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.unionpay.mobile.android.hce.service.NXYHostApduService;
import com.brinevik.android.plugin.YTBasePlugin;
import com.brinevik.mbank.app.android.activity.nfccard.bean.LoadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.bean.NFCCardRechargeRespBean;
import com.brinevik.mbank.app.android.activity.nfccard.bean.ReadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.cardtools.CardManager;
import com.brinevik.mbank.app.android.activity.nfccard.cardtools.NXYICCard;
import com.brinevik.mbank.app.android.activity.nfccard.listener.OnCheckMacResultListener;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForCitizenInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForETCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCLocalModel;
import com.brinevik.mbank.app.android.activity.nfccard.model.impl.NFCLocalModelImpl;
import com.brinevik.mbank.app.android.activity.nfccard.utils.Hex;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one WebView, and all card state lives in instance fields shared across
 * calls. Starting a new operation overwrites NFC_type, the callback names and the amounts of any
 * earlier one, so the steps of one card flow must not be interleaved with another flow.
 */
public class NFCICCardPlugin extends YTBasePlugin {
    public static final String NAME = "NfcICCardJs";
    private static final String TAG = "NFCICCardPlugin";
    /**
     * Accepts only dotted JavaScript identifiers such as window.app.onRead. callJavascript drops
     * any callback name that does not match, so a name containing parentheses, spaces or quotes
     * never becomes part of the script text.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    // NFC-A polling with the NDEF check skipped
    public static int READER_FLAGS = 129;
    /**
     * Request code passed to startActivityForResult when the user is sent to the system screen for
     * changing the default payment service.
     */
    private int NFCICCARD = 202103;
    /**
     * Callback for queryNFCstate; getNFCStateFromPhone sends a report only when this is non-empty.
     */
    private String callBackForReadCardState = "";
    /**
     * Shared by the three plain-read entries (etcReadcard, readCitizenCard, readECard) and fired
     * from the readCardState 0 branches.
     */
    private String callBackForReadCard = "";
    /**
     * Shared by etcCyclecard, cycleCitizenCard and eCardCycle. The ETC and citizen mode-1 branches
     * fire it, and so does the eCardCycle success listener.
     */
    private String callBackForReadCardCycle = "";
    /**
     * Set only by eCardQuery and fired only from the e-card mode-1 tag branch.
     */
    private String callBackForReadCardCycle_ = "";
    /**
     * Shared by etcWritecard, writeCitizenCard and eCardWrite; both the success path and the
     * local-write-exception path of each report here.
     */
    private String callBackForReadCardWrite = "";
    /**
     * Callback for updateCardDate.
     */
    private String callBackForReadCardUpdatePeriod = "";
    /**
     * Amount for the current load step, passed through NetUtil.getMoneyForServer, or "0.00" when
     * none is given. The ETC mode-0 branch also resets it to "0.00" before reading.
     */
    private String balance = "";
    /**
     * CorpCode from eCardQuery. It is passed to readCardForLocal and readWriteCardForLocal in the
     * e-card query, cycle and write steps.
     */
    private String code = "";
    public LoginResultVo userInfoVo;
    /**
     * Card data from the latest mode-0 read (or citizen re-read). Mode-1 taps compare against it
     * to keep the same card, and the write and update callbacks take account and balance fields
     * from it.
     */
    private LoadInfo load = null;
    /**
     * Card data from the current mode-1 tap, used only for the same-card comparison against load.
     */
    private LoadInfo load1 = null;
    /**
     * Result of the latest readCard*ForLocal call. The write steps take transaction numbers, MAC
     * values and balances from it, so it must come from the cycle tap of the same flow.
     */
    private ReadInfo read = null;
    /**
     * Result of the re-read after an e-card write; it is copied into read only when not null.
     */
    private ReadInfo read_gx = null;
    public WebView webView;
    public int CurrentState;

    /**
     * Request JSON kept from the write and update calls. The queued Runnables check these for null
     * before acting, and each is stored before the callback check.
     */
    private JSONObject jsonObjectForETCWriteCardObj;
    private JSONObject jsonObjectForYiKaTongWriteCardObj;
    private JSONObject jsonObjectForCityPeopleWriteCardObj;
    private JSONObject jsonObjectForCityPeopleUpdateCardObj;
    /**
     * Last discovered Tag. Write, update and eCardCycle calls need it from an earlier tap and do
     * nothing at all when it is null.
     */
    private Tag mTag;
    /**
     * Built once in the constructor and used only by enableForegroundDispatch in registerReceiver.
     */
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;

    // 1: e-card, 2: ETC card, 4: citizen card
    private int NFC_type;

    /**
     * Mode for the next tap: 0 plain read, 1 read before a load, -1 idle. enableReaderMode sets
     * it, and each successful report resets it to -1. After that, further taps still replace mTag
     * and NFC_pos but match no branch.
     */
    private int readCardState = -1;
    /**
     * Card identity and balance from the last read. Mode-1 taps copy acct and CardNo1 into read,
     * and a citizen write refreshes all three from a re-read.
     */
    public String acct = "";
    public String CardNo1 = "";
    public String Amount1 = "";
    /**
     * Set by the ETC write callbacks: true after a successful card write, false after a local
     * write exception.
     */
    private boolean etcWriteCardSuccess = false;
    /**
     * Sent as payAccount in both ETC write results.
     */
    private String payAcct = "";
    /**
     * Value from NXYICCard.getNFCPos for the last tapped card. It is sent as TranTermNo in the
     * e-card query, cycle and write results.
     */
    private String NFC_pos = "";
    /**
     * Timestamp captured in eCardCycle and reused by eCardWrite, so readWriteCardForLocal and
     * writeCardForLocal receive the same value.
     */
    private String time = "";

    /**
     * Performs the actual card commands; every load, read, write and update step goes through it.
     */
    private NFCLocalModel mNFCLocalModel;

    /**
     * Held weakly so the plugin does not keep the activity alive; each entry point checks get()
     * before doing anything.
     */
    public WeakReference<Activity> weakActivity;

    /**
     * Creates the card model and looks up the default adapter. The adapter is null on devices
     * without NFC, and getNFCStateFromPhone reports that case as state 2.
     */
    public NFCICCardPlugin(Activity activity, WebView webView) {
        this.weakActivity = new WeakReference<Activity>(activity);
        this.webView = webView;
        mNFCLocalModel = new NFCLocalModelImpl();
        nfcAdapter = NfcAdapter.getDefaultAdapter(weakActivity.get());
        // Single-top PendingIntent created once here and reused each time registerReceiver turns
        // on foreground dispatch.
        pendingIntent = PendingIntent.getActivity(weakActivity.get(), 0,
                new Intent(weakActivity.get(), getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * Stores the callback and reports adapter state from the UI thread. A missing or empty
     * callback throws inside the try, so the stack trace is printed and the page gets no answer.
     * Bridge calls arrive on a WebView thread, not the UI thread, hence runOnUiThread.
     */
    @JavascriptInterface
    public void queryNFCstate(String json) {
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardState = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the report when the activity is already finishing.
                        if (!weakActivity.get().isFinishing()) {
                            getNFCStateFromPhone();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps adapter availability to a number: 2 when the device has no adapter, 1 when NFC is on, 0
     * when it is off. For example, NFC switched off in settings yields {"NFCstate":0} sent to the
     * stored callback.
     */
    public void getNFCStateFromPhone() {
        int mNFCState = 0;
        if (nfcAdapter == null) {
            mNFCState = 2;
        } else if (nfcAdapter.isEnabled()) {
            mNFCState = 1;
        } else {
            mNFCState = 0;
        }
        // Without a stored callback the state is computed but never sent.
        if (!StringUtil.isEmpty(callBackForReadCardState)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("NFCstate", mNFCState);
                callJavascript(callBackForReadCardState, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an ETC plain read by storing the callback and arming reader mode 0 on the UI thread.
     * The card data arrives later through the NFC_type 2, state 0 branch of enableReaderMode, not
     * from this call.
     */
    @JavascriptInterface
    public void etcReadcard(String json) {
        // Set before the callback check, so even a call rejected for a missing callback changes
        // the card type seen by later taps.
        NFC_type = 2;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCard = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing()) {
                            initNFCClient(0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares an ETC load by storing the amount in balance and arming reader mode 1. The next tap
     * reads the card with that amount and keeps the tag for etcWritecard.
     */
    @JavascriptInterface
    public void etcCyclecard(String json) {
        NFC_type = 2;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                String Amount = jsonObject.optString("Amount");
                String Bal2 = jsonObject.optString("Bal2");
                // Amount wins, and Bal2 is used only when Amount is empty. For example, Amount ""
                // with Bal2 "50" gives getMoneyForServer("50"), and both empty gives "0.00".
                balance = Amount;
                if (TextUtils.isEmpty(balance) && !TextUtils.isEmpty(Bal2)) {
                    balance = Bal2;
                }
                if (!TextUtils.isEmpty(balance)) {
                    balance = NetUtil.getMoneyForServer(balance);
                } else {
                    balance = "0.00";
                }
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardCycle = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing()) {
                            initNFCClient(1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes an ETC load to the card tapped during etcCyclecard. It needs mTag, load and read from
     * that tap, reports either outcome to the write callback, and then closes reader mode.
     */
    @JavascriptInterface
    public void etcWritecard(String json) {
        NFC_type = 2;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                // Stored before the callback check, so a rejected call still replaces the previous
                // write request.
                jsonObjectForETCWriteCardObj = jsonObject;
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardWrite = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // EraseNo2 and DateTime1 go to the card write. Amount1, HostSeqNo and
                        // OrHostSeqNo are only echoed back in the result JSON.
                        if (!weakActivity.get().isFinishing() && jsonObjectForETCWriteCardObj != null) {
                            String EraseNo2 = jsonObjectForETCWriteCardObj.optString("EraseNo2");
                            final String DateTime1 = jsonObjectForETCWriteCardObj.optString("DateTime1");
                            final String Amount1 = jsonObjectForETCWriteCardObj.optString("Amount1");
                            final String HostSeqNo = jsonObjectForETCWriteCardObj.optString("HostSeqNo");
                            final String OrHostSeqNo = jsonObjectForETCWriteCardObj.optString("OrHostSeqNo");
                            NetUtil.log("enableReaderMode EraseNo2 = " + EraseNo2);
                            NetUtil.log("enableReaderMode DateTime1 = " + DateTime1);
                            NetUtil.log("enableReaderMode Amount1 = " + Amount1);
                            NetUtil.log("enableReaderMode HostSeqNo = " + HostSeqNo);
                            NetUtil.log("enableReaderMode OrHostSeqNo = " + OrHostSeqNo);
                            // Without a tag from an earlier tap nothing is written and no callback
                            // fires.
                            if (mTag != null) {
                                mNFCLocalModel.writeCardForLocalForETC(mTag, EraseNo2, DateTime1, weakActivity.get(), new NFCForETCInterface() {
                                    @Override
                                    public void sucessCallBackForETC(String TAC) {
                                        read.oldbalance = Amount1;
                                        NFCICCardPlugin.this.Amount1 = read.oldbalance;
                                        etcWriteCardSuccess = true;
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("AcctNo1", load.AcctNo1);
                                            jsonObject.put("TranStatus2", "00");
                                            jsonObject.put("Amount", balance);
                                            jsonObject.put("Amount1", read.oldbalance);
                                            jsonObject.put("WmsUseAge", TAC);
                                            jsonObject.put("EraseNo0", read.transno);
                                            jsonObject.put("HostSeqNo", HostSeqNo);
                                            jsonObject.put("OrHostSeqNo", OrHostSeqNo);
                                            // The terminal number is the same fixed value in both
                                            // ETC outcomes, unlike the e-card results, which send
                                            // NFC_pos.
                                            jsonObject.put("TranTermNo", "000000999999");
                                            jsonObject.put("payAccount", payAcct);
                                            callJavascript(callBackForReadCardWrite, jsonObject);
                                            // Returning to idle and closing reader mode means a
                                            // stray tap after the write triggers nothing.
                                            readCardState = -1;
                                            noInitNFCClient();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void timeOutCallBackForETC() {

                                    }

                                    @Override
                                    public void failCallBackForETC() {

                                    }

                                    @Override
                                    public void localWriteCardExceptionForETC() {
                                        NFCICCardPlugin.this.Amount1 = read.oldbalance;
                                        etcWriteCardSuccess = false;
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("AcctNo1", load.AcctNo1);
                                            jsonObject.put("TranStatus2", "12");
                                            jsonObject.put("Amount", balance);
                                            jsonObject.put("Amount1", read.oldbalance);
                                            jsonObject.put("WmsUseAge", "00000000000000000000");
                                            jsonObject.put("EraseNo0", read.transno);
                                            jsonObject.put("HostSeqNo", HostSeqNo);
                                            jsonObject.put("OrHostSeqNo", OrHostSeqNo);
                                            jsonObject.put("TranTermNo", "000000999999");
                                            jsonObject.put("payAccount", payAcct);
                                            callJavascript(callBackForReadCardWrite, jsonObject);
                                            readCardState = -1;
                                            noInitNFCClient();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, NFC_type);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when a context is given and the default adapter exists and is enabled. Unlike
     * getNFCStateFromPhone, it does not tell a missing adapter apart from a disabled one.
     */
    public boolean hasNfc(Context context) {
        boolean bRet = false;
        if (context == null) {
            return bRet;
        }
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Undoes initNFCClient: on API 19 and later it leaves reader mode, otherwise it stops
     * foreground dispatch.
     */
    private void noInitNFCClient() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            disableReaderMode();
        } else {
            unregisterReceiver();
        }
    }

    /**
     * Arms tag discovery for the given mode (0 read, 1 read before load). On API 19 and later,
     * reader mode is enabled with that mode; below that, a hint dialog is shown instead and
     * nothing is armed.
     */
    private void initNFCClient(int readCardState) {
        if (weakActivity.get() != null)
        {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    enableReaderMode(readCardState);
                } else {
                    registerReceiver();
                }
            } else {
                NetUtil.showHintDialog(weakActivity.get(), "温馨提示", "您的手机系统版本不支持该功能");
            }
        }
    }

    /**
     * Checks whether the app's host card emulation service is the default for the payment
     * category. If it is not, the method opens the system screen for changing the default with
     * request code NFCICCARD and returns false at once, without waiting for the user's choice.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkIsDefaultApp() {
        if (weakActivity.get() == null) {
            return false;
        }
        CardEmulation cardEmulationManager = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(weakActivity.get()));
        ComponentName paymentServiceComponent = new ComponentName(weakActivity.get(), NXYHostApduService.class.getCanonicalName());
        if (!cardEmulationManager.isDefaultServiceForCategory(paymentServiceComponent, CardEmulation.CATEGORY_PAYMENT)) {
            Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
            intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, paymentServiceComponent);
            weakActivity.get().startActivityForResult(intent, NFCICCARD);
            Log.d("TAG", "当前应用不是默认支付，需手动设置");
            return false;
        } else {
            Log.d("TAG", "当前应用是系统默认支付程序");
            return true;
        }
    }

    /**
     * Routes matching tag intents to the activity through foreground dispatch, using CardManager's
     * filters and tech lists. Any exception from the adapter is swallowed.
     */
    private void registerReceiver() {
        NetUtil.log("enableReaderMode()");
        if (weakActivity.get() != null && nfcAdapter != null) {
            try {
                nfcAdapter.enableForegroundDispatch(weakActivity.get(), pendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Core of every tap. It stores the mode, then registers a reader callback that runs on a
     * binder thread. The callback keeps the tag, takes NFC_pos, and posts the card work to the UI
     * thread, where NFC_type and readCardState pick one of six branches. Failed reads show a retry
     * dialog and leave the mode unchanged, so the next tap tries again.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableReaderMode(int readCardState) {
        NetUtil.log("enableReaderMode()");
        if (weakActivity.get() != null) {
            this.readCardState = readCardState;
            NfcAdapter.ReaderCallback mCardReader = new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(Tag tag) {
                    if (tag != null) {
                        // Stored before any mode check, so every tap, even while idle, replaces
                        // the tag that later write steps use.
                        mTag = tag;
                        IsoDep isoDep = IsoDep.get(tag);
                        // NXYICCard is built from IsoDep here only to obtain NFC_pos; the card
                        // work itself goes through mNFCLocalModel with the raw tag.
                        NXYICCard nxyicCard = new NXYICCard(isoDep, NFC_type);
                        NFC_pos = nxyicCard.getNFCPos();
                        // Dialogs and WebView calls need the UI thread. readCardState is also read
                        // there when the Runnable runs, not at discovery time.
                        weakActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (NFC_type == 2) {
                                    // ETC plain read: the load gives the account, then a read with
                                    // a zero amount gives the balance, transaction number, random
                                    // value and MAC. After reporting, reader mode is closed.
                                    if (NFCICCardPlugin.this.readCardState == 0) {
                                        load = mNFCLocalModel.loadCardForLocal(tag, NFC_type);
                                        // Cleared first so a failed load or read leaves no stale
                                        // data from an earlier card for the write step.
                                        read = null;
                                        if (load == null) {
                                            NetUtil.log("load == null");
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                        } else {
                                            acct = load.AcctNo1;
                                            CardNo1 = load.CardNo1;
                                            Amount1 = load.oldbalance;
                                            // Forces the read to use a zero amount; a later
                                            // etcCyclecard sets the real amount before the mode-1
                                            // read.
                                            balance = "0.00";
                                            read = mNFCLocalModel.readCardETCForLocal(tag, balance, NFC_type);
                                            if (read == null) {
                                                NetUtil.log("read == null");
                                                NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                            } else {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("AcctNo1", load.AcctNo1);
                                                    jsonObject.put("Bal0", read.oldbalance);
                                                    jsonObject.put("EraseNo0", read.transno);
                                                    jsonObject.put("Amount", "0.00");
                                                    jsonObject.put("EraseNo3", read.pserandom);
                                                    jsonObject.put("EraseNo1", read.mac1user);
                                                    callJavascript(callBackForReadCard, jsonObject);
                                                    NFCICCardPlugin.this.readCardState = -1;
                                                    noInitNFCClient();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else if (NFCICCardPlugin.this.readCardState == 1) {
                                        load1 = mNFCLocalModel.loadCardForLocal(tag, NFC_type);
                                        if (load1 == null) {
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                        } else {
                                            // With no earlier mode-0 account, the comparison is
                                            // skipped and any card is accepted.
                                            if (load == null || TextUtils.isEmpty(load.AcctNo1)) {
                                            } else {
                                                // A different card, for example load.AcctNo1 "A"
                                                // against load1.AcctNo1 "B", shows a dialog and
                                                // returns with readCardState still 1, so the right
                                                // card can be tapped next.
                                                if (!load.AcctNo1.equals(load1.AcctNo1)) {
                                                    NetUtil.showHintDialog(weakActivity.get(), "提示", "卡片不一致，请使用同一张卡充值！");
                                                    return;
                                                } else {
                                                    NetUtil.log("卡片一致，可以充值！");
                                                }
                                            }
                                            read = mNFCLocalModel.readCardETCForLocal(tag, balance, NFC_type);
                                            if (read == null) {
                                                NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                            } else {
                                                read.acct = acct;
                                                read.CardNo1 = CardNo1;
                                                // load is checked again because the comparison above
                                                // lets a null load through.
                                                if (load == null) {
                                                    NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                                } else {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("AcctNo1", load.AcctNo1);
                                                        // Bal0 here comes from the mode-0 load, while the
                                                        // mode-0 branch sends read.oldbalance.
                                                        jsonObject.put("Bal0", load.oldbalance);
                                                        jsonObject.put("EraseNo0", read.transno);
                                                        jsonObject.put("Amount", balance);
                                                        jsonObject.put("EraseNo3", read.pserandom);
                                                        jsonObject.put("EraseNo1", read.mac1user);
                                                        jsonObject.put("TranTermNo", "000000999999");
                                                        callJavascript(callBackForReadCardCycle, jsonObject);
                                                        NFCICCardPlugin.this.readCardState = -1;
                                                        mTag = tag;
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (NFC_type == 4) {
                                    // Citizen plain read: reports card numbers and sequence values
                                    // from the load alone, without a read step. Reader mode stays
                                    // on and mTag is kept so updateCardDate can write to this
                                    // card.
                                    if (NFCICCardPlugin.this.readCardState == 0) {
                                        load = mNFCLocalModel.loadCardForLocal(tag, NFC_type);
                                        read = null;
                                        if (load == null) {
                                            NetUtil.log("load == null");
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                        } else {
                                            CardNo1 = load.CardNo1;
                                            Amount1 = load.Amount1;
                                            acct = load.cardNo;
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                // The page key CardNo1 carries load.cardNo and the
                                                // key CardNo carries load.CardNo1; the keys and
                                                // field names do not line up one to one.
                                                jsonObject.put("CardNo1", acct);
                                                jsonObject.put("CardNo", load.CardNo1);
                                                jsonObject.put("YYTTRXNO", load.YYTTRXNO);
                                                jsonObject.put("stsTranSeqNo4", load.stsTranSeqNo4);
                                                callJavascript(callBackForReadCard, jsonObject);
                                                NFCICCardPlugin.this.readCardState = -1;
                                                mTag = tag;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (NFCICCardPlugin.this.readCardState == 1) {
                                        // Citizen read before a load: a same-card check on cardNo,
                                        // then readCardCitizenForLocal with the stored amount.
                                        // Reader mode stays on with mTag kept for
                                        // writeCitizenCard.
                                        load1 = mNFCLocalModel.loadCardForLocal(tag, NFC_type);
                                        if (load1 == null) {
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                        } else {
                                            if (load != null) {
                                                // An earlier load with an empty cardNo skips the
                                                // comparison, and so does no earlier load.
                                                if (TextUtils.isEmpty(load.cardNo)) {
                                                } else {
                                                    if (!load.cardNo.equals(load1.cardNo)) {
                                                        NetUtil.showHintDialog(weakActivity.get(), "提示", "卡片不一致，请使用同一张卡充值！");
                                                        return;
                                                    } else {
                                                        NetUtil.log("卡片一致，可以充值！");
                                                    }
                                                }
                                            }
                                            read = mNFCLocalModel.readCardCitizenForLocal(tag, balance, NFC_type);
                                            if (read == null) {
                                                NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                            } else {
                                                read.acct = acct;
                                                read.CardNo1 = CardNo1;
                                                if (load == null) {
                                                    NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                                } else {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("AccFlag", "0");
                                                        jsonObject.put("CardNo1", load.cardNo);
                                                        jsonObject.put("CardBal", load.Amount1);
                                                        // The same two read values go out twice: EraseNo0 as
                                                        // stsTranSeqNo and stsTranSeqNo3, and stsTranSeqNo2
                                                        // as stsTranSeqNo2 and stsTranSeqNo4.
                                                        jsonObject.put("stsTranSeqNo", read.EraseNo0);
                                                        jsonObject.put("stsTranSeqNo2", read.stsTranSeqNo2);

                                                        jsonObject.put("BMSHZLX", "02");
                                                        jsonObject.put("RefNo", load.YYTTRXNO);
                                                        jsonObject.put("CityCode", load.CityCode);
                                                        jsonObject.put("PaccWd", load.PaccWd);
                                                        jsonObject.put("Cont1", read.MAC1);

                                                        jsonObject.put("stsTranSeqNo3", read.EraseNo0);
                                                        jsonObject.put("stsTranSeqNo4", read.stsTranSeqNo2);

                                                        jsonObject.put("IC_CardSeq", load.IC_CardSeq);

                                                        callJavascript(callBackForReadCardCycle, jsonObject);
                                                        NFCICCardPlugin.this.readCardState = -1;
                                                        mTag = tag;
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (NFC_type == 1) {
                                    // E-card plain read: reports the account and Amount1 from the
                                    // load, then closes reader mode.
                                    if (NFCICCardPlugin.this.readCardState == 0) {
                                        load = mNFCLocalModel.loadCardForLocal(tag, NFC_type);
                                        read = null;
                                        if (load == null) {
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                        } else {
                                            CardNo1 = load.CardNo1;
                                            Amount1 = load.Amount1;
                                            acct = load.acct;
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("cardNo", acct);
                                                jsonObject.put("Amount1", Amount1);
                                                callJavascript(callBackForReadCard, jsonObject);
                                                NFCICCardPlugin.this.readCardState = -1;
                                                noInitNFCClient();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (NFCICCardPlugin.this.readCardState == 1) {
                                        // E-card query: a same-card check on cardNo, then
                                        // readCardForLocal with the CorpCode from eCardQuery. The
                                        // result goes to callBackForReadCardCycle_, and reader
                                        // mode stays on with mTag kept for eCardCycle and
                                        // eCardWrite.
                                        load1 = mNFCLocalModel.loadCardForLocal(tag, NFC_type);
                                        if (load1 == null) {
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                            return;
                                        }
                                        // Compared on cardNo; the check is skipped when there is
                                        // no earlier load or its cardNo is empty.
                                        if (load != null && !TextUtils.isEmpty(load.cardNo)) {
                                            if (!load.cardNo.equals(load1.cardNo)) {
                                                NetUtil.showHintDialog(weakActivity.get(), "提示", "卡片不一致，请使用同一张卡充值！");
                                                return;
                                            } else {
                                                NetUtil.log("卡片一致，可以充值！");
                                            }
                                        }
                                        read = mNFCLocalModel.readCardForLocal(tag, code, NFC_type);
                                        // Cleared right after the check, so a second query tap in
                                        // the same session skips the same-card comparison.
                                        load = null;
                                        if (read == null) {
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                            return;
                                        } else {
                                            read.acct = acct;
                                            read.CardNo1 = CardNo1;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("CardNo3", read.Acctount);
                                            jsonObject.put("CardNo", read.acct);

                                            jsonObject.put("CardSeqNo", read.CardSeqNo);
                                            jsonObject.put("BookSeq", read.BookSeq);
                                            jsonObject.put("CardType", read.CardType);
                                            jsonObject.put("Amount1", read.Amount1);
                                            jsonObject.put("EraseNo0", read.EraseNo0);
                                            jsonObject.put("EraseNo1", read.EraseNo1);
                                            jsonObject.put("CardNo1", read.CardNo1);
                                            // TranTermNo is this tap's NFC_pos, not the fixed
                                            // terminal number that the ETC results send.
                                            jsonObject.put("TranTermNo", NFC_pos);

                                            callJavascript(callBackForReadCardCycle_, jsonObject);
                                            NFCICCardPlugin.this.readCardState = -1;
                                            mTag = tag;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            };
            // Presence check delay of 5000 ms sets how long the system waits between checks that
            // the card is still in the field.
            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 5000);
            if (nfcAdapter != null) {
                // Nothing is armed when the device has no adapter, although the mode has already
                // been stored above.
                nfcAdapter.enableReaderMode(weakActivity.get(), mCardReader, READER_FLAGS, options);
            }
        }
    }

    /**
     * Starts a citizen plain read (type 4, mode 0); the result arrives through callBackForReadCard
     * from the tag branch.
     */
    @JavascriptInterface
    public void readCitizenCard(String json) {
        NFC_type = 4;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCard = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing()) {
                            initNFCClient(0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a new validity date to the citizen card from the last tap, using EftDate and BackCont
     * from the page. It relies on mTag and load from a readCitizenCard tap. It reports updateTag
     * "1" or "0" along with the card data from that load, then closes reader mode.
     */
    @JavascriptInterface
    public void updateCardDate(String json) {
        NFC_type = 4;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                jsonObjectForCityPeopleUpdateCardObj = jsonObject;
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardUpdatePeriod = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing() && jsonObjectForCityPeopleUpdateCardObj != null) {
                            // The boolean returned by writeCardUpdatePeriodForLocal alone decides
                            // updateTag; for example, a false result still sends the full JSON
                            // with updateTag "0".
                            final String EftDate = jsonObjectForCityPeopleUpdateCardObj.optString("EftDate");
                            final String BackCont = jsonObjectForCityPeopleUpdateCardObj.optString("BackCont");
                            NetUtil.log("enableReaderMode EftDate = " + EftDate);
                            NetUtil.log("enableReaderMode BackCont = " + BackCont);
                            String updateTag = "";
                            // Without a stored tag nothing is written and the callback never
                            // fires.
                            if (mTag != null) {
                                if (mNFCLocalModel.writeCardUpdatePeriodForLocal(mTag, EftDate, BackCont, NFC_type)) {
                                    updateTag = "1";
                                } else {
                                    updateTag = "0";
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("CardNo1", load.cardNo);
                                    jsonObject.put("CardNo", load.CardNo1);

                                    jsonObject.put("stsTranSeqNo", load.stsTranSeqNo);
                                    jsonObject.put("CardBal", load.Amount1);
                                    jsonObject.put("updateTag", updateTag);
                                    callJavascript(callBackForReadCardUpdatePeriod, jsonObject);
                                    readCardState = -1;
                                    noInitNFCClient();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares a citizen load: TxnAmt becomes balance (normalized, or "0.00" when empty), and
     * reader mode 1 is armed for the same-card read.
     */
    @JavascriptInterface
    public void cycleCitizenCard(String json) {
        NFC_type = 4;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                String Amount = jsonObject.optString("TxnAmt");
                balance = Amount;
                if (!TextUtils.isEmpty(balance)) {
                    balance = NetUtil.getMoneyForServer(balance);
                } else {
                    balance = "0.00";
                }
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardCycle = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing()) {
                            initNFCClient(1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the load to the citizen card from the cycle tap. On success, the card is loaded again
     * and the result combines that load, read.EraseNo0 from the cycle tap and the TAC. A local
     * write exception reports only writeCardResult "0". Both outcomes close reader mode.
     */
    @JavascriptInterface
    public void writeCitizenCard(String json) {
        NFC_type = 4;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                jsonObjectForCityPeopleWriteCardObj = jsonObject;
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardWrite = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing() && jsonObjectForCityPeopleWriteCardObj != null) {
                            // Values are read from this call's own jsonObject, which holds the
                            // same request stored in the field.
                            final String BackCont = jsonObject.optString("BackCont");
                            final String TranDate1 = jsonObject.optString("TranDate1");
                            final String MIFTranTim = jsonObject.optString("MIFTranTim");
                            NetUtil.log("BackCont = " + BackCont);
                            NetUtil.log("TranDate1 = " + TranDate1);
                            NetUtil.log("MIFTranTim = " + MIFTranTim);
                            if (mTag != null) {
                                mNFCLocalModel.writeCardForLocalForCitizen(mTag, BackCont, TranDate1, MIFTranTim, weakActivity.get(), new NFCForCitizenInterface() {
                                    @Override
                                    public void sucessCallBackForCitizen(String TAC) {
                                        // Reloads the card after the write, so CardBal and the
                                        // identity fields sent to the page come from the card as
                                        // it is now.
                                        load = mNFCLocalModel.loadCardForLocal(mTag, NFC_type);
                                        // If this reload fails, a retry dialog is shown and the
                                        // page gets no callback, even though the write step
                                        // reported success.
                                        if (load == null) {
                                            NetUtil.showHintDialog(weakActivity.get(), "提示", "读卡失败，请重试！");
                                        } else {
                                            acct = load.cardNo;
                                            CardNo1 = load.CardNo1;
                                            Amount1 = load.Amount1;
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("Flag", "0");
                                                jsonObject.put("CardNo1", load.cardNo);
                                                jsonObject.put("TxnAmt", balance);
                                                jsonObject.put("CardBal", load.Amount1);
                                                jsonObject.put("stsTranSeqNo", read.EraseNo0);
                                                jsonObject.put("BMSHZLX", "02");
                                                jsonObject.put("BusiType", "0");
                                                jsonObject.put("RefNo", load.YYTTRXNO);
                                                jsonObject.put("CityCode", load.CityCode);
                                                jsonObject.put("PaccWd", load.PaccWd);
                                                jsonObject.put("Cont", TAC);
                                                jsonObject.put("DataSrcFlag", "2");
                                                jsonObject.put("writeCardResult", "1");
                                                callJavascript(callBackForReadCardWrite, jsonObject);
                                                readCardState = -1;
                                                noInitNFCClient();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void timeOutCallBackForCitizen() {

                                    }

                                    @Override
                                    public void failCallBackForCitizen() {

                                    }

                                    @Override
                                    public void localWriteCardExceptionForCitizen() {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("writeCardResult", "0");
                                            callJavascript(callBackForReadCardWrite, jsonObject);
                                            readCardState = -1;
                                            noInitNFCClient();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, NFC_type);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an e-card plain read (type 1, mode 0); the result arrives through
     * callBackForReadCard.
     */
    @JavascriptInterface
    public void readECard(String json) {
        NFC_type = 1;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCard = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing()) {
                            initNFCClient(0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores CorpCode in code and arms mode 1. The tap then reads the card with that code and
     * keeps the tag for the cycle and write steps.
     */
    @JavascriptInterface
    public void eCardQuery(String json) {
        NFC_type = 1;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                String CorpCode = jsonObject.optString("CorpCode");
                code = CorpCode;
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardCycle_ = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing()) {
                            initNFCClient(1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second e-card step, run on the tag kept by eCardQuery. It takes Amount2 and Mid, captures
     * the current time into the time field, and calls readWriteCardForLocal. On success it reports
     * values from read (the query-tap result) plus DateTime1 and TranTermNo.
     */
    @JavascriptInterface
    public void eCardCycle(String json) {
        NFC_type = 1;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                String Amount = jsonObject.optString("Amount2");
                String mid = jsonObject.optString("Mid");
                // Amount2 passes through Hex.moneyFenToYuan and then getMoneyForServer. An empty
                // Amount2 skips both and gives "0.00".
                if (!TextUtils.isEmpty(Amount)) {
                    Amount = Hex.moneyFenToYuan(Amount);
                }
                balance = Amount;
                if (!TextUtils.isEmpty(balance)) {
                    balance = NetUtil.getMoneyForServer(balance);
                } else {
                    balance = "0.00";
                }
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardCycle = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a tag from eCardQuery nothing happens and no callback fires.
                        if (!weakActivity.get().isFinishing() && mTag != null) {
                            // Kept in the field so eCardWrite passes the same timestamp to
                            // writeCardForLocal.
                            time = DateUtils.getSystemTime();
                            mNFCLocalModel.readWriteCardForLocal(mTag, code, balance, mid, time, weakActivity.get(), new OnCheckMacResultListener() {
                                @Override
                                public void onSuccessForCheckMac(ReadInfo readInfo, String mido, String code, String time, Context mContext) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("CardNo3", read.Acctount);
                                        jsonObject.put("CardNo", read.acct);

                                        jsonObject.put("CardSeqNo", read.CardSeqNo);
                                        jsonObject.put("BookSeq", read.BookSeq);
                                        jsonObject.put("CardType", read.CardType);
                                        jsonObject.put("Amount1", read.Amount1);
                                        jsonObject.put("EraseNo0", read.EraseNo0);
                                        jsonObject.put("EraseNo1", read.EraseNo1);
                                        jsonObject.put("CardNo1", read.CardNo1);
                                        jsonObject.put("DateTime1", time);
                                        jsonObject.put("EraseNo2", read.EraseNo2);
                                        jsonObject.put("EraseNo3", read.EraseNo3);
                                        jsonObject.put("TranTermNo", NFC_pos);
                                        callJavascript(callBackForReadCardCycle, jsonObject);
                                        // Reader mode stays on here because eCardWrite still needs
                                        // the tag.
                                        readCardState = -1;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTimeoutForCheckMac() {

                                }
                            }, NFC_type, read);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Final e-card step: writes EraseNo4 with the time captured by eCardCycle, then re-reads the
     * card. The success report is sent only when that re-read succeeds. Both the success path and
     * the local-write-exception path close reader mode.
     */
    @JavascriptInterface
    public void eCardWrite(String json) {
        NFC_type = 1;
        if (weakActivity.get() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callBack = jsonObject.optString("callback");
                jsonObjectForYiKaTongWriteCardObj = jsonObject;
                if (StringUtil.isEmpty(callBack)) {
                    throw new Exception("");
                }
                callBackForReadCardWrite = callBack;
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!weakActivity.get().isFinishing() && jsonObjectForYiKaTongWriteCardObj != null) {
                            // Only EraseNo4 is taken from the request; the timestamp comes from
                            // the time field set by eCardCycle.
                            final String EraseNo4 = jsonObject.optString("EraseNo4");
                            if (mTag != null) {
                                mNFCLocalModel.writeCardForLocal(mTag, EraseNo4, time, weakActivity.get(), null, new NFCInterface() {
                                    @Override
                                    public void sucessCallBack(String time, String StrData, NFCCardRechargeRespBean mBankTransferSearchRespBean) {
                                        // Re-read with the same CorpCode. A null result keeps the
                                        // older read and sends nothing to the page.
                                        read_gx = mNFCLocalModel.readCardForLocal(mTag, code, NFC_type);
                                        if (read_gx != null) {
                                            read = read_gx;
                                            read.acct = acct;
                                            read.CardNo1 = CardNo1;
                                        }
                                        if (read_gx != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("CardNo3", read.Acctount);
                                                jsonObject.put("CardNo", read.acct);

                                                jsonObject.put("CardSeqNo", read.CardSeqNo);
                                                jsonObject.put("Amount1", read.Amount1);

                                                jsonObject.put("EraseNo1", read.EraseNo1);
                                                // BgnDat is today's date from DateUtils, while
                                                // DateTime1 is the time value handed back to this
                                                // callback.
                                                jsonObject.put("BgnDat", DateUtils.getCurrentDate3());
                                                jsonObject.put("DateTime1", time);
                                                jsonObject.put("EraseNo2", read.EraseNo2);
                                                jsonObject.put("EraseNo0", read.EraseNo0);
                                                jsonObject.put("BookSeq", read.BookSeq);
                                                jsonObject.put("WmsUseAge", StrData);
                                                jsonObject.put("CardType", read.CardType);
                                                jsonObject.put("TranTermNo", NFC_pos);

                                                jsonObject.put("writeCardResult", "1");
                                                callJavascript(callBackForReadCardWrite, jsonObject);

                                                readCardState = -1;
                                                noInitNFCClient();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void timeOutCallBack() {

                                    }

                                    @Override
                                    public void failCallBack() {

                                    }

                                    @Override
                                    public void localWriteCardException() {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("writeCardResult", "0");
                                            callJavascript(callBackForReadCardWrite, jsonObject);

                                            readCardState = -1;
                                            noInitNFCClient();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, NFC_type);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops foreground dispatch; exceptions from the adapter are swallowed, as in
     * registerReceiver.
     */
    private void unregisterReceiver() {
        if (weakActivity.get() != null && nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(weakActivity.get());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaves reader mode for the activity; it does nothing when the activity is gone or the device
     * has no adapter.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void disableReaderMode() {
        if (weakActivity.get() != null && nfcAdapter != null) {
            nfcAdapter.disableReaderMode(weakActivity.get());
        }
    }

    /**
     * Calls a page function with a result. The data is serialized and wrapped by JSONObject.quote,
     * so the function receives one JSON string rather than an object. For example, callback
     * app.onRead with {"NFCstate":1} becomes app.onRead("{\"NFCstate\":1}").
     */
    private void callJavascript(String callBack, JSONObject data) {
        // Null names and names that fail CALLBACK_NAME are dropped without any error reaching the
        // page.
        if (callBack == null || !CALLBACK_NAME.matcher(callBack).matches()) {
            return;
        }
        String script = callBack + "(" + JSONObject.quote(data.toString()) + ")";
        // evaluateJavascript exists from API 19; older versions fall back to a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            // loadUrl percent-decodes a javascript: URL, so each % is escaped to %25 to keep text
            // such as "5%" intact in the script.
            webView.loadUrl("javascript:" + script.replace("%", "%25"));
        }
    }
}
