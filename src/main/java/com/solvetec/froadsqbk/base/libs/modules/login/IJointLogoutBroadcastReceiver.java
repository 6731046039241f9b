/*
 * Base receiver that accepts only the joint logout action and dispatches the broadcast's JSON
 * string extra to a hook chosen by an integer type extra. Subclasses must handle the social bank
 * type; the app type hook is optional and does nothing by default.
 */
package com.solvetec.froadsqbk.base.libs.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class IJointLogoutBroadcastReceiver extends BroadcastReceiver {

	public static final int JOINT_LOGOUT_TYPE_FROM_APP = 1;

	public static final int JOINT_LOGOUT_TYPE_FROM_SOCIAL_BANK = 2;

	private static final int JOINT_LOGOUT_TYPE_INVALID = 0;

	public static final String BROADCAST_FOR_JOINT_LOGOUT = "com.solvetec.froadsqbk.base.libs.modules.jointlogin.BROADCAST_FOR_JOINT_LOGOUT";

	public static final String BROADCAST_FOR_JOINT_LOGOUT_TYPE = "com.solvetec.froadsqbk.base.libs.modules.jointlogin.BROADCAST_FOR_JOINT_LOGOUT_TYPE";

	public static final String BROADCAST_JSON_PARAM_FOR_JOINT_LOGOUT = "com.solvetec.froadsqbk.base.libs.modules.jointlogin.BROADCAST_JSON_PARAM_FOR_JOINT_LOGOUT";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BROADCAST_FOR_JOINT_LOGOUT.equals(action)) {
			// When the type extra is absent it reads as 0, which matches neither branch, so the
			// broadcast is dropped; any other unknown value is dropped the same way.
			int logoutFromType = intent.getIntExtra(BROADCAST_FOR_JOINT_LOGOUT_TYPE, JOINT_LOGOUT_TYPE_INVALID);
			// May be null if the sender attached no JSON parameter; the hooks receive it
			// unchanged.
			String param = intent.getStringExtra(BROADCAST_JSON_PARAM_FOR_JOINT_LOGOUT);
			
			if(JOINT_LOGOUT_TYPE_FROM_APP == logoutFromType) {
				processAppBankLogout(param);
			}else if(JOINT_LOGOUT_TYPE_FROM_SOCIAL_BANK == logoutFromType) {
				processSocialBankLogout(param);
			}
		}
	}
	
	/**
	 * 处理来自社区银行的联合注销事件
	 * @param param 广播携带的参数
	 */
	protected abstract void processSocialBankLogout(String param);
	
	/**
	 * 处理来自APP的注销事件
	 * @param param 广播携带的参数
	 */
	protected void processAppBankLogout(String param) {};
}
