/*
 * Polls a server for the status of pay codes on a background thread and reports changes to the
 * paying activity. doInBackground first deletes stored order dates older than one day before
 * baseTimeMillis, waits five seconds, then calls checkNextPayCode every pollIntervalMs until
 * stopped is set. Each check peeks at the head of the shared PayCodeQueue and requests its status
 * outside the lock. It then removes the entry under PayCodeQueue.LOCK and either re-appends it
 * with updated counters or drops it. enqueuePayCode appends new codes from another thread and
 * marks the newest as current, and publishProgress hands entries to the activity on the UI thread.
 */
package com.solvetec.froadsqbk.base.libs.paycode.checker;

import android.os.AsyncTask;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.database.OrderClipDbHelper;
import com.solvetec.froadsqbk.base.libs.modules.codeonpay.views.AbsCodeOnPayActivity;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeConfig;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeEntry;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeQueue;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeResult;
import com.solvetec.froadsqbk.base.libs.utils.NetworkUtil2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCodeChecker extends AsyncTask<Void, PayCodeEntry, Void> {

	private static final String TAG = "PaycodeChecker";
    private AbsCodeOnPayActivity activity;

	/**
	 * Sleep between loop iterations, so the queue head is examined roughly three times a second.
	 */
	private int pollIntervalMs = 300;

	/**
	 * Minimum gap between two status requests for the same entry, compared against that entry's
	 * lastRequestTimestamp.
	 */
	private long requestIntervalMs = 5000;

	private PayCodeQueue queue;

	/**
	 * Set by stopChecking, which checkNextPayCode itself calls on terminal results; the loop exits
	 * the next time it tests this flag.
	 */
	private boolean stopped = false;

    /**
     * Pay code most recently passed to enqueuePayCode; the matching entry bypasses the
     * MAX_CHECK_TIMES limit and, when no other branch applies, is re-queued without its counter
     * rising.
     */
    private String currentPayCode;

    private String memberCode;

    /**
     * Reference time for the startup purge; order dates more than 24 hours before it are deleted.
     */
    private long baseTimeMillis;

	public PayCodeChecker(AbsCodeOnPayActivity activity, PayCodeQueue queue, String memberCode, long baseTimeMillis) {
		this.activity = activity;
		this.queue = queue;
		this.memberCode = memberCode;
		this.baseTimeMillis = baseTimeMillis;
	}


	/**
	 * Returns null when "code" is anything but "0000", including when it is absent, since
	 * optString then yields an empty string. Otherwise it copies orderId, orderStatus and time,
	 * and sets needPassword only when needPwd equals the string "1". A JSONException is printed
	 * and the partly filled result is still returned.
	 */
	private PayCodeResult parseResponse(String payCodeResult) {
		PayCodeResult result = new PayCodeResult();
		try {
			JSONObject object = new JSONObject(payCodeResult);
			String code = object.optString("code");
			if("0000".equals(code)) {
				result.setOrderId((String)object.opt("orderId"));
				result.setOrderStatus((String)object.opt("orderStatus"));
				result.setTime(object.optLong("time"));
				result.setNeedPassword(PayCodeConfig.STATUS_NEEDS_PASSWORD.equals(object.opt("needPwd")));
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Handles at most one entry per call. Example: a head entry with checkTimes 6, no password
	 * entered and not the current code is not requested; it is only moved to the tail.
	 */
	private void checkNextPayCode() {
	    //返回此队列中的头部 没有元素将返回 null
        PayCodeEntry payCodeEntry = queue.peekFirst();
        if(payCodeEntry != null) {
            long now = Calendar.getInstance().getTimeInMillis();
            int checkTimes = payCodeEntry.getCheckTimes();
			// 距离上次调用的时间超过5秒，并且已输入密码、调用次数小于6次或为当前付款码
            if(now >= payCodeEntry.getLastRequestTimestamp() + requestIntervalMs
                    && (payCodeEntry.isEnteredPwd() || checkTimes < PayCodeEntry.MAX_CHECK_TIMES || isCurrentPayCode(payCodeEntry))) {
                // Reached when at least five seconds have passed since this entry's last request
                // and it is still eligible; a fresh entry has timestamp 0, so it passes at once.
                SQLog.d(TAG, "Start check -" + payCodeEntry.toString());
                // The network call runs before taking the lock, so enqueuePayCode is not blocked
                // while it waits; null here means the request failed or the server code was not
                // "0000".
                PayCodeResult result = requestPayCodeStatus(payCodeEntry.getPayCodeString(), memberCode);
                synchronized (PayCodeQueue.LOCK) {
                    // Looked up again because the queue may have changed during the request; if
                    // the entry is gone, nothing is updated.
                    PayCodeEntry currentEntry = queue.findByPayCode(payCodeEntry.getPayCodeString());
                    if(currentEntry != null) {
                        SQLog.d(TAG, "Update pay code begin: " + currentEntry.toString());
                        // Removed first; every branch below that does not call addLast drops the
                        // entry from polling.
                        queue.remove(currentEntry);
                        PayCodeResult oldReuslt = currentEntry.getResult();
                        //通知当前可以释放了已经处理成功的或者失败的付款码
                        if(oldReuslt != null && (oldReuslt.isClosed() || oldReuslt.isRejected())) {
                            // A closed or rejected result stored on an earlier pass ends the task
                            // and leaves the entry out of the queue.
                            SQLog.d(TAG, "Pay code has completed.");//付款码已经完成
                            stopChecking();
                        } else if(oldReuslt != null && oldReuslt.isProcessing()) {
                            //订单处理中，移出队列不再检查
                        } else if(result != null && (result.isClosed() || result.isProcessing() || result.isRejected())) {
                            //已经在本地没有这条记录
                            if(!OrderClipDbHelper.getInstance().containsOrder(result.getOrderId())) {
                                // Saving the order date first means a later poll that returns the
                                // same order takes the containsOrder branch and is not published
                                // twice.
                                OrderClipDbHelper.getInstance().saveOrderDate(result.getOrderId(), result.getTime());
                                if(!result.isProcessing()) {
                                    // A closed or rejected result is stored, published to the
                                    // activity and kept in the queue before the task stops; a
                                    // processing result is only recorded and the entry dropped.
                                    currentEntry.setCheckTimes(checkTimes + 1);
                                    currentEntry.setLastRequestTimestamp(now);
                                    currentEntry.setResult(result);
                                    publishProgress(currentEntry);
                                    queue.addLast(currentEntry);
                                    SQLog.d(TAG, "Complete pay code.");//完成付款码
                                    stopChecking();
                                }
                            } else if(!result.isProcessing()){
                                // The order is already recorded locally, so the task stops without
                                // publishing again, and the entry stays removed.
                                stopChecking();
                            }

                        } else if(result != null && result.isNeedPassword() && !currentEntry.isEnteredPwd()) {
                            //订单处理状态 填写密码
                            currentEntry.setCheckTimes(checkTimes + 1);
                            currentEntry.setLastRequestTimestamp(now);
                            // The flag makes this branch fire once per entry; later passes use the
                            // entered-password branch below.
                            currentEntry.setEnteredPwd(true);
                            currentEntry.setResult(result);
                            publishProgress(currentEntry);
                            queue.addLast(currentEntry);
                            SQLog.d(TAG, "Enter password.");
                        } else if(currentEntry.isEnteredPwd()){
                            // After the password step the counter still rises, but this branch
                            // always re-queues, and the eligibility test also ignores the limit.
                            currentEntry.setCheckTimes(checkTimes + 1);
                            currentEntry.setLastRequestTimestamp(now);
                            queue.addLast(currentEntry);
                            SQLog.d(TAG, "It has entered password.");
                        } else if(isCurrentPayCode(currentEntry)) {
                            // Only the timestamp moves, so the current code is retried every five
                            // seconds without using up checks.
                            currentEntry.setLastRequestTimestamp(now);
                            SQLog.d(TAG, "Update latest pay code completely");
                            queue.addLast(currentEntry);
                        } else {
                            // Example: an entry at 5 becomes 6, fails the comparison with
                            // MAX_CHECK_TIMES and is not re-added, which ends its polling.
                            checkTimes = checkTimes + 1;
                            if(checkTimes < PayCodeEntry.MAX_CHECK_TIMES) {
                                currentEntry.setCheckTimes(checkTimes);
                                currentEntry.setLastRequestTimestamp(now);
                                queue.addLast(currentEntry);
                                SQLog.d(TAG, "Pay code back to queue and it request: " + currentEntry.getCheckTimes());
                            }
                        }
                    }
                }
            } else {
                synchronized (PayCodeQueue.LOCK) {
                    //队列头部的付款码暂不检查，将其移到队列尾部
                    PayCodeEntry currentEntry = queue.findByPayCode(payCodeEntry.getPayCodeString());
                    SQLog.d(TAG, "Complete check pay code : " + currentEntry.toString());
                    if(currentEntry != null) {
                        queue.remove(currentEntry);
                        queue.addLast(currentEntry);
                    }
                }
            }
        }
	}

	private boolean isCurrentPayCode(PayCodeEntry payCodeEntry) {
	    // Compares against the code last set by enqueuePayCode; while that field is null, no entry
	    // matches.
	    return payCodeEntry.getPayCodeString().equals(currentPayCode);
    }

	/**
	 * 请求付款码的状态
	 */
    public PayCodeResult requestPayCodeStatus(String payCode, String memberCode) {
        // Sends a GET to the poll URL with a Referer header and the memberCode, clientId and
        // payCode parameters. Any exception from the request or parsing is printed and yields
        // null.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Referer", PayCodeConfig.getPayCodeReferUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberCode", memberCode);
        params.put("clientId", PayCodeConfig.getAppId2());
        params.put("payCode", payCode);
        PayCodeResult result = null;
        try {

            String response = NetworkUtil2.get(PayCodeConfig.getPayCodePollUrl(), header, params);
            SQLog.d(TAG, "  response  " + response);
            result = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
	protected Void doInBackground(Void... params) {
		// 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, and stays within int range before being
		// subtracted as a long.
		long yestodayTimestamp = baseTimeMillis - 1000 * 60 * 60 * 24;
		OrderClipDbHelper.getInstance().deleteBeforeOrderDate(yestodayTimestamp);
		try {
			// Initial five-second delay before the first check.
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
            SQLog.e(TAG, " sleep exception " + e.getMessage());
		}

		for(;;) {
			if(stopped) {
				break;
			}
			checkNextPayCode();
			// An interruption is only logged; the loop keeps running until stopped is set.
			try {
				Thread.sleep(pollIntervalMs);
			} catch (InterruptedException e) {
                SQLog.d(TAG, "Exception occur when sleep thread.");
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(PayCodeEntry... values) {
	    // Runs on the UI thread; the entry handed over is the same object that may still sit in
	    // the queue.
	    PayCodeEntry payCodeEntry = values[0];
		activity.processPayCodeState(payCodeEntry);
	}

	public void stopChecking() {
        stopped = true;
    }

    /**
     * 加入付款码队列
     */
    public void enqueuePayCode(String payCode) {
        // Set before the entry is queued, so the checker treats it as current from its first pass;
        // a new entry starts at zero checks and timestamp 0, so it is due immediately.
        this.currentPayCode = payCode;
        synchronized (PayCodeQueue.LOCK) {
            PayCodeEntry payCodeEntry = new PayCodeEntry(payCode);
            queue.addLast(payCodeEntry);
        }
    }

}
