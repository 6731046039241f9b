package com.solvetec.froadsqbk.base.libs.utils;

import com.solvetec.froadsqbk.base.libs.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screens (BaseActivity), in the order they were created; the resumed one is current.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<BaseActivity> activities = new ArrayList<>();
    private BaseActivity current;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(BaseActivity activity) {
        if (activity != null && !activities.contains(activity)) activities.add(activity);
    }

    public synchronized void removeActivity(BaseActivity activity) {
        activities.remove(activity);
        if (current == activity) current = null;
    }

    public synchronized void onActivityResumed(BaseActivity activity) {
        current = activity;
    }

    public synchronized void onActivityPaused(BaseActivity activity) {
        if (current == activity) current = null;
    }

    /** The resumed activity, or null when none of the SDK's is in front. */
    public synchronized BaseActivity getCurrentActivity() {
        return current;
    }

    /** The last created activity still open. */
    public synchronized BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAllActivities() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
        current = null;
    }
}
