package com.solvetec.froadsqbk.base.libs.utils;

import android.app.Activity;
import android.content.Context;

import com.solvetec.froadsqbk.base.libs.ActivityTracker;

/**
 * Whether an activity (the given one, or else the tracked current one) can still show UI.
 */
public class ActivityStateUtil {

    public static boolean isActivityValid(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityTracker.getInstance().getCurrentActivity();
        return !ActivityTracker.isActivityInvalid(activity);
    }

    /** Whether an activity of the app is in front. */
    public static boolean isActive(Context context) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) activity = ActivityTracker.getInstance().getCurrentActivity();
        return !ActivityTracker.isActivityInvalid(activity);
    }
}
