/*
 * Brings an asynchronous card API reply back to a waiting thread. The reply's hex text is decoded
 * into the shared CardService.bytes field, then the condition variable is opened so the blocked
 * thread can read those bytes.
 */
package com.solvetec.eid.service;

import android.os.ConditionVariable;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

class ApduResultCallback implements IEIDCardAPIInterface.ResultCallback {
    final CardService cardService;
    final ConditionVariable condition;

    ApduResultCallback(CardService cardService, ConditionVariable condition) {
        this.cardService = cardService;
        this.condition = condition;
    }

    @Override
    public void onResult(int code, Object msg) {
        // The bytes must be stored before condition.open() below; opening first would let the
        // waiter read an old value. msg must be non-null because toString() is called on it.
        cardService.bytes = FCharUtils.hexString2ByteArray(msg.toString());
        TMKeyLog.d("CardService", "processCommandApdu>>>code:" + code + ">>>bytes : " + msg + " : thread name " + Thread.currentThread().getName() + " : id " + Thread.currentThread().getId());
        condition.open();
    }
}
