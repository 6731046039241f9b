/*
 * Module that shows the environment overlay when an event of type 2 or 3 arrives while the main
 * multi-content activity is current, and removes it on type 1. It holds at most one overlay, and
 * drops it after hide so the next show starts from a fresh window.
 */
package com.solvetec.froadsqbk.base.libs.modules.config;

import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

public class ServerConfigModule implements ModuleManager {
	private EnvironmentConfigWindow configOverlay;
	
	@Override
	public void onAppStart() {
		
	}

	@Override
	public void onAppStartAsync() {
	
	}

	@Override
	public void onModuleUpgrade(String oldVersion, String newVersion) {
		
	}
	
	@Override
	public String getModuleKey() {
		return "com.solvetec.froadsqbk.base.libs.modules.beta.ServerConfigManager";
	}

	@Override
	public void onModuleEvent(ModuleEvent2 event) {
		// Only ModuleEvent instances are handled; other ModuleEvent2 events are ignored.
		if(event instanceof ModuleEvent) {
			handleEvent((ModuleEvent) event);
		}
	}
	
	private void handleEvent(ModuleEvent event) {
		int type = event.getType();
		switch (type) {
			case 2:
			case 3:
				BaseActivity act = UIHandlerManger.getInstance().getCurrentUI();
				if(act instanceof SqMainMultiContentActivity) {
					// The instance is created lazily and reused. show itself refuses a second add
					// for the same WindowManager.
					if(configOverlay == null) {
						configOverlay = new EnvironmentConfigWindow();
					}
					configOverlay.show(act);
				}
				break;
			case 1:
				if(configOverlay != null) {
					configOverlay.hide();
					configOverlay = null;
				}
				break;
		}
	}
	
}
