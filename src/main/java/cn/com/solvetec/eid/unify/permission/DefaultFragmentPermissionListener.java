/*
 * Fragment counterpart of the Activity listener: every denial hides the loading dialog, a
 * permanent denial also shows the go-to-settings dialog on the fragment's host Activity, and a
 * grant does nothing.
 */
package cn.com.solvetec.eid.unify.permission;

import android.support.v4.app.Fragment;

import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

public class DefaultFragmentPermissionListener implements PermissionListener {
    private Fragment mFragment;

    public DefaultFragmentPermissionListener(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void onAlwaysDenied() {
        DialogFragUtil.hideLoadingDialog();
        if (null != mFragment) {
            // A detached fragment yields a null Activity, and showNeverAskDialog then returns
            // without showing anything.
            PermissionsUtil.showNeverAskDialog(mFragment.getActivity());
        }
    }

    @Override
    public void onAlwaysDenied(int permissionType) {
        DialogFragUtil.hideLoadingDialog();
        if (null != mFragment) {
            PermissionsUtil.showNeverAskDialog(permissionType, mFragment.getActivity());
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
