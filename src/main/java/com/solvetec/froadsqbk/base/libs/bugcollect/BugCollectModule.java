/*
 * Picks at most one crash or analytics backend when the app starts, reading keys from the
 * SocialBank settings. A Bugly key wins, otherwise an Umeng key, otherwise a local crash handler
 * if exception saving is on. The choice is kept in two flags that later module events read, so
 * onAppStart must run before any event has an effect. Event types 11 and 12 pass activity resume
 * and pause to Umeng, 10 calls Umeng's process-kill hook, and 6 starts Bugly crash reporting. Each
 * of these does nothing for a backend that was not chosen.
 */
package com.solvetec.froadsqbk.base.libs.bugcollect;

import android.app.Application;
import android.content.Context;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * bug collect module
 */
public class BugCollectModule implements ModuleManager {
	private static final String TAG = "a";

	//单例
	private static BugCollectModule INSTANCE;

	private BugCollectModule(){
	}

	/**
	 * Creates the single instance on the first call; the null check is repeated inside the class
	 * lock so that two threads arriving together build it only once.
	 */
	public static BugCollectModule getInstance(){
		if(INSTANCE == null){
			synchronized(BugCollectModule.class){
				if(INSTANCE == null){
					INSTANCE = new BugCollectModule();
				}
			}
		}
		return INSTANCE;
	}

	//flags
	private boolean umengEnabled = false;
	/**
	 * Set only in onAppStart and never cleared; the else-if chain there means at most one of the
	 * two flags becomes true.
	 */
	private boolean buglyEnabled = false;

	//kill umeng process
	private void killUmengProcess(){
		if (umengEnabled){
			UmengHelper.killUmengProcess(SQApplication.getAppContext());
		}
	}

	//start bugly
	private void startBuglyCrashReport() {
		if (buglyEnabled) {
			BuglyHelper.startCrashReport();
		}
	}

	@Override
	public String getModuleKey() {
		return "com.solvetec.froadsqbk.base.libs.modules.BugCollectModuleManager";
	}

	@Override
	public void onAppStart() {
		//获取全局 application
		Application app = SQApplication.getRealApplication();
		//获取配置
		SocialBank setting = SQApplication.getApp().getSocialBank();
		// The order gives Bugly priority: with both keys configured, only Bugly is set up, and
		// later Umeng resume, pause and kill calls are skipped.
		if (!StringUtils.isBlank(setting.getBuglyKey())) {
			SQLog.d(TAG, "enable bugly");
			buglyEnabled = true;
			BuglyHelper.initBugly(app, setting.getBuglyKey());

		} else if (!StringUtils.isBlank(setting.getUmengKey())) {
			SQLog.d(TAG, "enable umeng");
			umengEnabled = true;
			UmengHelper.initUmeng(app, setting.getUmengKey());

		} else if(setting.getSaveException()){
			//log handler
			SQLog.d(TAG, "enable sqbank bughandler");
			CrashCatchHelper.registerCrashHandler(app);
		}
	}

	@Override
	public void onAppStartAsync() {
	}

	@Override
	public void onModuleEvent(ModuleEvent2 event) {
		if(event instanceof ModuleEvent){
			ModuleEvent typeEvent = (ModuleEvent)event;
			// The reference may be null or already cleared, so each branch checks both before
			// handing the Context to Umeng.
			WeakReference<Object> typeContext = typeEvent.getContextReference();

			// 11: activity onresume
			if(typeEvent.getEventType() == 11){
				SQLog.d(TAG, "receive broadcast event:activity onresume");
				if (umengEnabled && typeContext != null){
					Context realContext = (Context)typeContext.get();
					if(null != realContext){
						UmengHelper.onResumeUmeng(realContext);
					}
				}

			// 12: activity onpause
			} else if(typeEvent.getEventType() == 12){
				SQLog.d(TAG, "receive broadcast event:activity onpause");
				if(umengEnabled && typeContext != null){
					Context realContext = (Context)typeContext.get();
					if(null != realContext){
						UmengHelper.onPauseUmeng(realContext);
					}
				}

			} else if(typeEvent.getEventType() == 10){
				killUmengProcess();
			} else if (typeEvent.getEventType() == 6) {
				startBuglyCrashReport();
			}
		}
	}

	@Override
	public void onModuleUpgrade(String oldVersion, String newVersion) {
	}
}
