/*
 * Default permission callbacks bound to an Activity: every denial hides the loading dialog, a
 * permanent denial also shows the go-to-settings dialog on that Activity, and a grant does
 * nothing.
 */
package cn.com.solvetec.eid.unify.permission;

import android.app.Activity;

import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

public class DefaultActivityPermissionListener implements PermissionListener {
    private Activity mActivity;

    public DefaultActivityPermissionListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * PermissionsUtil reads this to choose the Activity it requests permissions from.
     */
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void onAlwaysDenied() {
        DialogFragUtil.hideLoadingDialog();
        if (null != mActivity) {
            PermissionsUtil.showNeverAskDialog(mActivity);
        }
    }

    @Override
    public void onAlwaysDenied(int permissionType) {
        DialogFragUtil.hideLoadingDialog();
        if (null != mActivity) {
            PermissionsUtil.showNeverAskDialog(permissionType, mActivity);
        }
    }

    @Override
    public void onDenied() {
        DialogFragUtil.hideLoadingDialog();
    }

    @Override
    public void onGranted() {
    }
}
