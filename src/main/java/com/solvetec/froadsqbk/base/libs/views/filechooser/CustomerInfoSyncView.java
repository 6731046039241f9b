/*
 * Drives two pieces of UI in the activity's container from events: a customer-info sync status bar
 * and a short-lived message popup. onActivityCreate subscribes to UIHandlerManger and reads the
 * sync module's current state. onEvent then creates, updates or removes the bar and shows popups.
 * onActivityDestroy removes the subscription. syncView and popupWindow are null whenever nothing
 * is shown, and each path that removes one of them resets its field to null.
 */
package com.solvetec.froadsqbk.base.libs.views.filechooser;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.ResUtil;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.im.model.ImMessage;
import com.solvetec.froadsqbk.base.libs.sync.CustomerInfoSyncModule;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.logincallback.MainThreadHandler;
import com.solvetec.froadsqbk.base.libs.utils.ContextUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.views.events.EventCallback;
import com.solvetec.froadsqbk.base.libs.views.events.EventCodes;
import com.solvetec.froadsqbk.base.libs.widgets.MessagePopupWindow;
import com.solvetec.froadsqbk.sdk.R;

public class CustomerInfoSyncView implements EventCallback {

    private static final String TAG = "d";
    /**
     * Parent layout the sync bar is inflated into and removed from; popups are anchored on it too.
     */
    private LinearLayout container;
    /**
     * The inflated sync bar, or null when not shown; createOrUpdateView inflates only while this
     * is null.
     */
    private View syncView;
    /**
     * Set by initSyncModule; updateView and the retry click read its state (1 syncing, 2 success,
     * 3 failure).
     */
    private CustomerInfoSyncModule syncModule;
    private SqMainMultiContentActivity activity;
    /**
     * The visible popup, or null; onEvent shows a new popup only while this is null, so at most
     * one is displayed.
     */
    private MessagePopupWindow popupWindow;

    public CustomerInfoSyncView(SqMainMultiContentActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    private void clearView() {
        SQLog.d(TAG, "clear view");
        // Removing and nulling lets a later createOrUpdateView inflate a fresh bar; clearing twice
        // only logs.
        if (syncView != null) {
            container.removeView(syncView);
            syncView = null;
        } else {
            SQLog.i(TAG, "clear fail,view is null");
        }
    }

    private void showPopup(final ImMessage message) {
        // The popup ends by a click, by the dismiss listener or by the timer below; each path
        // resets the field so the next message can show.
        popupWindow = new MessagePopupWindow(activity, message);
        popupWindow.setClickListener(new MessagePopupWindow.MessageClickListener() {
            @Override
            public void onMessageClicked(MessagePopupWindow popupWindow) {
                // The parameter shadows the field, so this dismisses the popup that was clicked.
                popupWindow.dismiss();
                // Only an http or https value of getTime() is opened through the activity;
                // anything else just closes the popup.
                if (URLUtil.isNetworkUrl(message.getTime())) {
                    activity.redirectUrl(message.getTime());
                }
                CustomerInfoSyncView.this.popupWindow = null;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CustomerInfoSyncView.this.popupWindow = null;
            }
        });
        popupWindow.showAtTop(container);

        // Auto-dismiss after 3500 ms; if the popup was already dismissed the field is null and
        // nothing happens.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        }, 3500);
    }

    private void createOrUpdateView() {
        SQLog.d(TAG, "create and update view");
        // Inflate only once; later calls just refresh the text and progress bar.
        if (syncView == null)
            createView();
        updateView();
    }

    private void createView() {
        SQLog.d(TAG, "create view");
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With attachToRoot true, inflate returns the container itself, so the bar is then found
        // inside it by id.
        syncView = inflater.inflate(R.layout.sq_froadloan_zjhk_customerinfosync, container, true).findViewById(R.id.syncCustomerInfo);
        TextView syncState = (TextView) syncView.findViewById(R.id.syncState);
        syncState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status text retries only in failure state 3; taps while syncing or
                // after success do nothing.
                if (syncModule.getSyncState() == 3) { //重试
                    syncModule.triggerSync();
                }
            }
        });
    }

    private void initSyncModule() {
        // Looked up by class name and cast; a null lookup leaves syncModule null and no bar is
        // created.
        syncModule = (CustomerInfoSyncModule) ModulesManager.getInstance().getModuleManager("com.solvetec.froadsqbk.base.libs.modules.ZJHKCustomerInfoModuleManager");
        if (syncModule != null) {
            // 1: 同步中, 3: 同步失败
            if (syncModule.getSyncState() == 1 || syncModule.getSyncState() == 3) {
                // At startup only an in-progress or failed sync shows the bar; any other state
                // shows nothing.
                createOrUpdateView();
            } else {
                SQLog.i(TAG, "no need sync");
            }
        } else {
            SQLog.i(TAG, "manager is null");
        }
    }

    private void updateView() {
        SQLog.d(TAG, "update view");
        // Does nothing before the bar is inflated.
        if (syncView != null) {
            ProgressBar syncProgressBar = (ProgressBar) syncView.findViewById(R.id.syncProgressBar);
            TextView syncState = (TextView) syncView.findViewById(R.id.syncState);
            // State 1 shows the spinner with normal text, 2 hides it with success text, 3 hides it
            // with red failure text; any other state leaves the bar unchanged.
            if (syncModule.getSyncState() == 1) {
                syncProgressBar.setVisibility(View.VISIBLE);
                syncState.setText(R.string.sqsdk_zjhk_customerinfo_syncing);
                syncState.setTextColor(ResUtil.getColor(activity, R.color.sqsdk_common_text));
            } else if (syncModule.getSyncState() == 2) {
                syncProgressBar.setVisibility(View.GONE);
                syncState.setText(R.string.sqsdk_zjhk_customerinfo_syncsuccess);
                syncState.setTextColor(ResUtil.getColor(activity, R.color.sqsdk_common_text));
            } else if (syncModule.getSyncState() == 3) {
                syncProgressBar.setVisibility(View.GONE);
                syncState.setText(R.string.sqsdk_zjhk_customerinfo_syncfail);
                syncState.setTextColor(ResUtil.getColor(activity, R.color.solvetec_red));
            } else {
                syncModule.getSyncState();
            }

        }
    }


    @Override
    public void onEvent(int eventType, Object body) {
        switch (eventType) {
            case EventCodes.EVENT_CLEAR_VIEW :
                clearView();
                break;
            case EventCodes.EVENT_CUSTOMER_SYNC :
                createOrUpdateView();
                break;
            case EventCodes.EVENT_SYNC_STATE :
                // Unboxing cast, so the body must be an Integer for this code.
                int state = (int) body;
                // 2: 同步成功, 3: 同步失败
                if (state == 2) {
                    // Success text is shown first, then the bar is removed 1500 ms later.
                    updateView();
                    MainThreadHandler.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearView();
                        }
                    }, 1500);
                } else if (state == 3) {
                    // Failure may arrive with no bar present, so it is inflated if needed and
                    // shows the retry text.
                    createOrUpdateView();
                } else if (state == 0) {
                    // State 0 removes the bar at once; other states are ignored.
                    clearView();
                }
                break;
            case EventCodes.EVENT_SHOW_POPUP : //显示通知
                ImMessage message = (ImMessage) body;
                // A message arriving while a popup is up is dropped and only logged, not queued.
                if (popupWindow == null) {
                    // notifyNewMessage runs with the application context before the popup appears.
                    ContextUtil.notifyNewMessage(SQApplication.getAppContext());
                    showPopup(message);
                } else {
                    SQLog.d(TAG, "last im popupwindow is not null");
                }
                break;
        }
    }

    public void onActivityCreate() {
        SQLog.i(TAG, "on activity create: ");
        UIHandlerManger.getInstance().subscribeEvent(this);
        initSyncModule();
    }

    public void onActivityDestroy() {
        SQLog.i(TAG, "on activity destroy: ");
        // Undoes the subscription made in onActivityCreate; a bar or popup already shown is not
        // removed here.
        UIHandlerManger.getInstance().unSubscribeEvent(this);
    }

}
