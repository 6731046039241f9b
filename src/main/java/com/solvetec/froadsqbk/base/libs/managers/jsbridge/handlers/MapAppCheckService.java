/*
 * Tells the page whether a given map app is installed. processRequest reads "appName" from the
 * JSON parameters and maps "baiduMap", "tencentMap" and "aMap" to package names. It checks each
 * with DisplayUtils.isAppInstalled and replies "1" if installed or "0" if not. Any other name gets
 * "0" with a message.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

/**
 * 检测地图应用是否安装
 * packeageName: com.baidu.BaiduMap
 * 百度地图
 * <p>
 * packeageName: com.autonavi.minimap
 * 高德地图
 * <p>
 * packeageName: com.tencent.map
 * 腾讯地图
 */
public class MapAppCheckService extends JsBridgeServiceBase {
    private static final String LOG_TAG = MapAppCheckService.class.getSimpleName();

    public MapAppCheckService(JsToNativeMessage request) {
        super(request);
    }


    /**
     * Sends "1" or "0" through sendErrorResult, the same call the Baidu branch uses for its
     * positive answer.
     */
    private void respondAppInstalled(String app) {
        sendErrorResult(DisplayUtils.isAppInstalled(SQApplication
                .getAppContext(), app) ? "1" : "0");
    }

    @Override
    public void processRequest(WebView view) {
        String jsRequest = bridge.getParams();
        SQLog.d(LOG_TAG, "processJsRequest ：" + jsRequest);

        Map<?, ?> jsonMap = JsonUtil.paseJson(jsRequest);

        String mapName = (String) jsonMap.get("appName");
        // Baidu is checked under two package names, first the phone package and then the ".pad"
        // package, so either one counts as installed.
        if ("baiduMap".equals(mapName)) {
            // 判断百度地图
            if (DisplayUtils.isAppInstalled(SQApplication
                    .getAppContext(), "com.baidu.BaiduMap")) {
                // 百度地图安装
                sendErrorResult("1");
            } else {
                respondAppInstalled("com.baidu.BaiduMap.pad");
            }
        } else if ("tencentMap".equals(mapName)) {
            respondAppInstalled("com.tencent.map");
        } else if ("aMap".equals(mapName)) {
            respondAppInstalled("com.autonavi.minimap");
        } else {
            sendResultWithMessage("0", "不支持的应用名");
        }

    }


}
