/*
 * Abstract contract for an SDK operation: it reports its name, timeout and error code, and handles
 * params, abilities, dispatch and info writes on the Message2, AbilitiesHolder or TeIDInfo objects
 * it is given, each returning a long.
 */
package cn.telvotec.mobile.opensdk.core.dispatch;

import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;

public abstract class SdkOperation {
    public abstract String getName();
    public abstract long  getTimeout();
    public abstract long  getErrorCode();

    public abstract long handleParams(Message2 ipc);
    public abstract long handleAbilities(AbilitiesHolder abilities);
    public abstract long dispatch(String sn, Message2 ipc);
    public abstract long writeInfo(TeIDInfo teIDInfo);
}
