/*
 * Runs Android runtime permission checks through a single shared instance. Each entry point
 * replaces the shared listener and permission list, then passes them to checkForPermission. That
 * method finds the first permission not granted and may show an explanation or consent dialog;
 * askForPermission then requests the permissions through PermissionRequestManager and reports
 * success or failure to the listener. For bank number "2200", getCertPermission reads a stored
 * menu name to decide whether a two-button consent dialog appears, one that finishes the activity
 * when declined. Because the list and listener are shared, only the latest request's listener
 * receives results, and getInstance must run first because it creates the list.
 */
package com.brinevik.mbank.app.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.com.elvitro.permission.PermissionRequestManager;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AskForPermission {

    /**
     * Request code passed to PermissionRequestManager for every permission request made here.
     */
    public static final int RESULT_REQUEST_PERMISSIONS = 1001;

    private final String TAG = "AskForPermission1";

    /**
     * Static and raw-typed; it is created only in getInstance together with the instance and is
     * cleared and refilled by each entry point.
     */
    private static ArrayList mPermissionsList;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AskForPermission askForPermission1;
    //回调接口
    private PermissionListener mListener=null;

    private AskForPermission() {
    }

    /**
     * The second null check inside the lock stops two threads from both creating an instance (and
     * a second list) when they race past the first check.
     */
    public static AskForPermission getInstance() {
        if (askForPermission1 == null) {
            synchronized (AskForPermission.class) {
                if (askForPermission1 == null) {
                    askForPermission1 = new AskForPermission();
                    mPermissionsList = new ArrayList();

                }
            }
        }
        return askForPermission1;
    }

    /**
     * 动态申请权限
     *
     * @param activity
     * @param explain 说明
     * @param failurePrompt 失败提示
     * @param listener 成功后的回调
     * @param permission  权限可以多个
     */
    public void start(final Activity activity, final String explain, final String failurePrompt,
                      PermissionListener listener, String... permission) {
        // The listener and list are replaced before checking, so a second call made before the
        // first one's dialogs or callbacks finish takes over both.
        mListener=listener;
        mPermissionsList.clear();
        // Copies the varargs in order. With no permissions the list stays empty, the check loop
        // never runs and the result stays 1, which leads straight to the success path.
        for (int i = 0; i < permission.length; i++) {
            mPermissionsList.add(permission[i]);
        }

        checkForPermission(activity, mPermissionsList,explain,failurePrompt);
    }

    /**
     * 检查权限是否申请
     *
     * @param activity
     * @param mPermissionsList 申请的权限们
     * @param explain 说明
     * @param failurePrompt 失败提示
     */
    private void checkForPermission(final Activity activity,
                                    final ArrayList mPermissionsList, final String explain,final String failurePrompt) {
        // 判断版本---适配
        if (Build.VERSION.SDK_INT >= 23) {
            //0 没有 1 有  -1 异常
            int checkTheTesult = 1;
            // Stops at the first entry: a non-String gives -1 and an ungranted permission gives 0.
            // For example, with [CAMERA granted, STORAGE denied] the loop ends on STORAGE with 0;
            // if every entry is granted, the result stays 1.
            for (Object p : mPermissionsList) {
                if (!(p instanceof String)) {
                    checkTheTesult = -1;
                    break;
                }
                int checkPermissions = ActivityCompat.checkSelfPermission(activity, (String) p);
                if (checkPermissions != PackageManager.PERMISSION_GRANTED) {
                    checkTheTesult = 0;
                    break;
                }
            }
            switch (checkTheTesult) {
                case 0:
                    //未被授权权限的提示说明
                    if(TextUtils.isEmpty(explain)){
                        askForPermission(activity,mPermissionsList,failurePrompt);
                    }else{
                        // For bank "2200" with a matching stored menu name, a two-button dialog
                        // appears and declining it finishes the activity. In every other case a
                        // single-confirm dialog appears whose cancel does nothing, so the listener
                        // is never called.
                        if (Constans.getBankNo(activity).equals("2200")) {
                            // Besides deciding, this call can remove the stored menu name as a
                            // side effect (see getCertPermission).
                            boolean certPermission =getCertPermission();
                            if (certPermission) {
                                NetUtil.showCustomAuthorizationDialog(activity, "温馨提示", explain, "暂时不用", "同意授权", false, new DialogConfirmInterface() {
                                    @Override
                                    public void confirm() {
                                        askForPermission(activity, mPermissionsList, failurePrompt);
                                    }

                                    @Override
                                    public void cancel() {
                                        activity.finish();
                                    }
                                });
                            } else {
                                NetUtil.showOnlyConfirmDialog(activity, "温馨提示", explain,
                                        new DialogConfirmInterface() {
                                            @Override
                                            public void confirm() {
                                                askForPermission(activity, mPermissionsList, failurePrompt);
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });
                            }
                        }else {
                            NetUtil.showOnlyConfirmDialog(activity,
                                    "温馨提示",explain,
                                    new DialogConfirmInterface() {
                                        @Override
                                        public void confirm() {
                                            askForPermission(activity,mPermissionsList,failurePrompt);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                        }
                    }
                    break;
                // All permissions are already granted here. For bank "2200" a consent dialog still
                // appears when the stored menu matches and NetUtil.isCheckForPrivacys is "1", and
                // success() is called only after the user agrees; otherwise success() is called at
                // once.
                case 1:
                    //处理某些需要授权后的一些动作
                    if (Constans.getBankNo(activity).equals("2200")) {
                        boolean certPermission = getCertPermission();
                    if (certPermission&&"1".equals(NetUtil.isCheckForPrivacys)) {
                            NetUtil.showCustomAuthorizationDialog(activity, "温馨提示", explain, "暂时不用", "同意授权", false, new DialogConfirmInterface() {
                                @Override
                                public void confirm() {
                                    mListener.success();
                                }
                                @Override
                                public void cancel() {
                                    activity.finish();
                                }
                            });
                        } else {
                        mListener.success();
                    }
                    }else {
                        mListener.success();
                    }
                    break;
                // A non-String entry in the list shows an error hint, and the listener gets
                // neither success() nor failure().
                case -1:
                    NetUtil.showHintDialog(activity,"提示","权限检查异常");
                    break;
            }
        } else {
            // Below API 23 permissions are granted at install time, so success() is reported
            // without checking.
            mListener.success();
        }
    }

    /**
     * Returns true only when the stored "menu_Name" is one of the seven listed names, and leaves
     * it stored. Any other non-empty name is removed from shared preferences, so the next call
     * sees "" and returns false. A missing or empty name returns false without touching storage.
     */
    public static boolean getCertPermission() {
          String menuName=SharedPreferenceUtil.getInfoFromShared("menu_Name","");
        if (menuName!=null&&!"".equals(menuName)){
               switch(menuName){
                case "医保电子凭证":
                case "开通Ⅱ Ⅲ类账户":
                case "手机号注册":
                case "客户信息修改":
                case "设备绑定":
                case "忘记密码":
                case "自助注册":
                    return true;
                default:
                       SharedPreferenceUtil.removeData("menu_Name");
                    break;
            }
        }
        return false;
    }

    //请求动态申请权限
    private void askForPermission(final Activity activity,
                                 final List<String>  permissionList, final String failurePrompt) {

        Log.d(TAG, "askForPermission()");

        // 判断版本---适配
        if (Build.VERSION.SDK_INT >= 23) {
            // The request is keyed by the activity's simple class name. A grant calls success(). A
            // denial calls failure() at once when failurePrompt is empty; otherwise failure()
            // waits until the user confirms the prompt dialog, and cancelling that dialog reports
            // nothing.
            PermissionRequestManager
                    .getInstense()
                    .createRequestByTAG(activity.getClass().getSimpleName())
                    .request(activity, permissionList, RESULT_REQUEST_PERMISSIONS, (permissionResult) -> {
                        if (permissionResult) {
                            if(mListener!=null){
                                mListener.success();
                            }
                        } else {
                            if(TextUtils.isEmpty(failurePrompt)){
                                if(mListener!=null){
                                    mListener.failure();
                                }
                            }else {
                                //提示
                                NetUtil.showOnlyConfirmDialog(activity,
                                        "温馨提示", failurePrompt,
                                        new DialogConfirmInterface() {
                                            @Override
                                            public void confirm() {
                                                if (mListener != null) {
                                                    mListener.failure();
                                                }
                                                Log.d(TAG,"failure1");
                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                            }
                        }
                        // Runs after either outcome, right after any failure dialog is shown and
                        // not after it is dismissed, so the tagged request is removed and the
                        // manager torn down before the dialog callbacks fire.
                        PermissionRequestManager
                                .getInstense()
                                .removeByTAG(activity.getClass().getSimpleName());
                        PermissionRequestManager.getInstense().destory();
                    });
        } else {
                // Below API 23 nothing is requested; success() is reported only when a listener is
                // set.
                if (mListener != null) {
                    mListener.success();
                }
        }
    }

    /**
     * 定位的两个权限,调用一个
     * @param activity
     * @param listener
     */
    public void ACCESS_FINE_LOCATION(Activity activity, final PermissionListener listener){

        mListener=listener;
        mPermissionsList.clear();
       // Both location permissions go into the list. The check stops at the first one missing, so
       // if either is missing both are requested together.
       mPermissionsList.add( Manifest.permission.ACCESS_FINE_LOCATION);
       mPermissionsList.add( Manifest.permission.ACCESS_COARSE_LOCATION);


        // The explanation and failure prompt come from string resources, so the explanation dialog
        // always appears unless PERMISSION_LOCATION resolves to an empty string.
        String explain = activity.getResources().getString(R.string.PERMISSION_LOCATION);
        String failurePrompt = activity.getString(R.string.perssion_failure);
        checkForPermission(activity,mPermissionsList,explain,failurePrompt);
    }

    /**
     * 存储权限
     * @param activity
     * @param listener
     */
    public void WRITE_EXTERNAL_STORAGE(Activity activity, final PermissionListener listener){

        mListener=listener;
        mPermissionsList.clear();
        // Only WRITE_EXTERNAL_STORAGE is checked; below it, a fixed explanation and failure prompt
        // are used for the dialogs.
        mPermissionsList.add( Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String explain = "获取存储权限，主要用于保存图片、识别本地图片二维码信息等。";
        String failurePrompt = "存储权限申请失败！";
        checkForPermission(activity,mPermissionsList,explain,failurePrompt);

    }

}
