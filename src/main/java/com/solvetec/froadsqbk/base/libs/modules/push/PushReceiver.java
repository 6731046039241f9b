/*
 * Routes one push intent to one of three handlers, chosen by its action string. receivePushMessage
 * must run first: it stores the action and loads the SocialBank config that the handlers read.
 * Transparent messages are parsed into a PushMessage. For the social bank type, each message is
 * checked against the push_message table by its msgId, so a repeated msgId is dropped. Click and
 * message events go first to an optional SDK handler fetched from SocialBankOperationManager. If
 * that handler declines, PushModuleManager handles them. JPush operation results are checked so
 * that only a successful alias bind is forwarded.
 */
package com.solvetec.froadsqbk.base.libs.modules.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankSdkPushHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.modules.push.message.PushMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.PushRecordStore;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.jpush.ExampleUtil;
import com.solvetec.froadsqbk.pushlibs.PushNtfModel;
import com.solvetec.froadsqbk.pushlibs.PushTransparentMsgModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * Dispatches a received push intent (notification click, transparent message or JPush operation result).
 */
public class PushReceiver {
    private static final String TAG = PushReceiver.class.getSimpleName();
    private String action;
    /**
     * Table shared by the duplicate check, the insert in saveIfNotDuplicate and the expiry cleanup
     * in handleCustomContent.
     */
    public static final String TABLE_NAME = "push_message";
    /**
     * Only assigned for the JPush operate action, just before handleJPushOperate reads it.
     */
    private JPushMessage jpushMessage;
    private Intent intent;
    private Context context;

    public PushReceiver(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Used only on the Froadloan path, where no duplicate check or custom-content handling
     * happens.
     */
    private void dispatchMessage(PushMessage msg) {
        PushModuleManager.getInstance().showZjhkNotification(msg);
    }

    /**
     * Returns true only when a row with the same msgId is already stored. Otherwise it inserts a
     * row and returns false so the caller goes on. A blank msgId, or customContent that is not a
     * JSON object, also returns false without storing anything, so such messages are processed
     * every time they arrive.
     */
    private boolean saveIfNotDuplicate(final Context context, String content, String customContent) {
        try {
            JSONObject js = new JSONObject(customContent);
            String uuid = js.optString("msgId");
            String channel = js.optString("channel");
            String pushTime = js.optString("pushTime");
            if (!StringUtils.isBlank(uuid)) {
                String[] c = PushRecordStore.getInstance()
                        .queryColumn(context, "content", "uuid", uuid, TABLE_NAME);
                if (c != null && c.length > 0) {
                    return true;
                }
                PushRecordStore.getInstance()
                        .insertRecord(context, new String[]{"uuid", "content", "pushtime", "channel"},
                                new String[]{uuid, content, pushTime, channel}, TABLE_NAME);
            } else {
                SQLog.d(TAG, "uuid is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set in receivePushMessage; the click and transparent-message handlers dereference it without
     * a null check, so they depend on that earlier assignment.
     */
    private SocialBank socialBank;

    /**
     * JPushHelper.setAliasDelayed uses sequence 17 and deleteAlias uses 19, so a delete result or
     * a failed set (non-zero error code) never reports a bound alias.
     */
    private void handleJPushOperate() {
        SQLog.i(TAG, "onJPushOperateMsg " + jpushMessage);
        if (jpushMessage != null) {
            // 17 is the sequence used when the alias is set
            if (jpushMessage.getSequence() == 17 && jpushMessage.getErrorCode() == 0) {
                PushModuleManager.getInstance().onJgAliasBound(jpushMessage.getAlias());
            }
        }
    }

    /**
     * Parses custom_content into a flat map of strings and hands operation, data and the
     * dependsaccount flag to PushModuleManager. dependsaccount is true only for the text "true" in
     * any case, so a missing key or "1" gives false.
     */
    private void handleCustomContent(final PushMessage pushMsg) {
        String customContent = pushMsg.getCustomContent();
        if (customContent == null || customContent.length() == 0) {
            SQLog.d(TAG, "customContent is empty");
            return;
        }

        SQLog.d(TAG, "customContent:" + customContent);
        Map<String, String> pasedCustomContent = JsonUtil.paseJson(customContent);
        String operation = pasedCustomContent.get("operation");
        String data = pasedCustomContent.get("data");
        boolean dependsaccount = "true".equalsIgnoreCase(pasedCustomContent.get("dependsaccount"));

        PushModuleManager moduleManager = PushModuleManager.getInstance();
        if (moduleManager != null
                && !StringUtils.isBlank(operation)) {
            moduleManager.doMessageReceived(operation, data, dependsaccount, pasedCustomContent, context, pushMsg);
            //收到消息后立即清理过期数据
            PushRecordStore.getInstance().removeExpired(
                    TABLE_NAME, new String[]{"uuid", "pushtime"}, context, pasedCustomContent.get("pushTime"));
            return;
        } else {
            SQLog.d(TAG, "The manager is null or operation is empty");
        }
    }

    /**
     * Reads the notification model from the "bundle_body" extra. receivePushMessage has already
     * checked that extras are non-null, which this getExtras call depends on.
     */
    private void handleNotificationClick() {
        PushNtfModel ntfModel = (PushNtfModel) intent.getExtras()
                .getSerializable(
                        "bundle_body");
        if (ntfModel == null) {
            return;
        }


        // The SDK handler registered under 7 gets the first chance; when it returns true the
        // default action below is skipped.
        ISocialBankHandler op = SocialBankOperationManager.getInstance().getOperationHandler(7);
        if (op instanceof ISocialBankSdkPushHandler && ((ISocialBankSdkPushHandler) op).onPushNotificationClick(ntfModel)) {
            return;
        }
        // Froadloan builds get no default click action; only the SDK handler above can react.
        if (!socialBank.isFroadloan()) {
            String content = ntfModel.getCustomContent();

            if (StringUtils.isEmpty(content)) {
                return;
            }
            SQLog.d(TAG, "content:" + content);
            Map<String, String> pasedCustomContent = JsonUtil.paseJson(content);
            String operation = pasedCustomContent.get("operation");
            String data = pasedCustomContent.get("data");
            PushModuleManager moduleManager = PushModuleManager.getInstance();
            if (moduleManager != null
                    && !StringUtils.isEmptyObject(operation)) {

                moduleManager.doAction(operation, data, context);
            }
        }

    }

    /**
     * Social bank messages carry a JSON body with title, content and custom_content. Froadloan
     * messages carry an extra JSON with content, link and type. Any other bank type is only
     * logged.
     */
    private void handleTransparentMessage() {
        PushTransparentMsgModel model = (PushTransparentMsgModel) intent.getExtras()
                .getSerializable(
                        "bundle_body");
        if (model == null) {
            return;
        }
        if (socialBank.isSocialBank()) {
            try {
                String msg = model.getMessage();
                if (!ExampleUtil.isEmpty(msg)) {
                    JSONObject msgJson = new JSONObject(msg);
                    PushMessage pushMsg = new PushMessage();
                    pushMsg.setTitle(msgJson.optString("title"));
                    pushMsg.setChannel(model.getChannel());
                    pushMsg.setContent(msgJson.optString("content"));
                    pushMsg.setCustomContent(msgJson.optString("custom_content"));
                    // The duplicate check comes before the SDK handler, so a repeated msgId
                    // reaches neither the handler nor handleCustomContent.
                    if (!saveIfNotDuplicate(context, pushMsg.getContent(), pushMsg.getCustomContent())) {
                        ISocialBankHandler op = SocialBankOperationManager.getInstance().getOperationHandler(7);
                        if (op instanceof ISocialBankSdkPushHandler && ((ISocialBankSdkPushHandler) op).onPushTextMessage(pushMsg)) {
                            return;
                        }
                        handleCustomContent(pushMsg);
                    } else {
                        SQLog.d(TAG, "message already exist: " + pushMsg.getCustomContent());
                    }
                } else {
                    SQLog.e(TAG, "message is null");
                }
            } catch (Exception e) {
                SQLog.e(TAG, "exception", e);
            }
        } else if (socialBank.isFroadloan()) {
            String extra = model.getExtra();
            try {
                // getString throws when content, link or type is missing; the catch below then
                // logs it and the message is dropped.
                JSONObject js = new JSONObject(extra);
                String msg = js.getString("content");
                String link = js.getString("link");
                String type = js.getString("type");

                PushMessage pushMsg = new PushMessage();
                pushMsg.setContent(msg);
                pushMsg.setLink(link);
                pushMsg.setType(type);
                ISocialBankHandler op = SocialBankOperationManager.getInstance().getOperationHandler(7);
                if (op instanceof ISocialBankSdkPushHandler && ((ISocialBankSdkPushHandler) op).onPushTextMessage(pushMsg)) {
                    return;
                }
                dispatchMessage(pushMsg);
            } catch (Exception e) {
                SQLog.e(TAG, "exception", e);
            }
        } else {
            SQLog.e(TAG, "unknown sdk type");
        }

    }


    /**
     * Package-private entry point. It does nothing for a null intent or when the bank config is
     * absent or has message push disabled.
     */
    void receivePushMessage() {
        if (intent == null) {
            return;
        }
        action = intent.getAction();
        socialBank = SQApplication.getApp().getSocialBank();
        if (socialBank == null || !socialBank.isSupportMessagePush()) {
            SQLog.i(TAG, "socialbank config is null or socialbank not support messagepush");
            return;
        }
        SQLog.i(TAG, "receivePushMessage " + action);

        // The extras check guards both handlers, which call getExtras() and read "bundle_body"
        // without checking it again.
        if ("com.solvetec.froadsqbk.push_onclicked".equals(action) && intent.getExtras() != null) {
            //初步定为 消息的点击事件
            handleNotificationClick();
        } else if ("com.solvetec.froadsqbk.push_transparent_message_received".equals(action) && intent.getExtras() != null) {
            handleTransparentMessage();
        } else if ("com.solvetec.froadsqbk.jg.push_operate_message".equals(action)) {
            jpushMessage = (JPushMessage) intent.getSerializableExtra("jg_operate_msg");
            handleJPushOperate();
        }
    }
}
