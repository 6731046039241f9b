/*
 * Handler type whose waitApp takes a SQWaitBankCallback and a boolean wait state, leaving the
 * behavior to subclasses.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import com.solvetec.froadsqbk.base.libs.managers.interfaces.SQWaitBankCallback;

/**
 * 场内app异步处理结果统一处理接口
 */
public abstract class ISocialBankAppAsyncHandler extends ISocialBankHandler {
    public abstract void waitApp(SQWaitBankCallback callback, boolean waitAppState);
}
