/*
 * Runs a runtime-permission request flow from one shared singleton. start or
 * WRITE_EXTERNAL_STORAGE loads the requested names into a static list and stores the listener.
 * checkForPermission then tests each name and either reports success at once or shows an optional
 * explanation dialog. askForPermission hands the list to PermissionRequestManager and maps its
 * all-granted flag to success or failure, optionally after a confirmation dialog. Because the list
 * and listener are shared, a request started before an earlier result arrives replaces the
 * listener that the earlier result will call.
 */
package com.brinevik.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.elvitro.permission.PermissionRequestManager;

import com.brinevik.utils.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限的类
 */
public class AskForPermissionPub {

    private final String TAG = "AskForPermission1";
    public final static int RESULT_REQUEST_PERMISSIONS = 1001;
    /**
     * Created lazily with double-checked locking; the volatile field keeps other threads from
     * seeing a half-built instance, and the static list is created inside the same locked block.
     */
    private static volatile AskForPermissionPub askForPermission1 = null;
    private PermissionListenerPub mListener = null;
    private static ArrayList mPermissionsList;

    private AskForPermissionPub() {
    }

    public static AskForPermissionPub getInstance() {
        if (askForPermission1 == null) {
            synchronized (AskForPermissionPub.class) {
                if (askForPermission1 == null) {
                    askForPermission1 = new AskForPermissionPub();
                    mPermissionsList = new ArrayList();
                }
            }
        }
        return askForPermission1;
    }

    /**
     * 开始申请权限的方法
     *
     * @param activity         activity
     * @param explain          弹窗第一次申请权限的解释，可以为空显示的弹窗内容
     * @param failurePrompt    申请权限失败后再次询问的弹窗内容
     * @param mListener        申请权限的回调监听
     * @param PermissionLength 申请权限的String数组，实则是多个权限的问题
     */
    public void start(Activity activity, String explain, String failurePrompt, PermissionListenerPub mListener, String... PermissionLength) {
        this.mListener = mListener;
        // Cleared first so names from an earlier request never carry over; with no names passed
        // the list stays empty, every check passes and success is reported.
        mPermissionsList.clear();
        for (int i = 0; i < PermissionLength.length; i++) {
            mPermissionsList.add(PermissionLength[i]);
        }

        checkForPermission(activity, mPermissionsList, explain, failurePrompt);

    }

    /**
     * The listener is called without a null check on the already-granted and pre-Android-M paths,
     * so callers must supply a non-null one.
     */
    private void checkForPermission(final Activity activity, ArrayList mPermissionsList, String explain, final String failurePrompt) {
        // 版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1 means all granted, 0 means at least one is missing, -1 means an element is not a
            // String; the loop stops at the first 0 or -1. For example, with CAMERA granted and
            // RECORD_AUDIO not, the loop breaks on RECORD_AUDIO with 0.
            int checkTheTesult = 1;
            for (Object p : mPermissionsList) {
                if (p instanceof String) {
                    if (ActivityCompat.checkSelfPermission(activity, (String) p) !=
                            PackageManager.PERMISSION_GRANTED) {
                        checkTheTesult = 0;
                        break;
                    }
                } else {
                    checkTheTesult = -1;
                    break;
                }
            }
            switch (checkTheTesult) {
                case 1:
                    mListener.success();
                    break;
                case 0:
                    //开始执行权限获取
                    if (TextUtils.isEmpty(explain)) {
                        askForPermission(activity, mPermissionsList, failurePrompt);
                    } else {
                        DialogTools.showDialog(activity, "温馨提示", explain,
                                "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        askForPermission(activity, mPermissionsList, failurePrompt);
                                    }
                                }, false);
                    }
                    break;
                case -1:
                    DialogTools.showDialog(activity, "提示", "权限检查异常", false);
                    break;
            }
        } else {
            mListener.success();
        }
    }

    /**
     * The request is keyed by the activity's simple class name and uses code 1001; the lambda
     * receives whether every permission in the list was granted.
     */
    private void askForPermission(final Activity activity, List<String> permissionList, final String failurePrompt) {
        Log.d(TAG, "askForPermission()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName()).request(activity, permissionList, RESULT_REQUEST_PERMISSIONS, isAllGranded -> {
                if (isAllGranded) {
                    if (mListener != null) {
                        mListener.success();
                    }
                } else {
                    // On denial, an empty failure prompt reports failure immediately; otherwise
                    // failure is reported only when the user confirms the prompt dialog.
                    if (TextUtils.isEmpty(failurePrompt)) {
                        if (mListener != null) {
                            mListener.failure();
                        }
                    } else {
                        // The dialog is only shown here; the request cleanup that follows runs
                        // before the user answers, so failure is reported after the manager entry
                        // is already removed.
                        DialogTools.showDialog(activity, "温馨提示",
                                failurePrompt, "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mListener != null) {
                                            mListener.failure();
                                        }
                                        Log.d(TAG, "failure1");

                                    }
                                }, false);
                    }
                }
                //注意 用完之后移除 这样会避免再次走监听事件
                PermissionRequestManager.getInstense().removeByTAG(activity.getClass().getSimpleName());
                //当前activity所有权限请求都完成后，手动清除request
                PermissionRequestManager.getInstense().destory();
            });
        } else {
            // Below Android M permissions are granted at install time, so success is reported
            // without asking.
            if (mListener != null) {
                mListener.success();
            }

        }
    }


    /**
     * 向用户询问存储权限（获取二维码需要获取存储卡读写权限，所以这里单独写一个）（write_external_storage）
     */
    public void WRITE_EXTERNAL_STORAGE(Activity activity, PermissionListenerPub listener) {
        // Uses fixed explanation and failure texts, so when storage is not yet granted the user
        // sees the explanation dialog first and, on denial, the failure dialog before failure is
        // reported.
        this.mListener = listener;
        mPermissionsList.clear();
        mPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String explain = "获取存储权限，主要用于保存图片、识别本地图片二维码信息等。";
        String failurePrompt = "权限申请失败，请根据提示重新申请，或去设置里手动修改为允许后重试。";
        checkForPermission(activity, mPermissionsList, explain, failurePrompt);
    }


}
