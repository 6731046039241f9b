/*
 * Starts a PermissionFlow for the page type named in the request and reports the flow's outcome to
 * JavaScript through sendErrorResult.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.views.filechooser.PermissionFlow;

import java.util.Map;

/**
 * 功能描述：js调用弹窗，如证件核款弹窗
 */
public class PageTypeDialogHandler extends JsBridgeServiceBase {

    public PageTypeDialogHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    @Override
    public void processRequest(WebView mWebView) {

        Map<String, String> params = JsonUtil.paseJson(bridge.getParams());

        String clickPageType = params.get("clickPageType");

        PermissionFlow.PageType type;

        // clickPageType "01" selects PAGE_TYPE_ZJHK and "02" selects PAGE_TYPE_CUSTOMER. A missing
        // or other value replies "1" at once and starts no flow.
        if("01".equals(clickPageType)){
            type = PermissionFlow.PageType.PAGE_TYPE_ZJHK;
        }else if("02".equals(clickPageType)){
            type = PermissionFlow.PageType.PAGE_TYPE_CUSTOMER;
        }else {
            sendErrorResult("1");
            return;
        }

        BaseActivity currentUI = UIHandlerManger.getInstance().getCurrentUI();
        PermissionFlow permissionFlow = new PermissionFlow(currentUI, type);
        permissionFlow.setListener(new PermissionFlow.FlowCallback() {

            @Override
            public void onResult(PermissionFlow flow, boolean isPass)
            {

                // Module events 18 and 20 are broadcast only when the flow passed and its config
                // is the customer page type. They go out before the reply is sent.
                if (isPass && flow.getConfig() == PermissionFlow.PageType.PAGE_TYPE_CUSTOMER)
                {
                    ModulesManager.getInstance().broadcastModuleEvent(new ModuleEvent(18));
                    ModulesManager.getInstance().broadcastModuleEvent(new ModuleEvent(20));
                }

                // A passed flow replies "1" and a failed flow replies "0", so an unrecognized page
                // type and a passed flow send the same value.
                sendErrorResult(isPass ? "1" : "0");

            }
        });

        permissionFlow.start();

    }
}
