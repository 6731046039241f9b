/*
 * Turns Android activity lifecycle callbacks into module events and app-wide foreground and
 * background notices. One instance registers itself with the Application when it is built.
 * Created, paused and resumed activities are wrapped in ModuleEvent objects with codes 13, 12 and
 * 11 and passed to ModulesManager. After a resume, listeners are told the app is in the foreground
 * when the app's process name is non-empty and the app is at the top of its task. After a stop
 * where that test fails, a background notice is posted to the main-thread handler for one second
 * later, and run delivers it.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.android.utils.SystemUtil;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.zxing.utils.SysUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于追踪应用程序前后台切换的管理类
 */
@TargetApi(14)
public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks, Runnable {
	private static final String TAG = ActivityForegroundTracker.class.getSimpleName();
	
	/**
	 * Lazily created singleton; only the Application passed to the first getInstance call gets
	 * registered.
	 */
	private static ActivityForegroundTracker instance;
	
	/**
	 * Listeners are notified in the order they were added; adding the same listener twice makes it
	 * hear each notice twice.
	 */
	private final List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();
    /**
     * Bound to the main looper, so the delayed background notice and any posted task run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * True only until the first onActivityCreated call, so the first created activity's event
     * carries true and every later one carries false.
     */
    private boolean isFirstLaunch = true;
	
	/**
	 * Registration happens here, so building the instance is what starts lifecycle callbacks
	 * arriving.
	 */
	private ActivityForegroundTracker(Application app) {
		app.registerActivityLifecycleCallbacks(this);
	}
	
	/**
	 * Once the instance exists, later calls return it and ignore their app argument.
	 */
	public static ActivityForegroundTracker getInstance(Application app) {
		if(instance == null) {
			synchronized (ActivityForegroundTracker.class) {
				if(instance == null) {
					instance = new ActivityForegroundTracker(app);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Notify to the backgrounded listeners
	 */
	private void notifyBackground() {
        for (ForegroundListener listener : listeners) {
            // Each call is wrapped on its own, so one throwing listener does not stop the others
            // from hearing the notice.
            try {
                listener.onBecameBackground();
            } catch (Exception exc) {
                SQLog.d(TAG, "Listener threw exception!" + exc.getMessage());
            }
        }
    }
	
	/**
	 * Notify to the foregrounded listeners
	 */
	private void notifyForeground() {
        for (ForegroundListener listener : listeners) {
            try {
                listener.onBecameForeground();
            } catch (Exception exc) {
                SQLog.d(TAG, "Listener threw exception!" + exc.getMessage());
            }
        }
    }
	
	/**
	 * 添加通知消息的监听器
	 * @param listener
	 */
	public void addListener(ForegroundListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * 移除通知消息的监听器
	 * @param listener
	 */
	public void removeListener(ForegroundListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * 投递到主线程执行
	 * 
	 * @param task
	 */
	public void postToMainThread(Runnable task) {
		handler.post(task);
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   		// The activity is held weakly so the event does not keep a finished activity alive.
   		ModuleEvent event = new ModuleEvent(13, isFirstLaunch, new WeakReference<Object>(activity));
		ModulesManager.getInstance().handleModuleEvent(event);
		// Cleared only after the event is sent, so the handler sees true for the very first
		// activity.
		isFirstLaunch = false;
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		SQLog.d(TAG, "onActivityPaused>>>activity:" + activity.getClass().getSimpleName());
		ModuleEvent event = new ModuleEvent(12, null, new WeakReference<Object>(activity));
		ModulesManager.getInstance().handleModuleEvent(event);
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		SQLog.d(TAG, "onActivityResumed>>>activity:" + activity.getClass().getSimpleName());
		ModuleEvent event = new ModuleEvent(11, null, new WeakReference<Object>(activity));
		ModulesManager.getInstance().handleModuleEvent(event);

		// A null or empty process name means foreground is not reported for this resume.
		String packageName = SysUtil.getAppProcessName(activity);
		if (!StringUtil.isNullOrEmpty(packageName) && SystemUtil.appIsAtTaskTop(activity, packageName)) {
			SQLog.d(TAG, "Application went to foreground");
			notifyForeground();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		SQLog.d(TAG, "onActivityStarted");
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		SQLog.d(TAG, "onActivityStopped");

		String packageName = SysUtil.getAppProcessName(activity);
		// Inverse of the foreground test in onActivityResumed: either the process name is missing
		// or the app is not at the top of its task.
		if (StringUtil.isNullOrEmpty(packageName) || !SystemUtil.appIsAtTaskTop(activity, packageName)) {
			SQLog.d(TAG, "Application went to background");
			// Dropping any pending post first makes several stops within one second collapse into
			// one background notice, fired one second after the last stop.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
		}
	}

	/**
	 * Runs on the main thread one second after a qualifying stop and reports background to every
	 * listener.
	 */
	@Override
	public void run() {
		notifyBackground();
	}

	/**
	 * 监听程序前后台状态的监听器
	 */
	public interface ForegroundListener {
	    void onBecameForeground();
	    void onBecameBackground();
	}
}
