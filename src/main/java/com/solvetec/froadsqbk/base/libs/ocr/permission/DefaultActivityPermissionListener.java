/*
 * Wraps an activity as a permission listener. The grant and deny callbacks do nothing. An
 * always-denied result passes the request code to PermissionsUtil's never-ask dialog, and only
 * when the activity is non-null. The rationale is delegated to a fragment listener.
 */
package com.solvetec.froadsqbk.base.libs.ocr.permission;

import android.app.Activity;
import android.content.Context;

import com.solvetec.froadsqbk.permission.PermissionExecutor;

import java.util.List;

/**
 * Activity version of {@link DefaultFragmentPermissionListener}: the same never-ask and rationale
 * dialogs, shown over the activity.
 */
public class DefaultActivityPermissionListener implements PermissionListener {

    private Activity mActivity;

    public DefaultActivityPermissionListener(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onAlwaysDenied(int what) {
        if (mActivity != null) {
            PermissionsUtil.showNeverAskDialog(what, mActivity);
        }
    }

    @Override
    public void showRationale(Context context, int what, List<String> permissions, PermissionExecutor executor) {
        // The fragment listener is built with null and receives only the context passed in here.
        // The rationale dialog therefore depends on that context, not on mActivity.
        new DefaultFragmentPermissionListener(null).showRationale(context, what, permissions, executor);
    }
}
