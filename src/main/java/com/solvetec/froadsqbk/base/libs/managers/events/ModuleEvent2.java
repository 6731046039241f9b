/*
 * Base event that holds the list of module class names an event is aimed at; subclasses pass a
 * one-element list built from ModuleClassNames, and the no-argument constructor leaves the list
 * null.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import java.io.Serializable;
import java.util.List;

/**
 * 模块事件基类
 */
public class ModuleEvent2 implements Serializable {
    /**
     * A fixed serial version keeps serialized events readable for as long as the field layout
     * stays the same.
     */
    private static final long serialVersionUID = 42L;

	private List<String> targetModules;
	
	public ModuleEvent2() {
	}
	
	public ModuleEvent2(List<String> targetModules) {
		this.targetModules = targetModules;
	}
	
	public List<String> getTargetModules() {
		return targetModules;
	}
}
