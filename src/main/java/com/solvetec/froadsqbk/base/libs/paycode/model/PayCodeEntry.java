/*
 * Mutable polling state for one pay code, kept in PayCodeQueue and changed by PayCodeChecker and
 * PayCodeQueue under PayCodeQueue.LOCK.
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

public class PayCodeEntry {

	/**
	 * An entry that is neither the current code nor past the password step is requested at most
	 * this many times.
	 */
	public static final int MAX_CHECK_TIMES = 6;

	private int checkTimes = 0;

	/**
	 * Zero means the code has never been requested, so a new entry clears the five-second request
	 * gap at once.
	 */
	private long lastRequestTimestamp = 0;

	private boolean enteredPwd = false;

	/**
	 * Null until a terminal or password-required response is stored; the checker reads it on later
	 * passes to decide whether to drop the entry.
	 */
	private PayCodeResult result;

	private String payCodeString;

    public PayCodeEntry(String payCodeString) {
        this.payCodeString = payCodeString;
    }

    public int getCheckTimes() {
		return checkTimes;
	}

	public void setCheckTimes(int checkTimes) {
		this.checkTimes = checkTimes;
	}

	public void setLastRequestTimestamp(long lastRequestTimestamp) {
		this.lastRequestTimestamp = lastRequestTimestamp;
	}

	public void setResult(PayCodeResult result) {
		this.result = result;
	}

    public void setPayCodeString(String payCodeString) {
        this.payCodeString = payCodeString;
    }

    public void setEnteredPwd(boolean enteredPwd) {
        this.enteredPwd = enteredPwd;
    }

    public long getLastRequestTimestamp() {
		return lastRequestTimestamp;
	}

	public PayCodeResult getResult() {
		return result;
	}

    public String getPayCodeString() {
        return payCodeString;
    }

    public boolean isEnteredPwd() {
        return enteredPwd;
    }

    @Override
    public String toString() {
        return  "payCodeString:" + payCodeString + ";" +
                "lastRequestTimestamp:" + lastRequestTimestamp + ";" +
                "enteredPwd:" + enteredPwd + ";" +
                "checkTimes:" + checkTimes ;
    }
}
