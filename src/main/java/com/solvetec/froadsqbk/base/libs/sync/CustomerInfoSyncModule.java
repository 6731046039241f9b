/*
 * Downloads the logged-in manager's customers page by page on a background thread and replaces the
 * local customer table only after every page has arrived. A login raises module event 4, which
 * calls triggerSync. triggerSync marks the module busy and starts a worker that runs syncAll; the
 * worker then posts the final state back to the main thread. Every state change is published as
 * EVENT_SYNC_STATE for the sync bar, and syncState is volatile so getSyncState sees the latest
 * value from any thread.
 */
package com.solvetec.froadsqbk.base.libs.sync;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.database.CustomerDbHelper;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.loan.model.LoanCustomerInfo;
import com.solvetec.froadsqbk.base.libs.managers.BaseModule;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.logincallback.MainThreadHandler;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.CustomerServer;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.models.request.CustomerPageRequest;
import com.solvetec.froadsqbk.base.libs.service.net.request.parser.CustomerListParser;
import com.solvetec.froadsqbk.base.libs.service.net.util.RecoverableErrorChecker;
import com.solvetec.froadsqbk.base.libs.sync.request.ApiRequestTask;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.views.events.EventCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息同步：登录后按页拉取客户经理名下客户，全部取到后替换本地客户表。
 * State 0 idle, 1 syncing, 2 done, 3 failed (a tap on the bar retries).
 */
public class CustomerInfoSyncModule extends BaseModule {
    private static final String TAG = "CustomerInfoSync";
    /**
     * A page shorter than this ends the paging.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Counts tries after the first, so each page gets up to three tries.
     */
    private static final int MAX_RETRY = 2;

    private volatile int syncState = 0;

    @Override
    public String getModuleKey() {
        return ModuleClassNames.CUSTOMER_INFO_MANAGER;
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppStartAsync() {
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {
        // the page's account login (FFT_AccountOperate_Service optType 1) raises module event 4 with the account saved
        if (event instanceof ModuleEvent && ((ModuleEvent) event).getType() == 4) {
            triggerSync();
        }
    }

    public int getSyncState() {
        return syncState;
    }

    /** Starts a sync in the background unless one is running. */
    public synchronized void triggerSync() {
        // With the method synchronized, this check keeps a second worker from starting. State
        // stays 1 until the worker's result is posted to the main thread, so a trigger in between
        // is ignored.
        if (syncState == 1) {
            return;
        }
        setState(1);
        UIHandlerManger.getInstance().publishEvent(EventCodes.EVENT_CUSTOMER_SYNC);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure, including a missing server or login, maps to state 3.
                final int state = syncAll() ? 2 : 3;
                // the sync bar listens on the main thread
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setState(state);
                    }
                });
            }
        }, "customer-sync").start();
    }

    private void setState(int state) {
        syncState = state;
        UIHandlerManger.getInstance().publishEvent(EventCodes.EVENT_SYNC_STATE, state);
    }

    /** Fetches every page; the local table is replaced only when all pages arrived. */
    boolean syncAll() {
        CustomerServer server = SQApplication.getApp().getSocialBank().getCustomerServerByEnvironmentType();
        UserAccount account = PreferenceStore.getUserAccount(getContext());
        if (server == null || account == null || account.accountIdIsEmpty()) {
            SQLog.e(TAG, "no customer server or no login");
            return false;
        }
        List<LoanCustomerInfo> all = new ArrayList<>();
        String lastId = null;
        CustomerListParser parser = new CustomerListParser();
        while (true) {
            CustomerPageRequest request = new CustomerPageRequest();
            request.setCustId(account.getAccountId());
            request.setLastId(lastId);
            request.setPageSize(PAGE_SIZE);
            ApiRequestTask task = new ApiRequestTask();
            boolean ok = false;
            // The same request and task serve every try. A non-recoverable error, as judged by
            // RecoverableErrorChecker, stops retrying at once, and getError reflects the last try.
            for (int i = 0; i <= MAX_RETRY && !ok; i++) {
                ok = task.execute(server.getInfoSyncUrl(), account.getAccountSession(), request);
                if (!ok && !RecoverableErrorChecker.isRecoverable(task.getError())) {
                    break;
                }
            }
            if (!ok) {
                // A failed page abandons everything fetched so far and leaves the local table
                // untouched.
                return false;
            }
            List<LoanCustomerInfo> page = parser.parse(task.getResponse());
            all.addAll(page);
            // With 250 customers the pages hold 100, 100 and 50: three requests. With exactly 200,
            // a third request is still made and ends the loop if it brings fewer than 100.
            if (page.size() < PAGE_SIZE) {
                break;
            }
            // The last customer id of this page is sent as lastId with the next request.
            lastId = page.get(page.size() - 1).getCustId();
        }
        // Reached only when every page arrived; the whole list goes to the table in one call.
        CustomerDbHelper.getInstance().replaceCustomerInfo(all);
        return true;
    }
}
