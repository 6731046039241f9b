/*
 * Shares a web page to WeChat on request from JavaScript and answers the caller with a JSON result
 * string. onAppStart creates the SDK handle from the configured app key and registers
 * ShareJsHandler with the bridge under the service name; share depends on that handle, so
 * onAppStart must run first. share checks the required fields, then on a worker thread adds a
 * device id to the page link, fetches and shrinks a thumbnail, picks the chat or timeline scene
 * and sends the request. Each failure answers the single stored callback and clears it, and the
 * SDK's later reply arrives as a ShareEvent that sendResult delivers once.
 */
package com.solvetec.froadsqbk.base.libs.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.audio2.DeviceIdentifier2;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.events.ShareEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.share.ShareJsHandler;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.IntentHelper;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModuleManager implements ModuleManager {
    private static final String TAG = "ShareModuleManager";

    private static final String MSG_CLICK_TOO_FAST = "maybe click too fast...";

    private static final String SERVICE_NAME = "FFT_Share_Service";
    /**
     * Values of the request's "type" field; only session and timeline are sent, and any other
     * type, including 3, is answered as invalid.
     */
    private static final String TYPE_SESSION = "0"; //微信会话
    private static final String TYPE_TIMELINE = "1"; //朋友圈
    private static final String TYPE_OTHER = "3"; //其他
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILURE = "1";
    public static final String RESULT_CANCEL = "2";

    private IWXAPI api;
    /**
     * Single pending callback shared between share, its worker thread and sendResult; each answer
     * clears it, so whichever path answers first wins and later ones find it null.
     */
    private JsResultCallback callback;
    private SocialBank socialBank;

    public ShareModuleManager() {
        super();
        this.socialBank = SQApplication.getApp().getSocialBank();
    }

    public static synchronized ShareModuleManager getInstance() {
        return (ShareModuleManager) ModulesManager.getInstance().getModuleManager("com.solvetec.froadsqbk.base.libs.modules.wxshare.ShareModuleManager");
    }

    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.wxshare.ShareModuleManager";
    }

    @Override
    public void onAppStart() {
        String appid = socialBank.getWechatAppKey();
        if (!StringUtils.isEmpty(appid)) {
            api = WXAPIFactory.createWXAPI(SQApplication.getAppContext().getApplicationContext(),
                    appid, true);
            api.registerApp(appid);
        } else {
            if (SQApplication.getApp().getSocialBank().isIndividual()) {
                SQLog.e(TAG, "weixinappkey can't be null,please add it to socialbankconfig.xml");
            }
        }
        JsBridgeManager.getInstance().registerHandler(
                SERVICE_NAME,
                ShareJsHandler.class);
    }

    @Override
    public void onAppStartAsync() {
        // do nothing
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    /**
     * Unlike the login module, the message goes under "err_msg", and a cancel also adds
     * "cancel":"true"; e.g. ("2","x") gives {"result":"cancel","cancel":"true","err_msg":"x"}. An
     * unknown code yields "{}".
     */
    private String buildResult(String result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (RESULT_SUCCESS.equals(result)) {
                jsonObject.put("result", "true");
                jsonObject.put("err_msg", msg);
            } else if (RESULT_CANCEL.equals(result)) {
                jsonObject.put("result", "cancel");
                jsonObject.put("cancel", "true");
                jsonObject.put("err_msg", msg);
            } else if (RESULT_FAILURE.equals(result)) {
                jsonObject.put("result", "false");
                jsonObject.put("err_msg", msg);
            }
        } catch (JSONException e) {
            SQLog.d(TAG, "Exception " + e.getMessage());
        }

        return jsonObject.toString();
    }

    private String appendQueryParam(String url, String name, String value) {
        String result = url;
        // 确保有查询字符串
        int q = result.indexOf("?");
        int h = result.indexOf("#");
        if (q == -1) {
            result += "?" + name + "=" + value;
        } else {
            // 兼容url指定了fragment的情况
            if (h == -1)
                result += "&" + name + "=" + value;
            else {
                result = result.substring(0, h) + "&" + name + "=" + value
                        + result.substring(h);
            }
        }
        return result;
    }

    /**
     * Encodes at JPEG quality 100; when recycle is true the bitmap is released, so the caller must
     * not use it afterwards.
     */
    private byte[] toJpegBytes(Bitmap thumb, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (recycle) {
            thumb.recycle();
        }
        byte[] array = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 接收事件
     */
    @Override
    public void onModuleEvent(ModuleEvent2 event) {
        if (event instanceof ShareEvent) {
            handleShareEvent(event);
        }
    }

    /**
     * Passes the event's title and content on as the result code and message for sendResult.
     */
    public void handleShareEvent(ModuleEvent2 event) {
        if (event instanceof ShareEvent) {
            ShareEvent shareEvent = (ShareEvent) event;
            sendResult(shareEvent.getTitle(), shareEvent.getContent());
        }
    }

    public void share(Map<String, String> data, JsResultCallback callback) {
        final String type = data.get("type");
        final String title = data.get("title");
        final String description = data.get("description");
        final String thumb = data.get("thumb");
        final String mediaType = data.get("media_type");
        // The media URL is read from the key "meida_url", spelled as here; a request using any
        // other spelling fails the required-field check.
        final String mediaUrl = data.get("meida_url");
        this.callback = callback;
        // Description and thumb may be missing; type, media type, title and media URL are
        // required, and a missing one ends the call with a failure result.
        if (StringUtils.isEmpty(type) || StringUtils.isEmpty(mediaType)
                || StringUtils.isEmpty(title) || StringUtils.isEmpty(mediaUrl)) {
            if (null != this.callback) {
                String err_msg = "Some required data is null.";
                String jsonstr = buildResult(RESULT_FAILURE, err_msg);

                this.callback.onData(jsonstr);
                this.callback = null;
            }
            return;
        }
        if (api.isWXAppInstalled()) {
            // Runs on a new thread because the thumbnail is downloaded over the network, which
            // Android does not allow on the main thread.
            Runnable doShare = new Runnable() {
                public void run() {
                    String curUrl = appendQueryParam(mediaUrl, "deviceId", DeviceIdentifier2.getPseudoId());

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = curUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;

                    Bitmap thumbBmp = null;
                    try {
                        // A missing or unreachable thumb URL only prints the exception; the app
                        // icon then serves as the fallback thumbnail.
                        URL picUrl = new URL(thumb);
                        thumbBmp = BitmapFactory.decodeStream(picUrl.openStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // if thumb get fail, use default thumb.
                    if (thumbBmp == null) {
                        thumbBmp = IntentHelper.getAppIcon(SQApplication.getAppContext());
                    }

                    if (thumbBmp == null) {
                        // contanier has been destory due to click too fast.
                        if (null != ShareModuleManager.this.callback) {
                            String err_msg = "fail to get thumb: " + thumb;
                            String jsonstr = buildResult(RESULT_FAILURE, err_msg);

                            ShareModuleManager.this.callback.onData(jsonstr);
                            ShareModuleManager.this.callback = null;
                        } else {
                            SQLog.e(TAG, "maybe click too fast...");
                        }
                        return;
                    }

                    try {
                        // Scaled to 100 by 100 pixels for the message thumbnail.
                        Bitmap thumbBmp2 = Bitmap
                                .createScaledBitmap(thumbBmp, 100, 100, true);
                        // createScaledBitmap may return the same bitmap when no scaling is needed;
                        // recycling it then would destroy the thumbnail about to be encoded.
                        if (thumbBmp != thumbBmp2) {
                            thumbBmp.recycle();
                        }
                        thumbBmp = thumbBmp2;
                    } catch (Exception e) {
                        // contanier has been destory due to click too fast.
                        if (null != ShareModuleManager.this.callback) {
                            String err_msg = "fail to get thumb: " + thumb;
                            String jsonstr = buildResult(RESULT_FAILURE, err_msg);

                            ShareModuleManager.this.callback.onData(jsonstr);
                            ShareModuleManager.this.callback = null;
                        } else {
                            SQLog.e(TAG, MSG_CLICK_TOO_FAST);
                        }
                        return;
                    }

                    // The scaled bitmap is recycled after encoding, since only its bytes are sent.
                    msg.thumbData = toJpegBytes(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    // The transaction tag combines a scene-specific prefix with the current time
                    // in milliseconds.
                    if (TYPE_SESSION.equals(type)) {
                        req.transaction = "sq_sdk_wx_share_wechat_transaction"
                                + System.currentTimeMillis();
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else if (TYPE_TIMELINE.equals(type)) {
                        req.transaction = "sq_sdk_wx_share_timeline_transaction"
                                + System.currentTimeMillis();
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        // contanier has been destory due to click too fast.
                        if (null != ShareModuleManager.this.callback) {
                            String err_msg = "invalid share type.";
                            String jsonstr = buildResult(RESULT_FAILURE, err_msg);

                            ShareModuleManager.this.callback.onData(jsonstr);
                            ShareModuleManager.this.callback = null;
                        } else {
                            SQLog.e(TAG, MSG_CLICK_TOO_FAST);
                        }
                        return;
                    }
                    // No answer is given here; success, cancel or failure comes back later as a
                    // ShareEvent.
                    api.sendReq(req);
                }
            };
            Thread thread = new Thread(doShare);
            thread.start();
        } else {
            // 如果没有安装微信
            if (null != this.callback) {
                String err_msg = "No wechat installed.";
                String jsonstr = buildResult(RESULT_FAILURE, err_msg);

                this.callback.onData(jsonstr);
                this.callback = null;
            }

            // The toast is shown even when no callback was waiting.
            final Context context = SQApplication.getAppContext();
            ToastUtil.showMessage(
                    context,
                    context.getString(AppResources.getResourceId(context, "string",
                            "sq_str_wechat_not_install")));
        }
    }

    private void sendResult(String errCode, String errStr) {
        // Ignored when nothing is pending, so repeated events after the first answer are dropped.
        if (null != this.callback) {
            String jsonstr = buildResult(errCode, errStr);

            this.callback.onData(jsonstr);
            this.callback = null;
        }
    }
}
