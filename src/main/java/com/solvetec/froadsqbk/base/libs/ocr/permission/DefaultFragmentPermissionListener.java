/*
 * Handles permission results for a Fragment. A grant or a plain denial does nothing. A permanent
 * denial shows the never-ask dialog on the fragment's activity. A rationale request shows a
 * two-button dialog whose buttons cancel or continue the pending request through the supplied
 * PermissionExecutor. The integer what picks which permission's texts are shown.
 */
package com.solvetec.froadsqbk.base.libs.ocr.permission;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvetec.froadsqbk.permission.PermissionExecutor;
import com.solvetec.froadsqbk.sdk.R;

import java.util.List;

public class DefaultFragmentPermissionListener implements PermissionListener {

    /**
     * May be null; onAlwaysDenied checks for that before use.
     */
    private Fragment mFragment;

    public DefaultFragmentPermissionListener(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onAlwaysDenied(int what) {
        // With no fragment nothing is shown; the result of getActivity() is passed on as it is.
        if (mFragment != null) {
            PermissionsUtil.showNeverAskDialog(what, mFragment.getActivity());
        }
    }

    @Override
    public void showRationale(final Context context,
                              int what,
                              List<String> permissions,
                              final PermissionExecutor executor) {
        // Generic denied-dialog strings kept when what is outside 1 to 6; for example, what = 9
        // falls to default and keeps these ids.
        int contentId = R.string.sqsdk_base_default_permission_denied_dialog_title;
        int titleId = R.string.sqsdk_base_default_permission_denied_dialog_msg;
        // The resource names tie the codes to permissions: 1 camera, 2 location, 3 storage, 4
        // phone call, 5 contacts, 6 audio.
        switch (what) {
            case 1:
                contentId = R.string.sqsdk_base_permission_rationale_camera_message;
                titleId = R.string.sqsdk_base_permission_rationale_camera_title;
                break;
            case 2:
                contentId = R.string.sqsdk_base_permission_rationale_location_message;
                titleId = R.string.sqsdk_base_permission_rationale_location_title;
                break;
            case 3:
                contentId = R.string.sqsdk_base_permission_rationale_sd_message;
                titleId = R.string.sqsdk_base_permission_rationale_sd_title;
                break;
            case 4:
                contentId = R.string.sqsdk_base_permission_rationale_callphone_title;
                titleId = R.string.sqsdk_base_permission_rationale_callphone_message;
                break;
            case 5:
                contentId = R.string.sqsdk_base_contact_permission_denied_dialog_title;
                titleId = R.string.sqsdk_base_contact_permission_denied_dialog_msg;
                break;
            case 6:
                contentId = R.string.sqsdk_base_permission_rationale_audio_message;
                titleId = R.string.sqsdk_base_permission_rationale_audio_title;
                break;
            default:
                break;
        }

        // Both ids are resolved with the caller's context: content takes the string for titleId
        // and title takes the string for contentId.
        String content = context.getString(titleId);
        String title = context.getString(contentId);

        // The dialog is built with false as its second argument and the common cancel and OK label
        // ids.
        final CommonBaseDialog baseDialog = new CommonBaseDialog(context, false, content, title, R.string.sqsdk_base_common_permission_cancel,
                R.string.sqsdk_base_btn_ok);
        baseDialog.setOnDialogBtnListener(new BaseDialog.DialogListener() {
            @Override
            public void onLeftComplete(BaseDialog dialog, View leftBtn) {
                // Dismissing first closes the dialog before the executor runs; this button cancels
                // the pending request.
                baseDialog.dismiss();
                executor.cancel();
            }

            @Override
            public void onRightComplete(BaseDialog dialog, View rightBtn) {
                // This button tells the executor to go on with the request.
                baseDialog.dismiss();
                executor.execute();
            }
        });
        baseDialog.show();
    }


}
