/*
 * Holds one account's gesture value and wrong-attempt count, persisted through DataClipDbHelper
 * under the key TAG plus the account string as a key-value text built by StringUtils. load reads
 * and deserializes a record, and save serializes and writes one back. A lock counts as enabled
 * only when the loaded gesture value is non-empty.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.database.DataClipDbHelper;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

/**
 * 该类封装了账户及其手势密码相关的信息。
 */
public class GestureLockState {
	private static final String TAG = "GestureLockState";
	private static final String KEY_ORIGINAL_VALUE = "mOrignalGestureLockValue";

	private static final String KEY_WRONG_TIMES = "mGestureLockWrongTimes";

	/**
	 * Despite the name, GestureLockManager always passes the account id here, so records are keyed
	 * by id.
	 */
	private String accountName;
	private int wrongTimes = 0;
    private boolean valid = true;
	private String gestureValue;
	
	/**
	 * Leaves the gesture value null and wrongTimes at 0. logoutAccount saves an instance built
	 * this way to clear an account's gesture.
	 */
	public GestureLockState(String accountName) {
		this.accountName = accountName;
	}
	
	public GestureLockState(String accountName, int wrongTimes, String originalPassword) {
        this.accountName = accountName;
        this.wrongTimes = wrongTimes;
        this.gestureValue = originalPassword;
    }
	
	private String serialize() {
		StringBuffer buffer = new StringBuffer();
		StringUtils.appendKeyValue(buffer, KEY_ORIGINAL_VALUE, gestureValue);
		StringUtils.appendKeyValue(buffer, KEY_WRONG_TIMES, String.valueOf(wrongTimes));
		return buffer.toString();
	}
	
	/**
	 * Missing keys read as empty strings, and an empty or non-numeric count becomes 0. For
	 * example, an account with no stored record loads with wrongTimes 0 and no gesture.
	 */
	private void deserialize(String sData) {
		 SQLog.d(TAG, "dataFromString");
		String temp = null;
		gestureValue = StringUtils.getParamValue(sData, KEY_ORIGINAL_VALUE, "");
		temp = StringUtils.getParamValue(sData, KEY_WRONG_TIMES, "");
		try {
			wrongTimes = Integer.parseInt(temp);
		} catch (NumberFormatException e) {
			wrongTimes = 0;
		}
		// valid becomes false whenever no gesture value was read, so isLockEnabled is false for
		// such a record.
		valid = !StringUtils.isEmpty(gestureValue);
	}
	
	/**
	 * Always returns a new instance and never null, even when nothing is stored for the key.
	 */
	protected static GestureLockState load(String accountName) {
        String key = TAG + accountName;
        DataClipDbHelper dataClipDbHelper = DataClipDbHelper.getInstance();
        String ret = dataClipDbHelper.getValue(key);
        GestureLockState state = new GestureLockState(accountName);
		state.deserialize(ret);
		
		return state;
	}
	
	public void setWrongTimes(int wrongTimes) {
		this.wrongTimes = wrongTimes;
	}
	
	public int getWrongTimes() {
		return this.wrongTimes;
	}
	
	public String getGestureValue() {
        return gestureValue;
    }
	
	/**
     * 
     * @param gesturePwd
     *            手势密码
     */
    public void setGestureValue(String gesturePwd) {
        gestureValue = gesturePwd;
    }
	
	public boolean isLockEnabled() {
		return isValidFlag() && !StringUtils.isEmpty(gestureValue);
	}
	
	/**
     * 数据是否有效标识符
     */
    public boolean isValidFlag() {
        return valid;
    }
	
	/**
	 * Uses the same key format as load, so a saved state is what the next load for that account
	 * reads.
	 */
	protected void save() {
		String data = serialize();
		
		String key = TAG + accountName;
		
		DataClipDbHelper dataClipDbHelper = DataClipDbHelper.getInstance();
		dataClipDbHelper.putValue(key, data);
	}
}
