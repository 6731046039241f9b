/*
 * Starts Alipay and WeChat payments for a web page and moves the page on when the result returns.
 * onAppStart registers ThirdPayJsHandler for the page's pay call. handlePay parses payType, builds
 * and validates the order, records the handler and type as the pending payment, then starts it.
 * onModuleEvent takes a matching ThirdPayEvent, has that handler turn the result message into an
 * order, clears the pending state and loads the order's fallback URL in the top WebView.
 */
package com.solvetec.froadsqbk.base.libs.modules.pay;

import android.os.Message;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.BaseModule;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.events.ThirdPayEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.pay.js.ThirdPayJsHandler;
import com.solvetec.froadsqbk.base.libs.pay.order.AliPayHandler;
import com.solvetec.froadsqbk.base.libs.pay.order.AliPayParams;
import com.solvetec.froadsqbk.base.libs.pay.order.PayHandler;
import com.solvetec.froadsqbk.base.libs.pay.order.PayOrder;
import com.solvetec.froadsqbk.base.libs.pay.order.PayOrderFactory;
import com.solvetec.froadsqbk.base.libs.pay.order.PayType;
import com.solvetec.froadsqbk.base.libs.pay.order.WechatPayHandler;
import com.solvetec.froadsqbk.base.libs.pay.order.WechatPayParams;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Map;

/**
 * 第三方支付（支付宝、微信）：页面给出 payType 与 orderInfo，支付结果以 ThirdPayEvent 回到本模块，
 * 之后当前页面转到订单的回退地址（成功为 returnUrl，取消为 cancelUrl）。
 */
public class ThirdPayManager extends BaseModule {
    private static final String TAG = "ThirdPayManager";

    /**
     * Only one payment is pending at a time. A second handlePay replaces the first, so a later
     * result for the same wallet is handled by the newer handler.
     */
    private PayHandler pendingHandler;
    /**
     * invalid while nothing is pending. onModuleEvent tests pendingHandler for null, not this
     * field.
     */
    private PayType pendingType = PayType.invalid;

    @Override
    public String getModuleKey() {
        return ModuleClassNames.THIRD_PAY_MANAGER;
    }

    /** The page's pay call: the name ThirdPayJsHandler logs under (FFTThirdPlatformPayService), as FFT_Share_Service's does. */
    private static final String SERVICE_NAME = "FFT_ThirdPlatformPay_Service";

    @Override
    public void onAppStart() {
        // Registers the handler class, not an instance, under SERVICE_NAME.
        JsBridgeManager.getInstance().registerHandler(SERVICE_NAME, ThirdPayJsHandler.class);
    }

    @Override
    public void onAppStartAsync() {
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    /**
     * data: payType (15/16/17 Alipay, 26 WeChat), orderInfo, cancelUrl, returnUrl.
     */
    public boolean handlePay(Map<String, String> data) {
        int code;
        try {
            // String.valueOf turns a missing key into "null", which fails parseInt and lands in
            // the catch, as "16x" does; trim lets " 16 " pass as 16.
            code = Integer.parseInt(String.valueOf(data.get("payType")).trim());
        } catch (NumberFormatException e) {
            SQLog.e(TAG, "invalid payType " + data.get("payType"));
            return false;
        }
        // A number PayType does not map gives invalid and returns false without logging.
        PayType type = PayType.fromCode(code);
        if (type == PayType.invalid) {
            return false;
        }
        PayOrder order = PayOrderFactory.create(type, data.get("orderInfo"));
        if (!order.isValid()) {
            SQLog.e(TAG, "invalid order for " + type.getName());
            return false;
        }
        // Every valid type other than WeChat, for example 15, 16 or 17, goes to AliPayHandler.
        PayHandler handler = type == PayType.weixin_pay ? new WechatPayHandler() : new AliPayHandler();
        // The pending state is stored before startPay, so a result that arrives while the payment
        // starts finds its handler.
        pendingHandler = handler;
        pendingType = type;
        handler.startPay(order, data);
        return true;
    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {
        // Events of other kinds, and pay results arriving with no payment pending, are ignored.
        if (!(event instanceof ThirdPayEvent) || pendingHandler == null) {
            return;
        }
        ThirdPayEvent payEvent = (ThirdPayEvent) event;
        // 15: 支付宝结果, 26: 微信结果
        boolean wechat = payEvent.getResultCode() == PayType.weixin_pay.getCode();
        // A result from the other wallet is dropped and leaves the payment pending; for example,
        // result code 26 while an Alipay order is pending.
        if (wechat != (pendingType == PayType.weixin_pay)) {
            return;
        }
        Message msg = payEvent.getMessage();
        PayOrder result = pendingHandler.handleResult(msg);
        // Without a resulting order, the pending state is kept for a later event.
        if (result == null) {
            return;
        }
        // Cleared only once a result order exists, so one payment leads to at most one page
        // redirect.
        pendingHandler = null;
        pendingType = PayType.invalid;
        // Only AliPayParams and WechatPayParams carry a fallback URL. Any other PayOrder gives
        // null, and the page stays where it is.
        String url = result instanceof AliPayParams ? ((AliPayParams) result).getFallbackUrl()
                : result instanceof WechatPayParams ? ((WechatPayParams) result).getFallbackUrl() : null;
        final WebView webView = JsBridgeManager.getInstance().getTopWebView(true);
        if (!StringUtils.isEmpty(url) && webView != null) {
            final String target = url;
            // loadUrl is posted through the WebView so it runs on that view's UI thread, whichever
            // thread delivered the event.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(target);
                }
            });
        }
    }
}
