/*
 * Lazily created singleton that keeps two ordered lists of activities, one for created and one for
 * resumed, and answers which activity is on top. currentActivity falls back to the activity last
 * passed to addResumedActivity when none is resumed, while currentActivityNotBackground returns
 * null in that case. finishActivity finishes the created activities of one exact class.
 */
package com.solvetec.eid.manager;

import android.app.Activity;

import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.LinkedList;

/**
 * <br/>进行Activity的存取和管理，可查询栈中的任何一个activity
 */
public class SDKActivityManager {

    private static final String TAG = "SDKActivityManager";

    /**
     * volatile lets the double-checked locking in getAppManager publish a fully built instance.
     */
    private static volatile SDKActivityManager instance;

    /**
     * The lists are static but created in the private constructor, so they exist only after
     * getAppManager has been called; each add skips an activity already present.
     */
    private static LinkedList<Activity> createdActivities;

    private static LinkedList<Activity> resumedActivities;

    private SDKActivityManager() {
        createdActivities = new LinkedList<>();
        resumedActivities = new LinkedList<>();
    }

    public static SDKActivityManager getAppManager() {
        if (instance == null) {
            synchronized (SDKActivityManager.class) {
                if (instance == null) {
                    instance = new SDKActivityManager();
                }
            }
        }
        return instance;
    }


    public void addCreatedActivity(Activity activity) {
        TMKeyLog.d(TAG, "addCreatedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        if (!createdActivities.contains(activity)) {
            createdActivities.add(activity);
        }
    }

    public void removeCreatedActivity(Activity activity) {
        TMKeyLog.d(TAG, "removeCreatedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        if (createdActivities.contains(activity)) {
            createdActivities.remove(activity);
        }
    }

    public void addResumedActivity(Activity activity) {
        TMKeyLog.d(TAG, "addResumedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        // mLastActivity is updated on every resume, even for a duplicate, and
        // removeResumedActivity does not clear it, so it outlives the resumed list.
        this.mLastActivity = activity;
        if (!resumedActivities.contains(activity)) {
            resumedActivities.add(activity);
        }
    }

    public void removeResumedActivity(Activity activity) {
        TMKeyLog.d(TAG, "removeResumedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        if (resumedActivities.contains(activity)) {
            resumedActivities.remove(activity);
        }
    }

    private Activity mLastActivity;

    /**
     * @return currentActivity
     */
    public Activity currentActivity() {
        Activity activity;
        // mLastActivity is null until addResumedActivity has run once, so this can return null.
        if (resumedActivities.isEmpty()) {
            TMKeyLog.d(TAG, "currentActivity>>>Empty");

            //没有处于前台的界面时，返回上一次的Activity
            activity = mLastActivity;
        } else {
            TMKeyLog.d(TAG, "currentActivity>>>not Empty");

            // This is the most recently added entry, not always the most recently resumed one: an
            // activity already in the list keeps its old position.
            activity = resumedActivities.getLast();
        }
        return activity;
    }


    public Activity currentActivityNotBackground() {
        Activity currentActivity = null;
        if (resumedActivities.isEmpty()) {
            TMKeyLog.d(TAG, "currentActivity>>>Empty");


        } else {
            TMKeyLog.d(TAG, "currentActivity>>>not Empty");

            currentActivity = resumedActivities.getLast();
        }
        return currentActivity;
    }


    /**
     * 结束指定的Activity
     *
     * @param cls activity classname
     */
    public void finishActivity(Class<? extends Activity> cls) {
        for (int i = 0; i < createdActivities.size(); i++) {
            Activity activity = createdActivities.get(i);
            // Matches the exact runtime class, so subclasses of cls are not finished; finished
            // activities stay in the list until removeCreatedActivity is called.
            if (activity != null && activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

}
