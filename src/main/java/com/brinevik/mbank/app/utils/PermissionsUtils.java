/*
 * Drives Android runtime permission requests for an activity and reports the outcome through
 * IPermissionsResult's passPermissions or forbitPermissions. checkPermission stores the requested
 * set, collects the ones not yet granted into two instance lists and, when any are missing, hands
 * off to requestMultiPermissions, which either shows an explanation dialog or asks the system
 * directly. The activity must forward its result to the five-argument onRequestPermissionsResult,
 * which sorts the denials and uses the flag field to retry once before offering the app settings
 * screen. Because the lists, flag and requested set are instance fields, the shared instance from
 * getInstance carries this state from one call to the next.
 */
package com.brinevik.mbank.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.utils.config.NetUtil;

import java.util.ArrayList;

/**
 * @describe ：权限申请专用类
 * 动态权限申请
 * 1.检查权限checkPermission
 * 2.执行回调onRequestPermissionsResults或者 onRequestPermissionsResult
 * <p>
 * 权限检测流程
 * 检测权限调用方法：checkSelfPermission(@NonNull String permission)，允许返回PERMISSION_GRANTED或PERMISSION_DENIED
 * 授予：执行正常逻辑
 * 未授予或者拒绝：申请权限
 * 申请权限返回结果：对最终结果进行相应的反馈
 */

public class PermissionsUtils {


    /**
     * 1、如果用户之前"拒绝"过并"选中不再提醒"了，那么下次调用shouldShowRequestPermissionRational(permission)就会返回false
     * 2、如果用户之前"拒绝"过，但是没有选中"不再提醒"，shouldShowRequestPermissionRational(permission)就会返回true
     * 3、如果之前没有弹出过权限请求对话框，就会返回false
     */

    /**
     * 检测的权限集合
     */
    private String[] mRequestPermissions;

    /**
     * Shared instance returned by getInstance; it is created on the first call and holds the
     * request state between checkPermission and the result callback.
     */
    public static PermissionsUtils permissionsUtils;
    private final int mRequestCode = 1234;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    /**
     * 检测权限
     */
    public boolean checkPermissionNew(Activity activity, String[] permissions) {
        // Starts as granted, so an empty permissions array yields true.
        boolean result = true;
        // Below Android 6.0 (API 23) permissions are granted at install time, so true is returned
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                //当未授权时返回 false
                int result1 = -1;
                // If the check throws, the exception is logged and result1 stays -1, which is not
                // PERMISSION_GRANTED, so a failed check counts as denied.
                try {
                    result1 = ActivityCompat.checkSelfPermission(activity, permissions[i]);
                } catch (RuntimeException e) {
                    //java.lang.RuntimeException: Unknown exception code: 1 msg null
                    Log.e(TAG, "RuntimeException:" + e.getMessage());
                }
                // Returns false at the first missing permission; the remaining entries are not
                // checked.
                if (result1 != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    return result;
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /*请求权限
     * @param permissions 请求的权限
     */

    public void requestPermissions(Fragment fragment, String[] permissions) {
        // The fragment's own requestPermissions sends the reply to that fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(permissions, CODE_MULTI_PERMISSION);
    }

    public void requestPermission(Activity activity, String[] permissions) {
        // CODE_MULTI_PERMISSION is the only code the five-argument onRequestPermissionsResult
        // accepts.
        ActivityCompat.requestPermissions(activity, permissions, CODE_MULTI_PERMISSION);
    }

    /**
     * Replies carrying any other code are ignored by the five-argument onRequestPermissionsResult.
     */
    public static final int CODE_MULTI_PERMISSION = 100;   // 多个权限请求
    /**
     * Passed to startActivityForResult when the app details settings screen is opened, so the
     * caller can recognise the return from settings.
     */
    public static final int CODE_SET_PERMISSION = 200;   // 跳转应用设置页


    public void checkPermission(Activity activity, String[] permissions, IPermissionsResult iPermissionsResult) {
        // Below API 23 the callback passes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 具体的权限申请逻辑
            mRequestPermissions = permissions;
            // getNoGrantedPermission reads mRequestPermissions, so the assignment above must come
            // first.
            permissionsList = getNoGrantedPermission(activity);
            // Both lists start out holding the same ungranted permissions; requestMultiPermissions
            // treats a non-empty shouldRationalePermissionsList as the case that needs the
            // explanation dialog.
            this.shouldRationalePermissionsList = getNoGrantedPermission(activity);
            // If anything is missing the request goes ahead; if everything is already granted,
            // passPermissions runs at once.
            if (permissionsList.size() > 0 || shouldRationalePermissionsList.size() > 0) {
                //申请权限。
                requestMultiPermissions(activity, iPermissionsResult);
            } else {
                iPermissionsResult.passPermissions();
            }
        } else {
            iPermissionsResult.passPermissions();
        }
    }

    /**
     * @param fragment
     * @param grantResults
     * @param iPermissionsResult 接口回调
     */

    public void onRequestPermissionsResults(Fragment fragment, int[] grantResults, IPermissionsResult iPermissionsResult) {
        // Any single denial reports forbitPermissions and stops; passPermissions runs only when
        // every entry is granted, including when the array is empty.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                iPermissionsResult.forbitPermissions();
                return;
            }
        }
        iPermissionsResult.passPermissions();
    }

    /**
     * @param activity
     * @param grantResults
     * @param iPermissionsResult 接口回调
     */

    public void onRequestPermissionsResult(Activity activity, int[] grantResults, IPermissionsResult iPermissionsResult) {
        // Same rule as the fragment overload: results [GRANTED, DENIED] end with forbitPermissions
        // at the second entry.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                iPermissionsResult.forbitPermissions();
                return;
            }
        }
        iPermissionsResult.passPermissions();
    }

    /**
     * Moves from 1 to 2 after the first denied round; while it is 2, any further denial leads to
     * the settings dialog instead of another request.
     */
    private int flag = 1;// 我们要每次只弹一个弹窗，2个权限 否则一次让通过两个 用户体验差

    private String TAG = "PermissionsUtils";

    /**
     * 处理权限请求结果
     *
     * @param activity
     * @param requestCode         请求码
     * @param permissions         权限
     * @param grantResults        结果
     * @param mIPermissionsResult 接口回调
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults, final IPermissionsResult mIPermissionsResult) {

        ArrayList<String> deniedPermissionList1 = new ArrayList<>(); //选择了拒绝
        ArrayList<String> deniedPermissionList2 = new ArrayList<>(); //选择了拒绝并不在提示

        // Any other request code is ignored and no callback fires.
        if (requestCode == PermissionsUtils.CODE_MULTI_PERMISSION) {

            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    // Sorting relies on the rationale flag described above: plain denials go to
                    // deniedPermissionList1, permanently blocked ones to deniedPermissionList2.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        deniedPermissionList1.add(permissions[i]);
                    } else {
                        deniedPermissionList2.add(permissions[i]);
                    }
                }
            }

            // When nothing was denied, this method makes no callback at all, so passPermissions
            // does not fire from this path.
            if (deniedPermissionList1.size() > 0 || deniedPermissionList2.size() > 0) {

                if (flag == 1) {     //第一次循环如果拒绝了
                    // The new lists replace the shared fields, with plain denials becoming the
                    // rationale list. Example: CAMERA denied plainly and CALL_PHONE blocked give
                    // shouldRationalePermissionsList [CAMERA] and permissionsList [CALL_PHONE].
                    permissionsList = deniedPermissionList2;
                    shouldRationalePermissionsList = deniedPermissionList1;
                    flag = 2;
                    requestMultiPermissions(activity, mIPermissionsResult);

                } else if (flag == 2) {    //这是第二次

                    // On the second denied round, the user may open the app details screen or
                    // cancel, and cancel reports forbitPermissions; choosing settings fires no
                    // callback here.
                    NetUtil.showCustomBtnConfirmDialog(activity, "提示", "关闭应用权限可能会造成应用无法正常使用，请确认是否去设置权限？", "取消", "去设置", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI tells the settings screen which app's details to
                            // show.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, CODE_SET_PERMISSION);
                        }

                        @Override
                        public void cancel() {
                            mIPermissionsResult.forbitPermissions();
                        }
                    });

                }
            }
        }
    }


    //存储需要请求返回的参数
    private ArrayList<String> permissionsList = new ArrayList<>(); // 没有通过的权限
    /**
     * The dialog's confirm callback reads this field when the user taps it, not when the dialog is
     * built.
     */
    private ArrayList<String> shouldRationalePermissionsList = new ArrayList<>(); // 需要解释的权限


    /**
     * 请求权限
     */
    public void requestMultiPermissions(final Activity activity, final IPermissionsResult mIPermissionsResult) {
        // A null list stops the request without any callback.
        if (permissionsList == null || shouldRationalePermissionsList == null) return;

        // When a rationale list exists, both external storage permissions are appended to the
        // shared list unless already present. Example: [CAMERA] becomes [CAMERA,
        // WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE].
        if (shouldRationalePermissionsList.size() > 0) {

            if (!shouldRationalePermissionsList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shouldRationalePermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!shouldRationalePermissionsList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                shouldRationalePermissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }


        if (shouldRationalePermissionsList.size() > 0) {

            // The system prompt opens only after the user confirms the explanation; cancel reports
            // forbitPermissions.
            NetUtil.showCustomBtnConfirmDialog(activity, "提示", "为了保证应用的正常使用，请打开相应的权限。", "取消", "确定", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    ActivityCompat.requestPermissions(activity, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), CODE_MULTI_PERMISSION);
                }

                @Override
                public void cancel() {
                    mIPermissionsResult.forbitPermissions();
                }
            });


        } else if (permissionsList.size() > 0) {
            // Without a rationale list the system prompt opens directly; if both lists are empty,
            // nothing happens and no callback fires.
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);
        }
    }

    public void requestMultiPermissionsNew(final Activity activity, final IPermissionsResult mIPermissionsResult) {
        if (permissionsList == null || shouldRationalePermissionsList == null) return;
        if (shouldRationalePermissionsList.size() > 0) {
            NetUtil.showCustomBtnConfirmDialog(activity, "提示", "为了保证应用的正常使用，请打开相应的权限。", "取消", "确定", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                }

                @Override
                public void cancel() {
                    mIPermissionsResult.forbitPermissions();
                }
            });
        } else if (permissionsList.size() > 0) {
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param activity
     * @return 未授予的权限列表，检测异常时返回 null
     */
    public ArrayList<String> getNoGrantedPermission(Activity activity) {
        // Collects, in the order of mRequestPermissions, each permission not reported as granted;
        // checkPermission must have set mRequestPermissions first.
        ArrayList<String> mNoGrantedPermission = new ArrayList<>();
        for (int i = 0; i < mRequestPermissions.length; i++) {
            String permission = mRequestPermissions[i];
            int result = -1;
            try {
                result = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                //java.lang.RuntimeException: Unknown exception code: 1 msg null
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                // A single failing check ends the whole scan with null rather than a partial list.
                return null;
            }

            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
                mNoGrantedPermission.add(permission);
            }
        }
        return mNoGrantedPermission;
    }

    /**
     * 权限申请结果监听接口
     * 申请成功、失败
     */

    public interface IPermissionsResult {
        /**
         * Called when every requested permission is granted, or at once below API 23.
         */
        void passPermissions();

        /**
         * Called when a permission is denied or the user cancels one of the dialogs.
         */
        void forbitPermissions();
    }
}
