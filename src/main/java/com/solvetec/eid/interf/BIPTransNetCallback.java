/*
 * Callback that takes a BIP code and data string and returns the implementer's Result.
 */
package com.solvetec.eid.interf;

import com.solvetec.eid.bean.Result;

public interface BIPTransNetCallback {
    Result transResult(String bipCode, String data);
}
