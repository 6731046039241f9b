package com.cn.solvetec.clouddecodingsdk.utils.np;

/**
 * The cloud-decoding reader's threads are the eID SDK's (same API).
 */
public class AppExecutors extends com.solvetec.eid.utils.np.AppExecutors {
}
