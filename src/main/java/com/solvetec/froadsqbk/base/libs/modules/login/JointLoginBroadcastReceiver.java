/*
 * Base receiver for joint login broadcasts: it accepts only the BROADCAST_FOR_JOINT_LOGIN action,
 * reads an integer source type and a JSON string parameter, and routes the parameter to the app or
 * social bank login hook. Only the social bank hook is abstract; the app hook is an empty default.
 */
package com.solvetec.froadsqbk.base.libs.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JointLoginBroadcastReceiver extends BroadcastReceiver {

	public static final int JOINT_LOGIN_TYPE_FROM_APP = 1;
	
	public static final int JOINT_LOGIN_TYPE_FROM_SOCIAL_BANK = 2;
	
	private static final int JOINT_LOGIN_TYPE_INVALID = 0;

	public static final String BROADCAST_FOR_JOINT_LOGIN = "com.solvetec.froadsqbk.base.libs.modules.jointlogin.BROADCAST_FOR_JOINT_LOGIN";
	
	public static final String BROADCAST_FOR_JOINT_LOGIN_TYPE = "com.solvetec.froadsqbk.base.libs.modules.jointlogin.BROADCAST_FOR_JOINT_LOGIN_TYPE";
	
	public static final String BROADCAST_JSON_PARAM_FOR_JOINT_LOGIN = "com.solvetec.froadsqbk.base.libs.modules.jointlogin.BROADCAST_JSON_PARAM_FOR_JOINT_LOGIN";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BROADCAST_FOR_JOINT_LOGIN.equals(action)) {
			// A missing type extra defaults to the private invalid value 0, so such broadcasts
			// reach neither hook.
			int loginFromType = intent.getIntExtra(BROADCAST_FOR_JOINT_LOGIN_TYPE, JOINT_LOGIN_TYPE_INVALID);
			
			// Null when the extra is missing; it is forwarded as is.
			String param = intent.getStringExtra(BROADCAST_JSON_PARAM_FOR_JOINT_LOGIN);
			
			if(JOINT_LOGIN_TYPE_FROM_APP == loginFromType) {
				processAppBankLogin(param);
			}else if(JOINT_LOGIN_TYPE_FROM_SOCIAL_BANK == loginFromType) {
				processSocialBankLogin(param);
			}
		}
	}
	
	/**
	 * 处理来自社区银行的联合登陆事件
	 * @param param 广播携带的参数
	 */
	protected abstract void processSocialBankLogin(String param);
	
	/**
	 * 处理来自APP的登陆事件
	 * @param param 广播携带的参数
	 */
	protected void processAppBankLogin(String param) {};
}
