/*
 * Gives each module manager subclass the application context from SQApplication, while the
 * ModuleManager methods are left for subclasses to supply.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.SQApplication;

/**
 * 模块管理器基类
 */
public abstract class BaseModule implements ModuleManager {
	
	/**
	 * 获取上下文
	 * @return
	 */
	public Context getContext() {
		return SQApplication.getAppContext();
	}
}
