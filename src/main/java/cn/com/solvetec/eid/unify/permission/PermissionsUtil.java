/*
 * Requests groups of Android runtime permissions through AndPermission and routes the result to a
 * PermissionListener. Each public request method pairs a permission array with a TYPE tag.
 * requestPermission takes the AndPermission entry point and a Context from the listener. A grant
 * calls onGranted, and a denial calls either onAlwaysDenied with the tag or onDenied, depending on
 * whether the denied permissions are reported as always denied. The default listeners answer
 * onAlwaysDenied by calling showNeverAskDialog, which picks a message by tag and offers a button
 * that leads into startInstalledAppDetailsActivity.
 */
package cn.com.solvetec.eid.unify.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.solvetec.eid.unify.utils.ReferenceTool;
import cn.com.solvetec.eid.unify.utils.dialog.BaseDialog;
import cn.com.solvetec.eid.unify.utils.dialog.CommonBaseDialog;

import com.fft.permission.Action;
import com.fft.permission.AndPermission;
import com.fft.permission.Options;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;

import java.util.List;

/**
 * 调用申请权限
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";
    // Each array is passed whole to one AndPermission request made by requestPermission.
    private static final String[] RC_CAMERA_PERMISSION = {"android.permission.CAMERA"};

    private static final String[] RC_LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_COARSE_LOCATION",  "android.permission.ACCESS_FINE_LOCATION"};

    private static final String[] RC_STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

    private static final String[] RC_PHONE_PERMISSIONS = {
            "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",};

    private static final String[] RC_READ_CONTACTS_PERMISSIONS = {
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",};

    private static final String[] RC_READ_SMS_PERMISSIONS = {
            "android.permission.READ_SMS",  "android.permission.SEND_SMS",  "android.permission.RECEIVE_SMS",  "android.permission.WRITE_SMS" };

    // Tags carried from a request method through onAlwaysDenied(int) into showNeverAskDialog,
    // where each value from 1 to 7 picks its own deny message and any other value gets the generic
    // one.
    private static final int TYPE_CAMERA_PERMISSION = 1;
    private static final int TYPE_LOCATION_PERMISSIONS = 2;
    private static final int TYPE_STORAGE_PERMISSIONS = 3;
    private static final int TYPE_PHONE_PERMISSIONS = 4;
    private static final int TYPE_READ_CONTACTS_PERMISSIONS = 5;
    private static final int TYPE_READ_SMS_PERMISSIONS = 6;
    private static final int TYPE_RECORD_AUDIO_PERMISSIONS = 7;


    /**
     * 打开本应用的系统设置详情页
     *
     */
    static void startInstalledAppDetailsActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI selects this app's own details page; for a package named com.example.app
        // the data becomes package:com.example.app.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        // NEW_TASK lets a non-Activity context start the page, NO_HISTORY drops the page from the
        // back stack once the user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the
        // recent-tasks list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    // Read and write contacts are asked for together, and a permanent denial shows the contacts
    // deny message.
    public static void requestContactPermission(PermissionListener listener) {
        requestPermission(TYPE_READ_CONTACTS_PERMISSIONS, RC_READ_CONTACTS_PERMISSIONS, listener);
    }

    /**
     * 请求存储权限
     *
     */
    public static void requestExternalStoragePermission(PermissionListener listener) {
        // Read and write external storage go out together under the storage tag.
        requestPermission(TYPE_STORAGE_PERMISSIONS, RC_STORAGE_PERMISSIONS, listener);
    }

    // Coarse and fine location are requested together under the location tag.
    public static void requestLocatePermission(PermissionListener listener) {
        requestPermission(TYPE_LOCATION_PERMISSIONS, RC_LOCATION_PERMISSIONS, listener);
    }

    // Only the two default listener classes and their subclasses are recognised; for any other
    // PermissionListener, with stays null, so no request is made and no callback fires.
    private static void requestPermission(final int type, String[] permission, PermissionListener listener) {
        Options with = null;
        Context mContext = null;
        // For a fragment, the request is scoped to the fragment, and its host Activity becomes the
        // context for the always-denied check.
        if (listener instanceof DefaultFragmentPermissionListener) {
            DefaultFragmentPermissionListener fragmentPermissionListener = (DefaultFragmentPermissionListener) listener;
            Fragment fragment = fragmentPermissionListener.getFragment();
            with = AndPermission.with(fragment);
            mContext = fragment.getActivity();
        } else if (listener instanceof DefaultActivityPermissionListener) {
            DefaultActivityPermissionListener activityPermissionListener = (DefaultActivityPermissionListener) listener;
            mContext = activityPermissionListener.getActivity();
            with = AndPermission.with(mContext);
        }
        if (with != null) {
            // mContext is assigned more than once, so it is not effectively final; the anonymous
            // actions capture this copy instead.
            final Context finalMContext = mContext;
            with.permission(permission).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    TMKeyLog.d(TAG, "onAction: onGranted");
                    listener.onGranted();
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull List<String> permissions) {
                    // With no context the denial is dropped: neither onAlwaysDenied nor onDenied
                    // is called, so the listener never hides its loading dialog.
                    if(finalMContext != null) {
                        // If AndPermission reports the denied list as always denied, the listener
                        // gets the tag, which the default listeners turn into the matching
                        // settings dialog; otherwise a plain denial is reported.
                        if (AndPermission.hasAlwaysDeniedPermission(finalMContext, permissions)) {
                            TMKeyLog.d(TAG, "onAction: onAlwaysDenied ");
                            listener.onAlwaysDenied(type);
                        } else {
                            TMKeyLog.d(TAG, "onAction: onDenied ");
                            listener.onDenied();
                        }
                    }
                }
            }).start();
        }
    }

    // Same flow as the tagged overload, but a permanent denial calls the no-argument
    // onAlwaysDenied, so the default listeners show the generic deny message.
    private static void requestPermission(String[] permission, PermissionListener listener) {
        Options with = null;
        Context mContext = null;
        if (listener instanceof DefaultFragmentPermissionListener) {
            DefaultFragmentPermissionListener fragmentPermissionListener = (DefaultFragmentPermissionListener) listener;
            Fragment fragment = fragmentPermissionListener.getFragment();
            with = AndPermission.with(fragment);
            mContext = fragment.getActivity();
        } else if (listener instanceof DefaultActivityPermissionListener) {
            DefaultActivityPermissionListener activityPermissionListener = (DefaultActivityPermissionListener) listener;
            mContext = activityPermissionListener.getActivity();
            with = AndPermission.with(mContext);
        }
        if (with != null) {
            final Context finalMContext = mContext;
            with.permission(permission).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    TMKeyLog.d(TAG, "onAction: onGranted");
                    listener.onGranted();
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull List<String> permissions) {
                    if(finalMContext != null) {
                        if (AndPermission.hasAlwaysDeniedPermission(finalMContext, permissions)) {
                            TMKeyLog.d(TAG, "onAction: onAlwaysDenied ");
                            listener.onAlwaysDenied();
                        } else {
                            TMKeyLog.d(TAG, "onAction: onDenied ");
                            listener.onDenied();
                        }
                    }
                }
            }).start();
        }
    }

    // Call-phone and read-phone-state are requested together under the phone tag.
    public static void requestPhonePermission(PermissionListener listener) {
        requestPermission(TYPE_PHONE_PERMISSIONS, RC_PHONE_PERMISSIONS, listener);
    }

    /**
     * 请求相机权限
     *
     */
    public static void requestQRScanPermission(PermissionListener listener) {
        // Camera only; a permanent denial shows the camera deny message.
        requestPermission(TYPE_CAMERA_PERMISSION, RC_CAMERA_PERMISSION, listener);
    }

    // All four SMS permissions are requested together under the SMS tag.
    public static void requestSmsPermission(PermissionListener listener) {
        requestPermission(TYPE_READ_SMS_PERMISSIONS, RC_READ_SMS_PERMISSIONS, listener);
    }

    /**
     * Display a dialog that tells the user the permission was permanently denied,
     * with a button that opens this app's system settings page.
     *
     * @param context .
     */
    static void showNeverAskDialog(int permissionType, Context context) {
        // Without a context there is no window to host the dialog, so nothing is shown.
        if(context == null) return;
        String rationaleCameraStorageMessage;
        // Maps the tag to a message; for example, a permanent camera denial arrives as 1 and
        // selects the camera message, while 0 or 8 falls through to the generic message.
        switch (permissionType) {
            case TYPE_CAMERA_PERMISSION: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_camera_permission_tip_deny_message);
                break;
            }
            case TYPE_LOCATION_PERMISSIONS: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_location_permission_tip_deny_message);
                break;
            }
            case TYPE_PHONE_PERMISSIONS: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_phone_permission_tip_deny_message);
                break;
            }
            case TYPE_READ_CONTACTS_PERMISSIONS: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_read_contacts_permission_tip_deny_message);
                break;
            }
            case TYPE_STORAGE_PERMISSIONS: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_storage_permission_tip_deny_message);
                break;
            }
            case TYPE_READ_SMS_PERMISSIONS: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_read_sms_permission_tip_deny_message);
                break;
            }
            case TYPE_RECORD_AUDIO_PERMISSIONS: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_record_audio_permission_tip_deny_message);
                break;
            }
            default: {
                rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_permission_tip_deny_message);
                break;
            }
        }
        // Both format arguments are the app name; String.format ignores surplus arguments, so a
        // template with zero, one or two placeholders all work.
        rationaleCameraStorageMessage = String.format(rationaleCameraStorageMessage, SQApplication.getAppName(), SQApplication.getAppName());
        // The dialog gets the cancel and settings label resources; the listener below defines what
        // each button does.
        final CommonBaseDialog baseDialog = new CommonBaseDialog(context, false, rationaleCameraStorageMessage,
                R.string.app_cancel, R.string.common_permission_rationale_settings_button_text);
        // The left button only dismisses the dialog; the right one dismisses it and then opens
        // this app's settings page, where the user can grant the permission by hand.
        baseDialog.setOnDialogBtnListener(new BaseDialog.DialogListener() {
            @Override
            public void onLeftComplete(BaseDialog dialog, View v) {
                baseDialog.dismiss();
            }

            @Override
            public void onRightComplete(BaseDialog dialog, View v) {
                baseDialog.dismiss();
                startInstalledAppDetailsActivity(context);
            }
        });
        baseDialog.show();
    }




    /**
     * Display a dialog that tells the user the permission was permanently denied,
     * with a button that opens this app's system settings page.
     *
     * @param context .
     */
    static void showNeverAskDialog(Context context) {
        if(context == null) return;
        // Unlike the tagged overload, the generic message is shown as stored, without the app name
        // filled in.
        String rationaleCameraStorageMessage = ReferenceTool.getString(R.string.common_permission_tip_deny_message);
        final CommonBaseDialog baseDialog = new CommonBaseDialog(context, false, rationaleCameraStorageMessage,
                R.string.app_cancel, R.string.common_permission_rationale_settings_button_text);
        // Same buttons as the tagged overload: left dismisses, and right dismisses and then opens
        // the settings page.
        baseDialog.setOnDialogBtnListener(new BaseDialog.DialogListener() {
            @Override
            public void onLeftComplete(BaseDialog dialog, View v) {
                baseDialog.dismiss();
            }

            @Override
            public void onRightComplete(BaseDialog dialog, View v) {
                baseDialog.dismiss();
                startInstalledAppDetailsActivity(context);
            }
        });
        baseDialog.show();
    }
}
