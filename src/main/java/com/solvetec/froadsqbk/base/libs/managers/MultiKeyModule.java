/*
 * Module base whose subclasses report several keys through getModuleKeys rather than one.
 */
package com.solvetec.froadsqbk.base.libs.managers;

/**
 * 有多个Key的Module管理器基类
 */
public abstract class MultiKeyModule extends BaseModule {
	public abstract String[] getModuleKeys();
}
