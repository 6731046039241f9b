/*
 * Contract for an eID backend: each operation returns a long status index, outputs travel through
 * EidResultHolder or TeIDInfo, and getMessage describes the latest status.
 */
package cn.telvotec.mobile.opensdk.core.operation;

import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;

public abstract class EidOperator {

    abstract public long checkEidAvailable();

    abstract public long getQrCode(EidResultHolder resultHolder);

    abstract public long fillEidInfo(TeIDInfo info);

    abstract public long transmitSignData(String signData, EidResultHolder resultHolder);

    abstract public long createEid();

    abstract public String getMessage();
}
