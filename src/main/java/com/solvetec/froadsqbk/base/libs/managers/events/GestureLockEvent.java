/*
 * Aimed only at the gesture lock manager, it carries a Runnable the receiver reads through
 * getCallback; this class never runs it.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * 手势密码事件
 */
public class GestureLockEvent extends ModuleEvent2 {
	private Runnable callback;
	
	public GestureLockEvent(Runnable callback) {
		super(Arrays.asList(ModuleClassNames.GESTURE_LOCK_MANAGER));
		this.callback = callback;
	}

	public Runnable getCallback() {
		return callback;
	}
}
