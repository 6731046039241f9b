/*
 * Watches the phone's call state. When an incoming number belongs to a local customer, it shows
 * that customer's card over the screen and posts a call record when the call ends. onAppStart
 * registers the listener. A ring looks the number up, fetches details on a worker thread and shows
 * the card on the main thread; going idle hides the card and uploads start time and duration.
 * currentCustomer, callStart and alertWindow carry one call from ring to idle, and failed records
 * are stored per account and retried at async app start.
 */
package com.solvetec.froadsqbk.base.libs.telcall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.CustomerDbHelper;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.loan.model.LoanCustomerInfo;
import com.solvetec.froadsqbk.base.libs.managers.BaseModule;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.CustomerServer;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.models.request.CustomerInfo;
import com.solvetec.froadsqbk.base.libs.modules.telcall.widget.CustomerAlertWindow;
import com.solvetec.froadsqbk.base.libs.modules.telcall.widget.LauncherView;
import com.solvetec.froadsqbk.base.libs.service.net.request.parser.ChannelUserParser;
import com.solvetec.froadsqbk.base.libs.net.body.ByteArrayRequestBody;
import com.solvetec.froadsqbk.base.libs.sync.request.ApiRequestTask;

import org.json.JSONObject;

/**
 * 客户来电：来电号码属于客户时弹出客户信息窗，通话结束后上报通话记录；上报失败的记录存库，应用启动时补报。
 */
public class TelCallManager extends BaseModule {
    private static final String TAG = "TelCallManager";

    /**
     * Non-null from the moment a card is shown until the call goes idle, even after its close
     * button hid it.
     */
    private CustomerAlertWindow alertWindow;
    private LoanCustomerInfo currentCustomer;
    /**
     * Wall-clock time of the ring, in milliseconds.
     */
    private long callStart;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            onCallState(state, phoneNumber);
        }
    };

    @Override
    public String getModuleKey() {
        return ModuleClassNames.TEL_CALL_MANAGER;
    }

    @Override
    public void onAppStart() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // Registering needs the phone-state permission; without it the SecurityException
                // is caught and no calls are watched.
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                SQLog.e(TAG, "no phone state permission", e);
            }
        }
    }

    @Override
    public void onAppStartAsync() {
        retryFailedUploads();
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {
    }

    void onCallState(int state, String phoneNumber) {
        // Only ringing and idle matter; off-hook changes nothing, so an answered call keeps its
        // card and record until it goes idle.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Every ring overwrites currentCustomer; a number not found clears it, so the
            // following idle uploads nothing.
            currentCustomer = CustomerDbHelper.getInstance().findCustomerByPhone(phoneNumber);
            if (currentCustomer != null) {
                callStart = System.currentTimeMillis();
                // The final copy lets showCard tell whether this call is still current when the
                // details come back.
                final LoanCustomerInfo caller = currentCustomer;
                // the caller's details and recent records come from the customer server; without them the card shows its no-network guide
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomerInfo details = queryDetails(caller);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showCard(caller, details);
                            }
                        });
                    }
                }, "customer-card").start();
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && currentCustomer != null) {
            if (alertWindow != null) {
                alertWindow.hide();
                alertWindow = null;
            }
            try {
                JSONObject record = new JSONObject();
                record.put("custId", currentCustomer.getCustId());
                record.put("custMobile", currentCustomer.getCustMobile());
                record.put("startTime", callStart);
                // Counts from the ring, not from answering, in whole seconds: ring at 1000000 ms
                // and idle at 1125400 ms give 125.
                record.put("duration", (System.currentTimeMillis() - callStart) / 1000);
                // save is true, so a failed upload is kept for retryFailedUploads.
                upload(record.toString().getBytes("UTF-8"), true);
            } catch (Exception e) {
                SQLog.e(TAG, "record", e);
            }
            // Cleared after the record is built, so a later idle does not send it again.
            currentCustomer = null;
        }
    }

    private CustomerInfo queryDetails(LoanCustomerInfo caller) {
        CustomerServer server = SQApplication.getApp().getSocialBank().getCustomerServerByEnvironmentType();
        UserAccount account = PreferenceStore.getUserAccount(getContext());
        // A missing server or account gives null details, as do a failed request and any exception
        // below.
        if (server == null || account == null) {
            return null;
        }
        try {
            JSONObject query = new JSONObject();
            query.put("custId", caller.getCustId());
            query.put("custMobile", caller.getCustMobile());
            ApiRequestTask task = new ApiRequestTask();
            // The query names the caller by id and mobile; only a "0000" reply is parsed.
            if (task.execute(server.getMarketRecordDetailUrl(), account.getAccountSession(), new ByteArrayRequestBody(query.toString().getBytes("UTF-8")))) {
                return new ChannelUserParser().parse(task.getResponse());
            }
        } catch (Exception e) {
            SQLog.e(TAG, "customer details", e);
        }
        return null;
    }

    /** The caller's card over the screen while the call lasts; its close button hides it. */
    private void showCard(LoanCustomerInfo caller, CustomerInfo details) {
        // A call that ended or was replaced before the details returned, or a card already up,
        // shows nothing.
        if (caller != currentCustomer || alertWindow != null) {
            return;
        }
        LauncherView card = new LauncherView(getContext(), caller, details);
        // Hiding leaves alertWindow set, so no second card appears during this call and the idle
        // branch still clears it.
        card.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertWindow != null) {
                    alertWindow.hide();
                }
            }
        });
        alertWindow = new CustomerAlertWindow(getContext(), caller, details);
        alertWindow.setContentView(card);
        alertWindow.show2();
    }

    public LoanCustomerInfo getCurrentCustomer() {
        return currentCustomer;
    }

    boolean upload(byte[] body, boolean save) {
        // Same path as the SMS records, but to the call-record URL and the call failure table.
        CustomerServer server = SQApplication.getApp().getSocialBank().getCustomerServerByEnvironmentType();
        UserAccount account = PreferenceStore.getUserAccount(getContext());
        // Without a logged-in account nothing is sent or stored.
        if (account == null || account.accountIdIsEmpty()) {
            return false;
        }
        boolean ok = server != null && new ApiRequestTask().execute(server.getTelRecordUploadUrl(),
                account.getAccountSession(), new ByteArrayRequestBody(body));
        if (!ok && save) {
            CustomerDbHelper.getInstance().saveFailedTelcall(account.getAccountId(), body);
        }
        return ok;
    }

    public void retryFailedUploads() {
        UserAccount account = PreferenceStore.getUserAccount(getContext());
        if (account == null || account.accountIdIsEmpty()) {
            return;
        }
        String lastId = null;
        Object[] row;
        // Rows come back as id and body until loadFailedTelcall returns null; lastId moves past
        // each row, sent or not.
        while ((row = CustomerDbHelper.getInstance().loadFailedTelcall(account.getAccountId(), lastId)) != null) {
            int id = (Integer) row[0];
            // save is false, so a record that fails again is not stored twice; its row stays for
            // the next start.
            if (upload((byte[]) row[1], false)) {
                CustomerDbHelper.getInstance().deleteUploadFailTelcall(id);
            }
            lastId = String.valueOf(id);
        }
    }
}
