/*
 * Static handlers that carry out requests from web pages through the JS bridge: contact picking,
 * QR scanning, phone calls, dialogs, account notices, third-party and external links, clipboard,
 * device and notification info, login and WebView event publishing. Each takes a JsResultCallback
 * whose getStatus() selects the host. Status 0 uses the current activity from UIHandlerManger.
 * Status 1 uses the current embedded fragment or attach activity. Handlers that answer later from
 * another screen first register the callback with JsBridgeManager.setCallback and then call
 * startActivityForResult; the rest answer at once through onData. Host-app behaviour comes from
 * handlers looked up by numeric id in SocialBankOperationManager and type-checked with instanceof
 * before use.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.audio2.DeviceIdentifier2;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankAppAsyncHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankThirdClickHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankUnionLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.dialog.action.ActionDialog;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.managers.logincallback.LoginInfoCallback;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.network.NetworkStateReceiver;
import com.solvetec.froadsqbk.base.libs.utils.ApkInstallUtils;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.IntentHelper;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.NotificationUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.SqSdkLoginWaitingActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment;
import com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.RationaleCallback;
import com.solvetec.froadsqbk.permission2.RequestListener;
import com.solvetec.froadsqbk.sdk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method is static and works only through the singletons and
 * arguments it is given.
 */
public class JsBridgeHandlers {
    /**
     * Log tag used by the SQLog calls below, except the number log in callPhone, which uses the
     * callback's class name.
     */
    private static final String TAG = "c";

    /**
     * 打开系统通讯录
     */
    public static void pickContact(JsResultCallback sqWebViewFragment) {
        // An ACTION_PICK intent with the phone-number directory MIME type asks the user to choose
        // one phone entry from the contacts.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        PackageManager manager = SQApplication.getAppContext().getPackageManager();
        // resolveActivity returns null when no installed app can handle the pick. The user then
        // gets a toast and the page gets an empty JSON object "{}", so its callback still fires.
        if (intent.resolveActivity(manager) != null) {
            // Status 0 starts the picker from the current activity and status 1 from the embedded
            // fragment. Any other status, or a missing host, starts nothing and never calls back.
            if (sqWebViewFragment.getStatus() == 0) {
                FragmentActivity fragmentActivity = UIHandlerManger.getInstance().getCurrentUI();
                if (fragmentActivity != null) {
                    // Registered with JsBridgeManager before launching, since this path returns
                    // without calling onData; the registration is skipped when there is no host.
                    JsBridgeManager.getInstance().setCallback(sqWebViewFragment);
                    fragmentActivity.startActivityForResult(intent, 501);
                }
            } else if (sqWebViewFragment.getStatus() == 1) {
                Fragment fragment = UIHandlerManger.getInstance().getCurrentEmbedFragment();
                if (fragment != null) {
                    JsBridgeManager.getInstance().setCallback(sqWebViewFragment);
                    fragment.startActivityForResult(intent, 501);
                }
            }
        } else {
            ToastUtil.showMessage(SQApplication.getAppContext(), "检测到当前手机无法选择通讯录联系人");
            sqWebViewFragment.onData("{}");
        }
    }

    public static void clearWebCache(JsResultCallback jsResultCallback, WebView webView) {
        // Passing true also removes cached files on disk, not only the in-memory cache. The page
        // then receives an empty string as acknowledgement.
        webView.clearCache(true);
        jsResultCallback.onData("");
    }

    /**
     * 启动二维码扫描，needManualInput 为 true 时以手动输入的模式启动，否则以扫描的模式启动
     */
    public static void startQrScan(final JsResultCallback jsResultCallback, String jsonString) {
        SQLog.d(TAG, "processJsRequest :" + jsonString);
        // Values from the parsed map are read back with String casts, so the page is expected to
        // send these fields as JSON strings.
        final Map<?, ?> params = JsonUtil.paseJson(jsonString);
        String needManualInputValue = (String) params.get("needManualInput");
        // The flag is read under needManualInput first. It falls back to the key spelled
        // need_maunual_input when the first is missing or empty.
        if (StringUtils.isEmpty(needManualInputValue)) {
            needManualInputValue = (String) params.get("need_maunual_input");
        }
        // Only the text "true", in any letter case, enables manual input. For example "TRUE" gives
        // true, while "1", "yes" or a missing key give false.
        final boolean needManualInput = (needManualInputValue != null && needManualInputValue.equalsIgnoreCase("true"));
        Activity activity = null;
        // For status 1 the permission request uses getCurrentSQAttachActivity(2), while the
        // scanner itself is later started from the embedded fragment.
        if (jsResultCallback.getStatus() == 0) {
            activity = UIHandlerManger.getInstance().getCurrentUI();
        } else if (jsResultCallback.getStatus() == 1) {
            activity = UIHandlerManger.getInstance().getCurrentSQAttachActivity(2);
        }
        // Without a host activity no permission is requested and the page is never called back.
        if (activity != null) {
            // Final copy so the anonymous RationaleCallback below can use the activity in its
            // dialog.
            final Activity currentActivity = activity;
            // Camera permission is requested first; the scanner is started only inside onResult,
            // and only when the permission was granted.
            PermissionManager.getInstance()
                    .request(activity, new String[]{Manifest.permission.CAMERA})
                    .setDescriptionResource(R.string.sqsdk_base_permission_rationale_scan_message)
                    .setCallback(new RationaleCallback() {
                        @Override
                        public void setListener(final RequestListener listener) {
                            // The denied-dialog message is the scan-denied text, a blank line,
                            // then the settings instructions with the app's label filled in.
                            String permissionString = currentActivity.getString(R.string.sqsdk_base_scan_permission_denied_dialog_msg);
                            permissionString = permissionString + "\n\n" + currentActivity.getString(R.string.sqsdk_base_permission_denied_dialog_setmethod, AppResources.getAppLabel(currentActivity));
                            // The first button carries the settings label and the second the
                            // cancel label; each click forwards to the RequestListener supplied by
                            // PermissionManager.
                            ActionDialog.Builder2.create(currentActivity).setTitle(R.string.sqsdk_base_scan_permission_denied_dialog_title).setMessage(permissionString)
                                    .setFirstButtonText(R.string.sqsdk_base_permission_rationale_settings_button_text).setSecondButtonText(R.string.sqsdk_base_str_cancel)
                                    .setSecondListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            listener.onConfirm();
                                        }
                                    }).setFirstListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.cancel();
                                }
                            }).build().show();
                        }

                        @Override
                        public boolean canRetry() {
                            return true;
                        }

                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                try {
                                    // The scanner activity is found by class name at run time.
                                    // When the class is absent, the ClassNotFoundException is only
                                    // logged and the page gets no reply.
                                    Class<?> activityCls = Class.forName("com.solvetec.froadsqbk.zxing.activity.MipcaActivityCapture");
                                    // Registered before the scanner starts because this method
                                    // never calls onData on the success path.
                                    JsBridgeManager.getInstance().setCallback(jsResultCallback);
                                    Intent i = new Intent();
                                    i.setClass(SQApplication.getAppContext(), activityCls);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The manual flag always goes out under the need_maunual_input
                                    // extra, whichever key the page used. The five other values
                                    // are copied as given, or null when absent.
                                    i.putExtra("need_maunual_input", needManualInput);
                                    i.putExtra("receiptMoney", (String) params.get("receiptMoney"));
                                    i.putExtra("title", (String) params.get("title"));
                                    i.putExtra("backBtn", (String) params.get("backBtn"));
                                    i.putExtra("bottomLeftBtn", (String) params.get("bottomLeftBtn"));
                                    i.putExtra("bottomRightBtn", (String) params.get("bottomRightBtn"));

                                    // Status 0 starts the scanner from the current activity with
                                    // request code 100; status 1 starts it from the embedded
                                    // fragment with 101, so the two results arrive under different
                                    // codes.
                                    if (jsResultCallback.getStatus() == 0) {
                                        UIHandlerManger.getInstance().getCurrentUI().startActivityForResult(i, 100);
                                    } else if (jsResultCallback.getStatus() == 1) {
                                        UIHandlerManger.getInstance().getCurrentEmbedFragment().startActivityForResult(i, 101);
                                    }
                                } catch (NullPointerException e) {
                                    SQLog.e(TAG, "NullPointerException: " + e.getMessage());
                                } catch (ClassNotFoundException e) {
                                    SQLog.e(TAG, "ClassNotFoundException: " + e.getMessage());
                                }
                            } else {
                                // A denied permission is only logged; no reply reaches the page.
                                SQLog.e(TAG, "FFT_QRCode_Service hasn't get permission to do the operation");
                            }

                        }
                    })
                    .request();
        }
    }

    /**
     * 打电话
     */
    public static void callPhone(JsResultCallback sqWebViewFragment, Map<String, String> paramsMap) {
        // A null map does nothing. A missing fft_Tell key passes a null number on to
        // IntentHelper.callPhone.
        if (paramsMap != null) {
            String number = paramsMap.get("fft_Tell");
            SQLog.d(sqWebViewFragment.getClass().getSimpleName(), "The called telphone number is " + number);
            Activity activity = null;
            // Host choice matches startQrScan: the current activity for status 0, the attach
            // activity for status 1.
            if (sqWebViewFragment.getStatus() == 0) {
                activity = UIHandlerManger.getInstance().getCurrentUI();
            } else if (sqWebViewFragment.getStatus() == 1) {
                activity = UIHandlerManger.getInstance().getCurrentSQAttachActivity(2);
            }
            if (activity == null) {
                SQLog.e(TAG, "activity is null");
            } else {
                // Nothing is sent back to the page on either path; it gets no reply from this
                // method.
                IntentHelper.callPhone(activity, number);
            }
        }
    }

    public static void showDialog(BaseDialogFragment sqDialogFragment, JsResultCallback sqWebViewFragment) {
        // Delegates with an empty fragment tag.
        showDialog(sqDialogFragment, "", sqWebViewFragment);
    }

    public static void showDialog(BaseDialogFragment sqDialogFragment, String tag, JsResultCallback sqWebViewFragment) {
        // Status 0 shows the dialog with the current activity's support FragmentManager, status 1
        // with the embedded fragment's child FragmentManager. A missing host or another status
        // shows nothing.
        if (sqWebViewFragment.getStatus() == 0) {
            FragmentActivity fragmentActivity = UIHandlerManger.getInstance().getCurrentUI();
            if (fragmentActivity != null) {
                sqDialogFragment.showAllowStateLoss(fragmentActivity.getSupportFragmentManager(), tag);
            }
        } else if (sqWebViewFragment.getStatus() == 1) {
            Fragment fragment = UIHandlerManger.getInstance().getCurrentEmbedFragment();
            if (fragment != null) {
                sqDialogFragment.showAllowStateLoss(fragment.getChildFragmentManager(), tag);
            }
        }
    }

    /**
     * 处理js回调得到的通知
     */
    public static void handleAccountOperation(Map<String, String> paramsMap, WebView webView, JsResultCallback jsResultCallback) {
        // A null map or a missing optType does nothing. Only "1" (login) and "2" (logout) are
        // acted on; any other value is ignored.
        if (paramsMap != null) {
            if (paramsMap.get("optType") != null) {
                String optType = paramsMap.get("optType");
                if ("2".equals(optType)) { // 1表示帐号登录，2表示帐号注销
                    // Only a status 0 page backed by a SocialBankWebView gets event 9 dispatched
                    // to its JS handler. The app-wide logout notice below is sent for every caller
                    // with optType 2.
                    if (jsResultCallback.getStatus() == 0) {
                        if (webView instanceof SocialBankWebView) {
                            JsEventListener listener = ((SocialBankWebView) webView).getJsHandler();
                            listener.dispatch(9, new HashMap<>());
                        }
                    }
                    SQApplication.getApp().logoutAccountNotify();
                } else if ("1".equals(optType)) {
                    // Same rule as the logout branch: only a status 0 page in a SocialBankWebView
                    // gets event 10 dispatched to its JS handler.
                    if (jsResultCallback.getStatus() == 0) {
                        if (webView instanceof SocialBankWebView) {
                            JsEventListener listener = ((SocialBankWebView) webView).getJsHandler();
                            listener.dispatch(10, new HashMap<>());
                        }
                    }
                    // The account fields come from different keys by bank mode. Social bank uses
                    // uniqueAccountId and uniqueAccount; froadloan uses creditAccountId,
                    // creditAccountSession and referer. If neither mode is set, an empty
                    // UserAccount is still saved and published.
                    UserAccount account = new UserAccount();
                    if (SQApplication.getApp().getSocialBank().isSocialBank()) {
                        account.setAccountId(paramsMap.get("uniqueAccountId"));
                        account.setAccountName(paramsMap.get("uniqueAccount"));
                    } else if (SQApplication.getApp().getSocialBank().isFroadloan()) {
                        account.setAccountId(paramsMap.get("creditAccountId"));
                        account.setAccountSession(paramsMap.get("creditAccountSession"));
                        account.setReferer(paramsMap.get("referer"));
                    }

                    // The account is stored before ModuleEvent 4 is raised, so the stored copy and
                    // the event carry the same object.
                    PreferenceStore.saveUserAccount(SQApplication.getAppContext(), account);// 保存登录属性
                    ModuleEvent registerEvent = new ModuleEvent(4, account);
                    ModulesManager.getInstance().handleModuleEvent(registerEvent);
                }
            }
        }
    }

    /**
     * 打开第三方页面
     *
     * @return true 打开了 false web页自己继续处理
     */
    public static boolean openThirdPartyPage(JsResultCallback jsResultCallback, final Map<String, String> paramsMap, String url) {
        String sqUrl = null;
        if (url.startsWith("http://")) { // 移除URL前缀
            sqUrl = url.substring(7);
        } else if (url.startsWith("https://")) {
            sqUrl = url.substring(8);
        }

        Uri uri = Uri.parse(sqUrl);
        // parseSqUrl yields the target address or null. Null means the url is not a third-party
        // page, and false is returned so the web page continues on its own.
        sqUrl = ApkInstallUtils.parseSqUrl(uri, false);
        if (sqUrl != null) {
            SQLog.i(TAG, "即将跳转到第三方页面： " + sqUrl);
            // 回调到APP
            ISocialBankHandler handler = SocialBankOperationManager.getInstance().getOperationHandler(14);
            if (handler instanceof ISocialBankThirdClickHandler) {
                ISocialBankThirdClickHandler clickHandler = (ISocialBankThirdClickHandler) handler;
                clickHandler.onClick(sqUrl);
            } else {
                SQLog.i(TAG, "App没有定义ISocialBankThirdClickHandler");
            }
            return true;
        }

        return false;
    }

    public static void getDeviceToken(JsResultCallback jsResultCallback) {
        // Replies with a one-field JSON object whose key is devicesToken and whose value is the
        // pseudo id.
        jsResultCallback.onData("{\"devicesToken\":\"" + DeviceIdentifier2.getPseudoId() + "\"}");
    }

    public static void queryNoOtherView(JsResultCallback sqWebViewFragment, WebView sqWebViewFragment1) {
        // An embedded page (status 1) is always told noOtherView is true.
        if (sqWebViewFragment.getStatus() == 1) {
            try {
                JSONObject resultObject = new JSONObject();
                resultObject.put("noOtherView", true);
                sqWebViewFragment.onData(resultObject.toString());
            } catch (JSONException e) {

            }
        } else if (sqWebViewFragment.getStatus() == 0) {
            // For status 0 the answer needs the chain SocialBankWebView, then an SQWebViewFragment
            // as its JS handler, then a SqMainMultiContentActivity. If any link is missing, only
            // debug logs are written and the page gets no reply.
            if (sqWebViewFragment1 instanceof SocialBankWebView) {
                JsEventListener jsEventListener = ((SocialBankWebView) sqWebViewFragment1).getJsHandler();
                if (jsEventListener instanceof SQWebViewFragment) {
                    FragmentActivity activity = ((SQWebViewFragment) jsEventListener).getActivity();
                    if (activity instanceof SqMainMultiContentActivity) {
                        int webCounter = ((SqMainMultiContentActivity) activity).getWebViewCounter();
                        SQLog.d(TAG, "webCounter:" + webCounter);
                        // noOtherView is true only when the activity's WebView counter is below 1.
                        // For example, a counter of 0 gives true and a counter of 2 gives false.
                        boolean noOtherView = webCounter < 1;
                        try {
                            JSONObject resultObject = new JSONObject();
                            // When the SDK embed home mode is 1, the answer is false whatever the
                            // counter says.
                            if (SQApplication.getApp().getSocialBank().getSdkEmbedHomeMode() == 1) {
                                resultObject.put("noOtherView", false);
                            } else {
                                resultObject.put("noOtherView", noOtherView);
                            }
                            sqWebViewFragment.onData(resultObject.toString());
                        } catch (JSONException e) {

                        }

                        // After the reply, event 0 with null data is dispatched to the fragment's
                        // handler. This also happens if building the JSON failed.
                        jsEventListener.dispatch(0, null);
                    } else {
                        SQLog.d(TAG, "SQWebViewFragment Activity is null or is not SqMainMultiContentActivity");
                        SQLog.d(TAG, "SQWebViewFragment Activity info " + (activity == null ? "null" : activity.getClass().getName()));
                    }
                } else {

                    SQLog.d(TAG, "WebViewContainer-->>sqWebViewFragment is null or is not SQWebViewFragment");
                    SQLog.d(TAG, "WebViewContainer info " + (jsEventListener == null ? "null" : jsEventListener.getClass().getName()));
                }
            }
        }
    }

    public static void openExternalUrl(JsResultCallback jsResultCallback, Map<String, String> paramsMap) {
        String url = paramsMap.get("url");
        // Only a non-empty string that URLUtil accepts as a URL is opened; anything else gets
        // result 0 with the invalid-link message.
        if (!StringUtils.isEmptyObject(url) && URLUtil.isValidUrl(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, which is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can view the URL, startActivity throws. The page then gets result 0 with
            // the unsupported message; a successful start replies result 1.
            try {
                SQApplication.getAppContext().startActivity(intent);
                jsResultCallback.onData("{\"result\":\"1\",\"msg\":\"成功\"}");
            } catch (Exception e) {
                jsResultCallback.onData("{\"result\":\"0\",\"msg\":\"系统不支持\"}");
            }

        } else {
            jsResultCallback.onData("{\"result\":\"0\",\"msg\":\"无效链接地址\"}");
        }
    }

    public static void copyToClipboard(JsResultCallback jsResultCallback, Map<String, String> jsonContent) {
        // A null map only logs an error and never calls back.
        if (jsonContent != null) {
            Context context = SQApplication.getAppContext();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String copyMes = jsonContent.get("copyMes");
            String successMes = jsonContent.get("successMes");
            String errorMes = jsonContent.get("errorMes");
            // A null or blank successMes or errorMes falls back to the built-in success or failure
            // toast text. A null copyMes is still passed to newPlainText.
            try {
                cm.setPrimaryClip(ClipData.newPlainText("text", copyMes));
                ToastUtil.showMessage(context, StringUtil.isTrimEmpty(successMes) ? "复制成功" : successMes);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showMessage(context, StringUtil.isTrimEmpty(errorMes) ? "复制失败" : errorMes);
            } finally {
                jsResultCallback.onData("");
            }
        } else {
            SQLog.e(TAG, "jsonContent is null");
        }
    }

    public static void checkNotificationEnabled(JsResultCallback jsResultCallback) {
        boolean isNotificationSetted = NotificationUtil.isNotificationEnabled(SQApplication.getAppContext());
        SQLog.d(TAG, "isNotificationOpen:" + isNotificationSetted);
        // Replies with {"isSetted": true} or false. A JSONException is only printed, leaving the
        // page without a reply.
        try {
            JSONObject enableObject = new JSONObject();
            enableObject.put("isSetted", isNotificationSetted);
            jsResultCallback.onData(enableObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getDeviceInfo(JsResultCallback jsResultCallback) {
        // The whole reply is the JSON string that NetworkStateReceiver builds from the application
        // context.
        jsResultCallback.onData(NetworkStateReceiver.getNetworkStatusJson(SQApplication.getAppContext()));
    }

    /**
     * 启动登录
     */
    @SuppressWarnings("unused")
    public static void _startLogin(JsResultCallback jsResultCallback, WebView webView) {
        // The handler under id 2 must implement ISocialBankLoginHandler. Otherwise only an error
        // is logged and the page is never answered.
        ISocialBankHandler loginHandler = SocialBankOperationManager.getInstance().getOperationHandler(2);
        if (loginHandler instanceof ISocialBankLoginHandler) {
            ISocialBankLoginHandler socialBankLoginHandler = (ISocialBankLoginHandler) loginHandler;

            // forceLogin picks the branch. True starts a login flow that answers later through the
            // registered callback; false answers from the current login state.
            boolean forceLoginByUnion = socialBankLoginHandler.forceLogin();
            SQLog.i(TAG, "forceLogin--> " + forceLoginByUnion);
            // 如果进行了联合登录
            if (forceLoginByUnion) {
                ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(5);
                // When a union login handler (id 5) exists, the app's doUnionLogin runs with an
                // empty parameter map. Any exception it throws is only printed.
                if (operationHandler instanceof ISocialBankUnionLoginHandler) {
                    // Registered before doUnionLogin so the page's callback is already in place
                    // whenever the union login reports back.
                    JsBridgeManager.getInstance().setCallback(jsResultCallback);
                    try {
                        SQLog.i(TAG, "will call doUnionLogin");
                        ISocialBankUnionLoginHandler socialBankUnionLoginHandler = (ISocialBankUnionLoginHandler) operationHandler;
                        HashMap<String, String> unionLoginParams = new HashMap<>();
                        socialBankUnionLoginHandler.getUnionLoginChannel();
                        socialBankUnionLoginHandler.doUnionLogin(unionLoginParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 使用SDK的登录页登录
                    Class<?> loginPageCls = socialBankLoginHandler.getJointLoginActivity();
                    // A null login page class only logs an error; the page then gets no reply.
                    if (loginPageCls != null) {
                        JsBridgeManager.getInstance().setCallback(jsResultCallback);
                        FragmentActivity fragmentActivity = UIHandlerManger.getInstance().getCurrentUI();
                        Fragment fragment = UIHandlerManger.getInstance().getCurrentEmbedFragment();
                        // Login way 1 starts SqSdkLoginWaitingActivity with request 202. Any other
                        // way starts the app's login page with request 201 and the
                        // solvetec_sdk_sq_bank_login_request extra set to true.
                        if (socialBankLoginHandler.getBankLoginWay() == 1) {
                            Intent loginIntent = new Intent(SQApplication.getAppContext(), SqSdkLoginWaitingActivity.class);
                            // Both hosts are fetched above, but only the one matching the status
                            // is used. The same status 0/1 split as the other handlers applies.
                            if (jsResultCallback.getStatus() == 0) {
                                fragmentActivity.startActivityForResult(loginIntent, 202);
                            } else if (1 == jsResultCallback.getStatus()) {
                                fragment.startActivityForResult(loginIntent, 202);
                            }
                        } else {
                            Intent loginIntent = new Intent(SQApplication.getAppContext(), loginPageCls);
                            loginIntent.putExtra("solvetec_sdk_sq_bank_login_request", true);
                            if (jsResultCallback.getStatus() == 0) {
                                fragmentActivity.startActivityForResult(loginIntent, 201);
                            } else if (1 == jsResultCallback.getStatus()) {
                                fragment.startActivityForResult(loginIntent, 201);
                            }
                        }
                    } else {
                        SQLog.e(TAG, "please add login page in getJointLoginActivity");
                    }
                }
            } else {
                // 未强制登录时直接返回登录信息
                if (socialBankLoginHandler.getBankLoginWay() == 1) {
                    ISocialBankHandler handler = SocialBankOperationManager.getInstance().getOperationHandler(15);
                    if (handler instanceof ISocialBankAppAsyncHandler) {
                        ISocialBankAppAsyncHandler appAsyncHandler = (ISocialBankAppAsyncHandler) handler;
                        appAsyncHandler.waitApp(new LoginInfoCallback(jsResultCallback), false);
                    } else {
                        // Without an ISocialBankAppAsyncHandler this branch only logs, and the
                        // page is not answered.
                        SQLog.i(TAG, "app没有定义ISocialBankAsyncUserDataHandler");
                    }
                } else {
                    jsResultCallback.onData(LoginManager.getModuleManager().getFormatMac());
                }
            }
        } else {
            SQLog.e(TAG, "please add ISocialBankUnionLoginHandler");
        }
    }

    /**
     * 启动联合登录，未定义联合登录处理时打开登录页
     */
    public static void startUnionLogin(JsResultCallback jsResultCallback) {
        // Same flow as the forced branch of _startLogin, but forceLogin is never consulted: the
        // union handler is preferred, then the SDK login page.
        ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(5);
        if (operationHandler instanceof ISocialBankUnionLoginHandler) {
            // Registered before doUnionLogin; exceptions from the app's handler are only printed.
            JsBridgeManager.getInstance().setCallback(jsResultCallback);
            try {
                SQLog.i(TAG, "will call doUnionLogin");
                ISocialBankUnionLoginHandler socialBankUnionLoginHandler = (ISocialBankUnionLoginHandler) operationHandler;
                HashMap<String, String> unionLoginParams = new HashMap<>();
                socialBankUnionLoginHandler.getUnionLoginChannel();
                socialBankUnionLoginHandler.doUnionLogin(unionLoginParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 使用SDK的登录页登录
            ISocialBankHandler loginHandler = SocialBankOperationManager.getInstance().getOperationHandler(2);
            // Here the handler under id 2 is only null-checked before the cast, unlike the
            // instanceof check in _startLogin.
            if (loginHandler != null) {
                ISocialBankLoginHandler socialBankLoginHandler = (ISocialBankLoginHandler) loginHandler;
                Class<?> loginPageCls = socialBankLoginHandler.getJointLoginActivity();
                // Logs an empty name when no login page class is provided.
                SQLog.i(TAG, "get login page " + (loginPageCls == null ? "" : loginPageCls.getName()));
                if (loginPageCls != null) {
                    JsBridgeManager.getInstance().setCallback(jsResultCallback);
                    FragmentActivity fragmentActivity = UIHandlerManger.getInstance().getCurrentUI();
                    Fragment fragment = UIHandlerManger.getInstance().getCurrentEmbedFragment();
                    // Same choice as in _startLogin: way 1 opens the waiting screen with code 202,
                    // other ways open the app login page with code 201 and the bank-login extra.
                    if (socialBankLoginHandler.getBankLoginWay() == 1) {
                        Intent loginIntent = new Intent(SQApplication.getAppContext(), SqSdkLoginWaitingActivity.class);
                        if (jsResultCallback.getStatus() == 0) {
                            fragmentActivity.startActivityForResult(loginIntent, 202);
                        } else if (jsResultCallback.getStatus() == 1) {
                            fragment.startActivityForResult(loginIntent, 202);
                        }
                    } else {
                        Intent loginIntent = new Intent(SQApplication.getAppContext(), loginPageCls);
                        loginIntent.putExtra("solvetec_sdk_sq_bank_login_request", true);
                        if (jsResultCallback.getStatus() == 0) {
                            fragmentActivity.startActivityForResult(loginIntent, 201);
                        } else if (jsResultCallback.getStatus() == 1) {
                            fragment.startActivityForResult(loginIntent, 201);
                        }
                    }
                } else {
                    SQLog.e(TAG, "please add login page in getJointLoginActivity");
                }
            } else {
                // Reached when neither a union login handler nor a login handler is registered;
                // nothing is started and no reply is sent.
                SQLog.e(TAG, "please add ISocialBankUnionLoginHandler");
            }
        }
    }

    public static void publishWebViewLoadEvent(JsResultCallback jsResultCallback, WebView webView) {
        // Status 1 publishes event 21 and any other status 19. Each carries the WebView's
        // hashCode, so subscribers can match the event to a particular view.
        if (jsResultCallback.getStatus() == 1) {
            UIHandlerManger.getInstance().publishEvent(21, webView.hashCode());
        } else {
            UIHandlerManger.getInstance().publishEvent(19, webView.hashCode());
        }
    }

    public static void publishWebViewStopEvent(JsResultCallback jsResultCallback, WebView webView) {
        // Stop events follow the same split: 20 for status 1, 18 otherwise, again keyed by the
        // WebView's hashCode.
        if (jsResultCallback.getStatus() == 1) {
            UIHandlerManger.getInstance().publishEvent(20, webView.hashCode());
        } else {
            UIHandlerManger.getInstance().publishEvent(18, webView.hashCode());
        }
    }
}
