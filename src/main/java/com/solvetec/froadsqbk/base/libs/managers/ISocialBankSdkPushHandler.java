package com.solvetec.froadsqbk.base.libs.managers;

import com.solvetec.froadsqbk.base.libs.modules.push.message.PushMessage;
import com.solvetec.froadsqbk.pushlibs.PushNtfModel;

/**
 * sdk推送回调处理接口
 */
public abstract class ISocialBankSdkPushHandler extends ISocialBankHandler {

    /**
     * sdk处理推送文本消息回调
     * @param pushMessage
     * @return  true sdk将没有业务处理,否则 sdk一样有业务处理
     */
    public abstract boolean onPushTextMessage(PushMessage pushMessage);

    /**
     * sdk处理推送通知点击回调
     * @param pushNtfModel
     * @return true sdk将直接打开场内或者app自身, 否则 sdk　处理业务
     */
    public abstract boolean onPushNotificationClick(PushNtfModel pushNtfModel);

}
