/*
 * Mutable holder for a TeIDAbilitiesTag, passed to an operation's handleAbilities; reset sets the
 * tag back to null.
 */
package cn.telvotec.mobile.opensdk.core.dispatch;

import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;

/**
 * 存储TeIDAbilitiesTag, 用于返回能力标签
 */
public class AbilitiesHolder{

    public TeIDAbilitiesTag tag = null;

    public AbilitiesHolder() {
        reset();
    }

    public void reset() {
        tag = null;
    }
}
