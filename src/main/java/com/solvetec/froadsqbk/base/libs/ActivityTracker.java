/*
 * Keeps an app-wide record of the activities that are alive and of the one most recently resumed.
 * It gets this from the application's activity lifecycle callbacks, so it sees events only after
 * it is registered for them. An activity is added to the list when created and removed when
 * destroyed. Resuming an activity makes it current, and destroying that activity clears it. One
 * pending ActivityBinder can be held; when an activity whose hashCode equals the binder's code
 * stops, the binder receives that activity and is then dropped, so it fires at most once.
 */
package com.solvetec.froadsqbk.base.libs;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.interf.ActivityBinder;

import java.util.ArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AtyMgr";

    private static ActivityTracker instance = null;

    private ArrayList<Activity> activities = null;
    private Activity currentActivity = null;
    private ActivityBinder activityCallback = null;

    /**
     * Logs the event text followed by the activity's full class name, only while debug logging is
     * on.
     */
    private void logActivityEvent(String event, Activity activity) {
        if (SQLog.isDebug()) {
            SQLog.i(TAG, event + " " + activity.getClass().getName() + " ");
        }
    }

    /**
     * Returns true when the activity is null or unusable. On API 17 and up that means destroyed or
     * finishing; below API 17 isDestroyed does not exist, so only isFinishing is checked.
     */
    public static boolean isActivityInvalid(Activity aty) {
        boolean valid = false;
        if (aty == null) {
            valid = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            valid = aty.isDestroyed() || aty.isFinishing();
        } else {
            valid = aty.isFinishing();
        }
        return valid;
    }

    /**
     * 单例模式
     *
     * @return ActivityTracker单例实例
     */
    public static ActivityTracker getInstance() {
        // Double-checked lock: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private ActivityTracker() {
        this.currentActivity = null;
        this.activityCallback = null;
        this.activities = new ArrayList<Activity>();
    }

    /**
     * Returns the live list itself rather than a copy, so callers see later changes, and any
     * change they make alters the tracker's record.
     */
    public ArrayList<Activity> getActivities() {
        return this.activities;
    }

    /**
     * Only one binder is held at a time, so setting a new one replaces any binder still pending.
     */
    public void setActivityCallback(ActivityBinder callback) {
        this.activityCallback = callback;
    }

    public ActivityBinder getActivityCallback() {
        return this.activityCallback;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivityCreated: ", activity);
        }
        // Kept in creation order and removed in onActivityDestroyed, so the list holds activities
        // that were created and not yet destroyed.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivityDestroyed: ", activity);
        }
        activities.remove(activity);
        // Only the current activity's destruction clears it; destroying a background activity
        // leaves the current one in place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivityPaused: ", activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivityResumed: ", activity);
        }
        // Pausing does not clear this, so the current activity stays set until another activity
        // resumes or this one is destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivitySaveInstanceState: ", activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivityStarted: ", activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (SQLog.isDebug()) {
            logActivityEvent("onActivityStopped: ", activity);
        }

        // Delivers only to the activity whose hashCode matches the binder's code, then drops the
        // binder so later stops do not call it again. Stops of other activities leave it pending.
        if (activityCallback != null && activityCallback.getCode() == activity.hashCode()) {
            activityCallback.bindActivity(activity);
            activityCallback = null;
        }
    }
}
