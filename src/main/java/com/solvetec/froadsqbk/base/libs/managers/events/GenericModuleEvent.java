/*
 * An event with no target list; its getTargetModules returns null.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

/**
 * 通用模块事件
 */
public class GenericModuleEvent extends ModuleEvent2 {

	public GenericModuleEvent() {
		super();
	}
}
