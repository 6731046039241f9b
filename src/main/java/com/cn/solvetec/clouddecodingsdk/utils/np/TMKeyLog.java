package com.cn.solvetec.clouddecodingsdk.utils.np;

/**
 * The cloud-decoding reader logs through the eID SDK's log gate (same API).
 */
public class TMKeyLog extends com.solvetec.eid.utils.np.TMKeyLog {
}
