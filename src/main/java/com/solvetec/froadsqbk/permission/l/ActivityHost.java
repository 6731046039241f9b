/*
 * Adapts an Activity to PermissionHost. The activity itself is the context, and both launch
 * methods go straight to the activity, so results come back to its onActivityResult.
 */
package com.solvetec.froadsqbk.permission.l;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityHost extends PermissionHost {
    private Activity activity;

    public ActivityHost(Activity activity){
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
