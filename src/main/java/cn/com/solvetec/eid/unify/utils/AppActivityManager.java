/*
 * Lazily created singleton that tracks activities in two static lists. One holds created
 * activities that have not been removed yet, limited to EidBaseActivity subclasses; the other
 * holds resumed ones of any Activity type. currentActivity reads the newest resumed entry and
 * falls back to the last resumed activity. clearActivityToMainActivity finishes every created one.
 */
package cn.com.solvetec.eid.unify.utils;

import android.app.Activity;

import cn.com.solvetec.eid.unify.activity.EidBaseActivity;

import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.LinkedList;

public class AppActivityManager {

    private static final String TAG = "AppActivityManager";

    /**
     * volatile makes the double-checked locking in getAppManager publish a fully built instance.
     */
    private static volatile AppActivityManager instance;

    /**
     * Static, but filled in only by the private constructor, so use both lists through
     * getAppManager().
     */
    private static LinkedList<EidBaseActivity> createdActivities;

    private static LinkedList<android.app.Activity> resumedActivities;

    private AppActivityManager(){
        createdActivities = new LinkedList<>();
        resumedActivities = new LinkedList<>();
    }

    public static AppActivityManager getAppManager(){
        if(instance == null){
            synchronized (AppActivityManager.class){
                if(instance == null){
                    instance = new AppActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stays set after its activity leaves the resumed list, so currentActivity can still return
     * it.
     */
    private android.app.Activity mLastActivity;//上一个显示过的Activity
    /**
     * activity 创建时用此方法添加
     *
     * @param activity 加入created Activities{@literal LinkedList}
     */
    public void addCreatedActivity(final EidBaseActivity activity) {
        TMKeyLog.d(TAG, "addCreatedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        if (!createdActivities.contains(activity)) {
            createdActivities.add(activity);
        }
    }

    /**
     * activity 可见时用此方法添加
     *
     * @param activity 加入resumed Activities{@literal LinkedList} 也更新mLastActivity值
     */
    public void addResumedActivity(final android.app.Activity activity) {
        TMKeyLog.d(TAG, "addResumedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        mLastActivity = activity;
        // The contains check stops duplicates but keeps the original position: with A then B
        // resumed and A never removed, resuming A again leaves [A, B], so currentActivity returns
        // B while mLastActivity is A.
        if (!resumedActivities.contains(activity)) {
            resumedActivities.add(activity);
        }
    }

    /**
     *关闭所有已创建的界面
     */
    public void clearActivityToMainActivity(){
        TMKeyLog.d(TAG, "clearActivityToMainActivity: ");
        for (android.app.Activity activity : createdActivities) {
            // Skips activities already finishing, and the list is then emptied at once rather than
            // through each removeCreatedActivity call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        createdActivities.clear();
    }

    /**
     * @return <null\>|当前可见的Activity，无可见时返回上一个显示过的Activity
     */
    public android.app.Activity currentActivity() {
        // Falls back to the last activity passed to addResumedActivity, which is null if none ever
        // was.
        if (resumedActivities.isEmpty()) {
            TMKeyLog.d(TAG, "currentActivity>>>Empty");
            return mLastActivity;
        }
        TMKeyLog.d(TAG, "currentActivity>>>not Empty");
        return resumedActivities.getLast();
    }

    /**
     * Activity 销毁时用此方法移除
     *
     * @param activity 将要关闭的
     */
    public void removeCreatedActivity(EidBaseActivity activity) {
        TMKeyLog.d(TAG, "removeCreatedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        if (createdActivities.contains(activity)) {
            createdActivities.remove(activity);
        }
    }

    public void removeResumedActivity(android.app.Activity activity){
        TMKeyLog.d(TAG, "removeResumedActivity() called with: activity = [" + activity.getClass().getName() + "]");
        if (resumedActivities.contains(activity)) {
            resumedActivities.remove(activity);
        }
    }


}
