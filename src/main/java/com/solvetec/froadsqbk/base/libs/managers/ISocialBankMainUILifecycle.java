package com.solvetec.froadsqbk.base.libs.managers;

import android.app.Activity;

/**
 * sdk主界面生命周期回调接口
 */
public abstract class ISocialBankMainUILifecycle extends ISocialBankHandler {

    /**
     * sdk主界面已经创建事件
     * @param mainUIActivity
     */
    public void onSocialMainUICreated(Activity mainUIActivity) {
    }


    /**
     * sdk主界面已经结束事件
     * @param mainUIActivity
     * @return  true 由app处理此事件,false app不处理,而sdk作其自身处理
     */
    public boolean onSocialMainUIFinished(Activity mainUIActivity) {
        return false;
    }

    /**
     * sdk主界面已经销毁事件
     * @param mainUIActivity
     */
    public void onSocialMainUIDestroyed(Activity mainUIActivity) {
    }

    /**
     * sdk主界面已经Resumed
     * @param mainUIActivity
     */
    public void onSocialMainUIResumed(Activity mainUIActivity) {
    }
}
