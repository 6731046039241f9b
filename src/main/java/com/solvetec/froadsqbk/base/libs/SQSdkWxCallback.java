/*
 * Routes results and requests from the WeChat open SDK into the app's module event system.
 * onWxCallback is the entry point: it does nothing while no WeChat app key is configured, and
 * otherwise sends responses to onResp and requests to onReq. A response is handled only if its
 * transaction id starts with one of four known prefixes. For payment responses without one, the id
 * is taken from PayResp.extData. The error code maps to a status string, and the prefix decides
 * whether a login, share or payment event goes to ModulesManager. A show-message request opens the
 * main multi-content activity on a URL.
 */
package com.solvetec.froadsqbk.base.libs;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.webkit.URLUtil;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ShareEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ThirdPayEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.WXLoginEvent;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class SQSdkWxCallback {
    private static final String TAG = "SQSdkWxCallback";

    /**
     * Status strings sent with share and login events: ERR_OK gives "0", user cancel gives "2",
     * and any other error code gives "1".
     */
    public static final String SHARE_RESULT_SUCCESS = "0";
    public static final String SHARE_RESULT_FAIL = "1";
    public static final String SHARE_RESULT_CANCEL = "2";

    private static void forwardShareResponse(String status, String description) {
        ShareEvent event = new ShareEvent(status, description);
        ModulesManager.getInstance().handleModuleEvent(event);
    }

    /**
     * Only the status and the authorization code are filled in; the other three WXLoginEvent
     * fields are null.
     */
    private static void forwardWXLoginResponse(String status, String code) {
        WXLoginEvent event = new WXLoginEvent(status, code, null, null, null);
        ModulesManager.getInstance().handleModuleEvent(event);
    }

    /**
     * Ignores null responses and any whose type is not the WeChat pay command. Otherwise the raw
     * errCode goes into msg.what and the whole response into msg.obj, wrapped in a ThirdPayEvent
     * with code 26.
     */
    private static void forwardWechatPayResponse(BaseResp resp) {
        if (resp != null) {
            SQLog.d(TAG, "forwardWechatPayResponse: type-" + resp.getType() +
                    ", errStr-" + resp.errStr);
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Message msg = Message.obtain();
                msg.what = resp.errCode;
                msg.obj = resp;

                ThirdPayEvent event = new ThirdPayEvent(26, msg);
                ModulesManager.getInstance().handleModuleEvent(event);
            }
        }
    }

    /**
     * Prefers resp.transaction and falls back to extData only when that is null and the response
     * is a PayResp; the result can still be null.
     */
    private static String getSQSdkWxTransactionId(BaseResp resp) {
        String transaction = resp.transaction;
        if (transaction == null && (resp instanceof PayResp)) {
            transaction = ((PayResp)resp).extData;
        }
        return transaction;
    }

    /**
     * 微信客户端发送过来的请求、查询、授权等结果探测
     */
    public static boolean isSQSdkWxTransaction(BaseResp resp) {
        boolean result = false;

        // The app key check is repeated here so that a direct call also gets false while WeChat is
        // not configured.
        if (StringUtil.isTrimEmpty(SQApplication.getApp().getSocialBank().getWechatAppKey())) {
            SQLog.d(TAG, "wechat appkey is empty");
            return result;
        }

        String transaction = getSQSdkWxTransactionId(resp);
        if (transaction != null) {
            // Matches on prefixes, so an id such as "sq_sdk_wx_pay_transaction_42" counts, but an
            // id holding a prefix anywhere other than its start does not.
            boolean match = transaction.startsWith("sq_sdk_wx_login_transaction") ||
                            transaction.startsWith("sq_sdk_wx_share_timeline_transaction") ||
                            transaction.startsWith("sq_sdk_wx_share_wechat_transaction") ||
                            transaction.startsWith("sq_sdk_wx_pay_transaction");
            if (match) {
                result = true;
            }
        }
        return result;
    }

    private static void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                if (req instanceof ShowMessageFromWX.Req) {
                    if (SQLog.isDebug()) {
                        ToastUtil.showMessage(SQApplication.getAppContext(), "收到微信标签请求");
                    }
                    // The extra text carried by the WeChat message is used as the page to open; if
                    // it is blank, the app's index URL is used instead.
                    String messageExt = ((ShowMessageFromWX.Req)req).message.messageExt;
                    SQLog.d(TAG, "weixin tag: " + messageExt);
                    if (StringUtil.isTrimEmpty(messageExt)) {
                        messageExt = SQApplication.getApp().getIndexUrl();
                    }
                    // Only http or https URLs open the page; anything else is dropped without
                    // notice.
                    if (URLUtil.isNetworkUrl(messageExt)) {
                        Context context = SQApplication.getAppContext();
                        Intent intent = new Intent(context, SqMainMultiContentActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity; CLEAR_TOP reuses an existing
                        // instance and closes the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL", messageExt);
                        context.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void onResp(BaseResp resp) {
        // Responses from WeChat transactions that this code did not start are ignored here.
        if (isSQSdkWxTransaction(resp) == false) {
            return;
        }

        String transaction = getSQSdkWxTransactionId(resp);
        if (transaction != null) {
            // Starts as failure, so any error code other than ERR_OK or ERR_USER_CANCEL yields "1"
            // with the failure description.
            String status = SHARE_RESULT_FAIL;
            String description = "发送失败";

            switch(resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    status = SHARE_RESULT_SUCCESS;
                    description = "发送成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    status = SHARE_RESULT_CANCEL;
                    description = "发送取消";
                    break;
            }

            // For login the authorization code is read from the SendAuth response, and the
            // description is not passed on.
            if (transaction.startsWith("sq_sdk_wx_login_transaction")) {
                forwardWXLoginResponse(status, ((SendAuth.Resp)resp).code);
            }
            else if (transaction.startsWith("sq_sdk_wx_share_timeline_transaction") ||
                    transaction.startsWith("sq_sdk_wx_share_wechat_transaction")) {
                forwardShareResponse(status, description);
            }
            else if (transaction.startsWith("sq_sdk_wx_pay_transaction")) {
                // Payment results skip the status mapping and pass the whole response on, so
                // status and description go unused for them.
                forwardWechatPayResponse(resp);
            }
        }
    }

    public static void onWxCallback(Object resp) {
        SQLog.d(TAG, "onWxCallback: ");

        // Without a configured WeChat app key, both requests and responses are dropped.
        if (StringUtil.isTrimEmpty(SQApplication.getApp().getSocialBank().getWechatAppKey())) {
            SQLog.d(TAG, "wechat appkey is empty");
            return;
        }

        if (resp instanceof BaseResp) {
            // 发送请求结果, 返回到发送请求的应用
            onResp((BaseResp)resp);
        } else if (resp instanceof BaseReq) {
            // 拉取微信请求或微信主动发送过来的请求
            onReq((BaseReq)resp);
        }
    }
}
