/*
 * Deque of PayCodeEntry objects shared by the thread that adds pay codes and the polling thread.
 * Multi-step lookups and updates are grouped under the static LOCK on top of the deque's own
 * locking.
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import com.solvetec.froadsqbk.base.libs.database.OrderClipDbHelper;

/**
 * PayCodeQueue 会在两个线程中使用，即付款码生成的线程和pollng的线程，都会对queue数据进行操作
 * 所以一定需要进行线程同步处理。
 */
public class PayCodeQueue extends LinkedBlockingDeque<PayCodeEntry> {

	/**
	 * Static, so every queue instance and PayCodeChecker synchronize on this one object.
	 */
	public static Object LOCK = new Object();

	/**
	 * Linear scan that returns the first entry whose code equals payCode; any later duplicate is
	 * never found.
	 */
	public PayCodeEntry findByPayCode(String payCode) {
		Iterator<PayCodeEntry> iterator = iterator();
		while(iterator.hasNext()) {
			PayCodeEntry temp = iterator.next();
			if(payCode.equals(temp.getPayCodeString())) {
				return temp;
			}
		}
		return null;
	}

    /**
	 * 做一些业务逻辑处理，交易是否成功，是否需要密码，都在这里做处理
	 */
    public boolean updateWithResult(String payCode, PayCodeResult result) {
		// Returns true when the caller should report the entry: on a first closed or rejected
		// result for an order not yet saved, or on the first password request. It never removes,
		// re-queues or counts checks.
		boolean publishStatus = false;
		synchronized (LOCK) {
			PayCodeEntry payCodeEntry = findByPayCode(payCode);
			if(payCodeEntry != null) {
				PayCodeResult oldResult = payCodeEntry.getResult();
				// An earlier closed, processing or rejected result freezes the entry, and later
				// results are ignored.
				if(oldResult == null || !oldResult.isClosed() && !oldResult.isProcessing() && !oldResult.isRejected()) {
					if(result != null && (result.isClosed() || result.isProcessing() || result.isRejected())) {//交易已经结束，无论是交易成功还是定单处理状态都需要停止
						if(!OrderClipDbHelper.getInstance().containsOrder(result.getOrderId())) {
							OrderClipDbHelper.getInstance().saveOrderDate(result.getOrderId(), result.getTime());
							if(!result.isProcessing()) {
								publishStatus = true;
							}
						}
					} else if(result != null && result.isNeedPassword() && !payCodeEntry.isEnteredPwd()) {
						//需要输入密码且尚未输入时，标记为已输入
						payCodeEntry.setEnteredPwd(true);
						publishStatus = true;
					}
				}
			}
		}
		return publishStatus;
	}

    /**
     * Only entries that already hold a result can match; the first match in queue order is
     * returned.
     */
    public PayCodeEntry findByOrderId(String orderId) {
        Iterator<PayCodeEntry> iterator = iterator();
        while(iterator.hasNext()) {
            PayCodeEntry temp = iterator.next();
            PayCodeResult result = temp.getResult();
            if(result != null && orderId.equals(result.getOrderId())) {
                return temp;
            }
        }
        return null;
    }

}
