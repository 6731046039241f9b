package com.solvetec.froadsqbk.base.libs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own activities, in the order they were created; the resumed one is current.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Activity current;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        if (current == activity) current = null;
    }

    public synchronized void onActivityResumed(Activity activity) {
        current = activity;
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (current == activity) current = null;
    }

    /** The resumed activity, or null when none of the SDK's is in front. */
    public synchronized Activity getCurrentActivity() {
        return current;
    }

    /** The last created activity still open. */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
        current = null;
    }
}
