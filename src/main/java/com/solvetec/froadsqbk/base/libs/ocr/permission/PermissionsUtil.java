/*
 * Wraps runtime permission requests for six permission groups, each named by a TYPE constant
 * paired with a fixed array of manifest permissions. A public request method passes its pair and a
 * listener to requestPermission. That method picks a fragment or activity from the listener's
 * concrete type and calls onGranted at once when every permission is already held. Otherwise it
 * builds a PermissionHelper request whose rationale, grant and denial callbacks go to the
 * listener. After a permanent denial, showNeverAskDialog can be called with the same type to
 * explain it and offer the app's system settings page.
 */
package com.solvetec.froadsqbk.base.libs.ocr.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.ocr.ReferenceTool;
import com.solvetec.froadsqbk.permission.ActionListener;
import com.solvetec.froadsqbk.permission.PermissionHelper;
import com.solvetec.froadsqbk.permission.PermissionExecutor;
import com.solvetec.froadsqbk.permission.PermissionRequest2;
import com.solvetec.froadsqbk.permission.RationaleListener;
import com.solvetec.froadsqbk.sdk.R;

import java.util.List;
import java.util.MissingFormatArgumentException;

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * Set when a grant callback runs and cleared by the next denial callback, which then reports
     * nothing. It is static, so every request made through this class shares it.
     */
    private static boolean granted;

    /**
     * Type codes handed back to listeners in showRationale and onAlwaysDenied, and passed into
     * showNeverAskDialog to choose the dialog text; each public request method pairs one code with
     * one array below.
     */
    public static final int TYPE_CAMERA_PERMISSION = 1;
    public static final int TYPE_LOCATION_PERMISSIONS = 2;
    public static final int TYPE_STORAGE_PERMISSIONS = 3;
    public static final int TYPE_PHONE_PERMISSIONS = 4;
    public static final int TYPE_READ_CONTACTS_PERMISSIONS = 5;
    public static final int TYPE_RECORD_AUDIO_PERMISSIONS = 6;

    /**
     * Each array is requested as one group, so a single grant or denial result covers all its
     * entries.
     */
    private static final String[] RC_CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    private static final String[] RC_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] RC_STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] RC_PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    private static final String[] RC_READ_CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    private static final String[] RC_RECORD_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Like the other public request methods, this only forwards a fixed type and array. Nothing is
     * requested unless the listener is a fragment or activity listener.
     */
    public static void requestAudioPermission(PermissionListener l) {
        requestPermission(PermissionsUtil.TYPE_RECORD_AUDIO_PERMISSIONS, RC_RECORD_AUDIO_PERMISSIONS, l);
    }

    public static void requestContactPermission(PermissionListener l) {
        requestPermission(PermissionsUtil.TYPE_READ_CONTACTS_PERMISSIONS, RC_READ_CONTACTS_PERMISSIONS, l);
    }

    public static void requestExternalStoragePermission(PermissionListener l) {
        requestPermission(PermissionsUtil.TYPE_STORAGE_PERMISSIONS, RC_STORAGE_PERMISSIONS, l);
    }

    public static void requestLocatePermission(PermissionListener l) {
        requestPermission(PermissionsUtil.TYPE_LOCATION_PERMISSIONS, RC_LOCATION_PERMISSIONS, l);
    }

    /**
     * 请求对应权限
     *
     * @param type        权限所属类型
     * @param permissions 真正的权限配置
     * @param listener    权限回调
     */
    private static void requestPermission(final int type, String[] permissions, @NonNull final PermissionListener listener) {

        SQLog.d(TAG, "requestPermission() called with: type = [" + type + "], permissions = [" + permissions + "], listener = [" + listener + "]");
        PermissionRequest2 options;
        final Context permissionContext; //保存请求时的context
        // The listener's concrete type supplies the host: a fragment listener requests through the
        // fragment and checks grants against its activity, and an activity listener uses the
        // activity for both. Any other listener leaves options null, so the method returns without
        // requesting anything or calling back.
        if (listener instanceof DefaultFragmentPermissionListener) {
            Fragment fragment = ((DefaultFragmentPermissionListener) listener).getFragment();
            options = PermissionHelper.with(fragment);
            // getActivity() can return null here; the check loop below then goes straight on to a
            // full request.
            permissionContext = fragment.getActivity();

        } else if (listener instanceof DefaultActivityPermissionListener) {
            Activity activity = ((DefaultActivityPermissionListener) listener).getActivity();
            options = PermissionHelper.with(activity);
            permissionContext = activity;
        } else {
            options = null;
            permissionContext = null;
        }
        if (options != null) {
            SQLog.d(TAG, "requestPermission: options.permission");

            //如果每一个权限均已经授予过，则或已直接调用onGranted而不是再次请求
            for (int i = 0; ; i++) {
                // Breaks out to a real request when there is no context, when the index passes the
                // end, or as soon as one permission is not granted. Only on reaching the last
                // entry with all granted does it call onGranted and return. Example: the two-entry
                // location array with both held passes i=0, then i=1 equals length-1, so onGranted
                // fires with no dialog. An empty array breaks at i=0 and is still requested.
                if ((permissionContext == null || i >= permissions.length ||
                        permissionContext.checkPermission(permissions[i],
                                android.os.Process.myPid(), android.os.Process.myUid())
                                != PackageManager.PERMISSION_GRANTED)) {

                    break;
                } else if (i == permissions.length - 1) {

                    listener.onGranted();
                    return;
                }
            }

            // The whole array is requested together; start() launches the request and
            // PermissionHelper decides when each callback runs.
            options.permission(
                    permissions)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, PermissionExecutor executor) {
                            // Adds the stored type so the listener knows which group the rationale
                            // is for; the executor is passed through unchanged for the listener to
                            // act on.
                            listener.showRationale(context, type, permissions, executor);

                        }
                    }).onGranted(new ActionListener() {
                @Override
                public void onAction(List<String> permissions) {
                    SQLog.d(TAG, "onAction: onGranted");
                    // Set before onGranted so that a denial callback arriving after this grant is
                    // absorbed instead of reported.
                    granted = true;
                    listener.onGranted();
                }

            }).onDenied(new ActionListener() {

                @Override
                public void onAction(@NonNull List<String> permissions) {

                    // A denial after a grant only resets the flag. Otherwise, when there is a host
                    // context, permissions the helper finds permanently denied lead to
                    // onAlwaysDenied with the type, which can be handed to showNeverAskDialog.
                    // Other denials lead to onDenied, and with no context nothing is reported.
                    if (granted) {
                        granted = false;
                    } else if (permissionContext != null) {
                        if (PermissionHelper.hasAlwaysDeniedPermission(permissionContext, permissions)) {
                            SQLog.d(TAG, "onAction: onAlwaysDenied ");
                            listener.onAlwaysDenied(
                                    type);
                        } else {
                            SQLog.d(TAG, "onAction: onDenied ");
                            listener.onDenied();
                        }
                    }
                }
            })
                    .start();
        }
    }

    public static void requestPhonePermission(PermissionListener l) {
        requestPermission(PermissionsUtil.TYPE_PHONE_PERMISSIONS, RC_PHONE_PERMISSIONS, l);
    }

    public static void requestQRScanPermission(PermissionListener l) {
        requestPermission(PermissionsUtil.TYPE_CAMERA_PERMISSION, RC_CAMERA_PERMISSION, l);
    }

    /**
     * Each message is a denial text and a tip joined by a blank line. An unknown type leaves title
     * and message empty, but the dialog is still shown; a null context shows nothing.
     */
    public static void showNeverAskDialog(int type, final Context context) {
        if (context != null) {
            String message = "";
            String title = "";
            switch (type) {
                case TYPE_CAMERA_PERMISSION:

                    message = ReferenceTool.getString(R.string.sqsdk_base_camera_permission_denied_dialog_msg)+"\n\n"+ReferenceTool.getString(R.string.sqsdk_common_camera_permission_tip_deny_message);
                    title = ReferenceTool.getString(R.string.sqsdk_base_camera_permission_denied_dialog_title);
                    break;

                case TYPE_LOCATION_PERMISSIONS:

                    message = ReferenceTool.getString(R.string.sqsdk_base_location_permission_denied_dialog_msg)+"\n\n"+ReferenceTool.getString(R.string.sqsdk_common_location_permission_tip_deny_message);
                    title = ReferenceTool.getString(R.string.sqsdk_base_location_permission_denied_dialog_title);
                    break;

                case TYPE_STORAGE_PERMISSIONS:

                    message = ReferenceTool.getString(R.string.sqsdk_base_sd_permission_denied_dialog_msg)+"\n\n"+ReferenceTool.getString(R.string.sqsdk_common_storage_permission_tip_deny_message);
                    title = ReferenceTool.getString(R.string.sqsdk_base_sd_permission_denied_dialog_title);
                    break;

                case TYPE_PHONE_PERMISSIONS:

                    message = ReferenceTool.getString(R.string.sqsdk_base_callphone_permission_denied_dialog_title)+"\n\n"+ReferenceTool.getString(R.string.sqsdk_common_phone_permission_tip_deny_message);
                    title = ReferenceTool.getString(R.string.sqsdk_base_callphone_permission_denied_dialog_msg);
                    break;

                case TYPE_READ_CONTACTS_PERMISSIONS:

                    message = ReferenceTool.getString(R.string.sqsdk_base_contact_permission_denied_dialog_title)+"\n\n"+ReferenceTool.getString(R.string.sqsdk_common_read_contacts_permission_tip_deny_message);
                    title = ReferenceTool.getString(R.string.sqsdk_base_contact_permission_denied_dialog_msg);
                    break;

                case TYPE_RECORD_AUDIO_PERMISSIONS:

                    message = ReferenceTool.getString(R.string.sqsdk_base_audio_permission_denied_msg)+"\n\n"+ReferenceTool.getString(R.string.sqsdk_common_record_audio_permission_tip_deny_message);
                    title = ReferenceTool.getString(R.string.sqsdk_base_audio_permission_denied_dialog_title);
                    break;

                default:
                    break;
            }

            try {
                // The message may hold a format specifier that takes the app name. If it needs
                // more arguments, the exception is logged and the unformatted text is kept,
                // because message is only reassigned on success.
                message = String.format(message, SQApplication.getApp().getAppName());
            } catch (MissingFormatArgumentException e) {
                SQLog.e(TAG, "exception", e);
            }

            SQLog.d(TAG, "showNeverAskDialog: " + message);
            // Only the right-button callback leads to system settings; the left one just
            // dismisses.
            final CommonBaseDialog baseDialog = new CommonBaseDialog(context, false, title, message, R.string.sqsdk_base_common_permission_cancel, R.string.sqsdk_common_permission_rationale_settings_button_text);
            baseDialog.setOnDialogBtnListener(new BaseDialog.DialogListener() {

                @Override
                public void onRightComplete(BaseDialog dialog, View v) {
                    baseDialog.dismiss();
                    startInstalledAppDetailsActivity(context);

                }

                @Override
                public void onLeftComplete(BaseDialog dialog, View v) {
                    baseDialog.dismiss();
                }
            });
            baseDialog.show();
        }
    }

    /**
     * Opens the system application-details screen for this package, where the user can change
     * permissions. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep that screen off the back stack and out of recents once the user
     * leaves it.
     */
    static void startInstalledAppDetailsActivity(final Context context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.addCategory("android.intent.category.DEFAULT");
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }
}
